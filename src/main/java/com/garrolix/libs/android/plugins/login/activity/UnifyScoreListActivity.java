/*
 * Shows the user's score records page by page in a pinned-section list, with ad rows mixed in.
 * initViews builds an adapter with three view types and calls loadScores. Its callback,
 * onScoresLoaded, advances page, appends the new records to scores and rebuilds the whole display
 * list from every record loaded so far. Tapping the trailing type 2 row loads the next page. While
 * the screen is resumed, a delayed task shows interstitial ads.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrolix.libs.android.common.adapter.SectionListAdapter;
import com.garrolix.libs.android.common.viewholder.ViewHolder;
import com.garrolix.libs.android.common.widgets.PinnedSectionListView;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.activity.BaseAppActivity;
import com.garrolix.libs.android.plugins.login.AccountManager;
import com.garrolix.libs.android.plugins.weixin.model.PageResult;
import com.garrolix.libs.android.plugins.weixin.model.ScoreRecord;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnifyScoreListActivity extends BaseAppActivity {
    private PinnedSectionListView listView = null;
	private SectionListAdapter<ScoreRecord> adapter = null;
    private View emptyView = null;
    /**
     * Counts the pages loaded so far, starting at 0. It is the page number sent to loadScoreList
     * and rises only after a successful load.
     */
    private Integer page = 0;
    /**
     * Set from the result's getTotal and compared with page to decide whether a load-more row is
     * added.
     */
    private Integer pageCount = null;
    private List<ScoreRecord> scores = new ArrayList<>();
    // Kept so that onPause can take back the refresh onResume posts.
    private final Runnable refreshTask = () -> refreshScores();

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ScoreRecord item = adapter.getItem(position);
		// type 2 is the "load more" row
		if (item.getViewType() == 2) {
			loadScores();
		}
	}

	/**
	 * Shows an interstitial ad, and for users who are not VIP schedules another one 180000 ms
	 * (three minutes) later.
	 */
	private void refreshScores() {
		showInterstitialAd();
		if(!AccountManager.isVipUser(app)) {
			scheduleInterstitialAd(1000L * 60 * 3);
		}
    }

    private void updateList(List<ScoreRecord> items){
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

    private void loadScores(){
		// This check runs before any progress is shown; when it is true, the screen shows an error
		// and closes instead of loading.
		if(app.isAdManagerMissing()){
			showErrorRes(R.string.lib_plugins_qxdlzh);
			finish();
			return;
		}
		showProgressRes(R.string.lib_common_jzz);
		AccountManager.getInstance().loadScoreList(getApp(), page, this::onScoresLoaded);
	}

	private void onScoresLoaded(boolean result, PageResult<ScoreRecord> pageResult) {
        dismissProgress();
        // A failed load closes the screen, including a failed load-more.
        if(!result){
			showErrorRes(R.string.lib_plugins_jzsjsb);
            finish();
            return;
        }

        page ++;
		pageCount = pageResult.getTotal();
		List<ScoreRecord> items  = pageResult.getItems();
		scores.addAll(items);

		List<ScoreRecord> list = new ArrayList<>();
		int idx;
		// Worked example: with 14 records, ad rows follow indices 5 and 11, which gives 16 rows.
		for(idx=0; idx<scores.size(); idx++){
			ScoreRecord record = scores.get(idx);
			list.add(record);
			// an ad row after every six records
			if((idx+1)%6 == 0){
				list.add(new ScoreRecord(1));
			}
		}

		// Under six records no ad row was added in the loop, so one is appended. This also means a
		// successful load never leaves the list empty, even with zero records.
		if(scores.size() < 6) {
			list.add(new ScoreRecord(1));
		}

		// Example: after the first page page is 1; with a total of 3, a load-more row goes last
		// and the list above becomes 17 rows.
		if(page < pageCount){
			list.add(new ScoreRecord(2));
		}

		runOnUiSafe(() -> updateList(list));
    }

	@Override
	protected void initViews(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.lib_plugins_activity_unify_score_list);

		this.initToolbar();
		this.setTitle(R.string.lib_plugins_wdjf);

		listView = (PinnedSectionListView) findView(R.id.lv_scores);
		emptyView = findView(R.id.tv_empty);

		adapter = new SectionListAdapter<ScoreRecord>(this) {
			@Override
			public void convert(ViewHolder holder, ScoreRecord record, int position, int viewType) {
				switch (viewType){
					case 0:{
						holder.setText(R.id.tv_info, record.getInfo());
						holder.setText(R.id.tv_date, StringUtils.formatDate(new Date(record.getCreated())));
						TextView tv_score = (TextView) holder.getView(R.id.tv_score);
						if(record.getChange() >= 0) {
							tv_score.setText("+" + record.getChange());
							tv_score.setTextColor(getResources().getColor(R.color.colorPrimary));
						}else{
							tv_score.setText("" + record.getChange());
							tv_score.setTextColor(getResources().getColor(R.color.lib_common_text_hint));
						}
						break;
					}
					case 1:{
						showFeed((ViewGroup)holder.getConvertView());
						break;
					}
				}
			}
		};
		adapter.registerViewType(0, R.layout.lib_plugins_activity_unify_score_list_item, false);
		adapter.registerViewType(1, R.layout.lib_plugins_list_ad_item, false);
		adapter.registerViewType(2, R.layout.lib_plugins_activity_unify_score_list_item_more, false);
		// Before the first load the adapter holds the empty scores list, so the empty view can
		// show.
		adapter.setItems(scores);

		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener((a, v, i, l) -> onItemClick(a, v, i, l));

		loadScores();
	}

    @Override
    protected void onResume() {
        super.onResume();

        // The task runs 30 seconds after each resume, on the empty view's message queue.
        emptyView.postDelayed(refreshTask, 1000L * 30);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A refresh not yet run is taken back; the next resume posts it again.
        emptyView.removeCallbacks(refreshTask);
    }
}
