/*
 * Lists the app's AdItem entries in a vertical RecyclerView and opens one when its row is tapped.
 * initViews closes the screen with an error message when the app has no extra info or no items.
 * Otherwise it binds each item's title, info, optional background colour, background image and
 * icon. openApp chooses the action by item type: 3 hands the package and link to
 * AccountManager.wechatOpenApp, 2 opens the link through a chooser, and 1 launches the installed
 * package or falls back to its market page. Type 0 and any other type do nothing.
 */
package com.garrolix.libs.android.plugins.ad.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolix.libs.android.common.adapter.CommonViewHolder;
import com.garrolix.libs.android.common.adapter.MultiTypeRecyclerAdapter;
import com.garrolix.libs.android.common.image.ImageLoader;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.activity.BaseAppActivity;
import com.garrolix.libs.android.plugins.ad.model.AdItem;
import com.garrolix.libs.android.plugins.login.AccountManager;

import app.util.StringUtils;

import java.util.List;

public class AppRecommendActivity extends BaseAppActivity {
    private RecyclerView recyclerView = null;
    private MultiTypeRecyclerAdapter<AdItem> adapter = null;

    private void openApp(AdItem item) {
        if (item == null || item.getType() == 0) {
            return;
        }
        switch (item.getType()) {
            case 3:
                String pkgName = item.getPkgName();
                String linkUrl = item.getLinkUrl();
                // Type 3 needs a package name; the link is passed through without a check.
                if (!StringUtils.isNotEmpty(pkgName)) {
                    return;
                }

                AccountManager.getInstance().wechatOpenApp(app, pkgName, linkUrl, null);
                break;
            case 2:
                if (!StringUtils.isNotEmpty(item.getLinkUrl())) {
                    return;
                }
                try {
                    // The view intent is started through a chooser with FLAG_ACTIVITY_NEW_TASK.
                    // Any exception from parsing or starting is printed, and the tap has no
                    // further effect.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(item.getLinkUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getString(R.string.lib_common_qxz)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                if (!StringUtils.isNotEmpty(item.getPkgName())) {
                    return;
                }
                Intent intent2 = null;
                try {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher entry. Only a non-null intent launches and returns;
                    // otherwise control falls through to the market page.
                    intent2 = getPackageManager().getLaunchIntentForPackage(item.getPkgName());
                    if (intent2 != null) {
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 没安装，打开下载
                try {
                    String url = "market://details?id=" + item.getPkgName();
                    intent2 = new Intent(Intent.ACTION_VIEW);
                    intent2.setData(Uri.parse(url));
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent2, getString(R.string.lib_common_qxz)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.lib_plugins_activity_app_recommend);

        initToolbar();
        setTitle(R.string.lib_plugins_yytj);

        recyclerView = findView(R.id.rv_apps);

        // Both the extra info and the item list must be present. If either is missing, the error
        // is shown and the activity finishes before the list is set up.
        Object obj = getApp().getExtraInfo();
        if (obj == null) {
            showErrorRes(R.string.lib_plugins_zwsj);
            finish();
            return;
        }

        List<AdItem> list = getApp().getAdItems();
        if (list == null || list.size() <= 0) {
            showErrorRes(R.string.lib_plugins_zwsj);
            finish();
            return;
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        (adapter = new MultiTypeRecyclerAdapter<AdItem>() {
            @Override
            public void convert(@NonNull CommonViewHolder holder, AdItem item, int position, int viewType) {
                ImageView iv_bg = holder.findView(R.id.iv_bg);
                ImageView iv_icon = holder.findView(R.id.iv_icon);

                holder.setText(R.id.tv_title, item.getTitle());
                holder.setText(R.id.tv_info, item.getInfo());

                // Rows are recycled, so the layout's background is restored before an item's colour.
                holder.itemView.setBackgroundResource(R.drawable.lib_plugins_bg_recommend);
                if (StringUtils.isNotEmpty(item.getBgColor())) {
                    try {
                        // Color.parseColor throws on a string it cannot parse. The exception is
                        // printed, and the row keeps the drawable set above.
                        holder.itemView.setBackgroundColor(Color.parseColor(item.getBgColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Clearing the image when there is no URL stops a recycled row from showing the
                // previous item's background image.
                if (StringUtils.isNotEmpty(item.getBgUrl())) {
                    ImageLoader.displayRemote(item.getBgUrl(), iv_bg);
                } else {
                    iv_bg.setImageBitmap(null);
                }

                // Rows without an icon URL hide the icon view and drop its bitmap. Rows with one
                // make it visible again before loading, because a recycled row may have been
                // hidden.
                if (StringUtils.isEmpty(item.getIconUrl())) {
                    iv_icon.setImageBitmap(null);
                    iv_icon.setVisibility(View.GONE);
                } else {
                    iv_icon.setVisibility(View.VISIBLE);
                    ImageLoader.displayRemote(item.getIconUrl(), iv_icon);
                }

                // The listener is set on every bind, so it captures the item bound now rather than
                // the one the row showed before recycling.
                holder.itemView.setOnClickListener(v -> onItemClick(item, v));
            }

            private void onItemClick(AdItem item, View v) {
                openApp(item);
            }
        }).registerViewType(1, R.layout.lib_plugins_activity_app_recommend_item);

        adapter.setItems(list);
        recyclerView.setAdapter(adapter);
    }
}
