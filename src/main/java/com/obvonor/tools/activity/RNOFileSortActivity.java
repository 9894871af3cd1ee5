/*
 * Lists files passed in through the intent and, for the rename action, renames them in order using
 * a name pattern and an extension. initViews reads the models, action, pattern and extension from
 * the intent and rejects bad input. It then configures the adapter, list and footer, and schedules
 * ads. The start button leads to startRename, which checks the VIP flag and the score, shows
 * progress and an interstitial, and hands renameFiles to ThreadUtils. renameFiles renames each
 * file, updates its model, and charges the score once if any rename worked. It reports the counts
 * in a dialog whose OK closes the activity with RESULT_OK.
 */
package com.obvonor.tools.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.obvonor.tools.filebrowser.FileRenameAdapter;
import com.obvonor.tools.model.FileRenameModel;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.ad.AdManager;

import app.util.StringUtils;
import app.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;

public class RNOFileSortActivity extends RNOBaseActivity {

    /**
     * Set only in initListView, so it stays null when initViews stops early on bad parameters.
     */
    private ViewGroup container = null;
    private LinearLayout footerLayout = null;
    private View startButton = null;
    private ListView listView = null;

    private FileRenameAdapter adapter = null;

    private ArrayList<FileRenameModel> fileModels = null;

    private int action = 0;// 1: 重命名 2：排序

    private String namePattern = null;

    private String extension = null;

    private void initListView() {
        container = findViewById(R.id.lv_container);
        listView = findViewById(R.id.lv_listView);

        adapter.setItems(fileModels);
        listView.setAdapter(adapter);

        startButton = findView(R.id.btn_start);

        // The start button shows only for action 1, so sorting mode offers no way to start a
        // rename.
        startButton.setVisibility(action == 1 ? View.VISIBLE : View.GONE);

        startButton.setOnClickListener(this::onStartClick);
    }

    private void onStartClick(View view) {
        startRename();
    }

    private void onRenameDoneConfirmed(DialogInterface dialog, int which) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Runs 30 seconds after initViews on non-trial channels and passes 150000 ms to the base
     * class's interstitial scheduler.
     */
    private void onWaitTimeout() {
        scheduleInterstitialAd(150000L);
    }

    private void renameFiles() {
        // Digit count of the total, passed to buildNewName along with the 1-based index. For
        // example, 125 files give a length of 3 and indexes 1 to 125.
        String totalFileCount = "" + fileModels.size();
        int totalFileCountLength = totalFileCount.length();

        int renameFileCount = 0;

        for (int i = 0; i < fileModels.size(); i++) {
            FileRenameModel fileModel = fileModels.get(i);
            // Each model is reset before its new name is built.
            fileModel.reset();
            String fileName = fileModel.buildNewName(namePattern, extension, i + 1, totalFileCountLength);
            File srcFile = fileModel.getFile();
            // The new name is placed in the same folder as the source file.
            File dstFile = new File(srcFile.getParentFile().getAbsolutePath() + File.separator + fileName);
            boolean renamed = srcFile.renameTo(dstFile);
            // After a failed rename the model keeps its old file, and the file counts as failed.
            if (renamed) {
                renameFileCount++;
                fileModel.setFile(dstFile);
            }
            // Shows the 1-based position against the total, such as 3 of 10.
            showProgressText(getString(R.string.txt_lp_w1d, i + 1, fileModels.size()));
        }

        // Charges the rename cost once per batch, and only when at least one file was renamed.
        if (renameFileCount > 0) {
            deductScore("rename_score", getString(R.string.app_name));
        }

        dismissProgress();
        // Reports total, renamed and failed counts: 10 files with 7 renamed give 10, 7 and 3.
        String resultInfo = getString(R.string.g1_d1_n_g2_d2_n_g3_d3_n,
                fileModels.size(),
                renameFileCount,
                (fileModels.size() - renameFileCount)
        );

        showAlert(getString(R.string.txt_rename_result), resultInfo, getString(R.string.lp_btn_OK), this::onRenameDoneConfirmed);
    }

    private void loadAds() {
        showBannerAd(container);
        showAreaAd(footerLayout);
    }

    /**
     * needsPurchase is false only when the rename flag is on and the user is not logged in, and
     * that case shows the VIP dialog. In every other case the rename score must suffice, and a
     * logged-in user always passes that check. A short score leads to the login prompt when there
     * is no ad manager, or to the score dialog otherwise.
     */
    private void startRename() {
        if (needsPurchase("rename_vip")) {
            if (lacksScore("rename_score")) {
                if (app.isAdManagerMissing()) {
                    showLoginPrompt();
                } else {
                    showScoreDialogByKey("rename_score");
                }
                return;
            }
        } else {
            showVipDialog();
            return;
        }

        // Progress is shown before the background work starts, so renameFiles can update and
        // dismiss it.
        showProgressRes(R.string.tips_is_rename);

        AdManager.getInstance().showInterstitialAd(this);
        ThreadUtils.execute(this::renameFiles);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Keeps the screen on while this window is visible, which covers long rename batches.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.file_sort);

        initToolbar();

        adapter = new FileRenameAdapter(this);
        // A missing extra gives null, which the parameter check below catches.
        fileModels = (ArrayList<FileRenameModel>) getIntent().getSerializableExtra("fileRenameModels");
        // A missing action defaults to -1, which fails the 1-or-2 check below.
        action = getIntent().getIntExtra("action", -1);
        namePattern = getIntent().getStringExtra("namePattern");
        extension = getIntent().getStringExtra("ext");

        adapter.setExtension(extension);
        adapter.setNamePattern(namePattern);

        // On this error the activity stays open with no list, footer or ads.
        if (fileModels == null || fileModels.size() <= 0 || (action != 1 && action != 2)) {
            // 参数错误
            showInfoRes(R.string.tips_para_error);
            return;
        }

        if (action == 1) {
            setTitle(R.string.lp_title_refilemgr);
            adapter.setRenameMode(false);

            // Renaming needs a name pattern; without one the activity shows an error and closes.
            if (StringUtils.isEmpty(namePattern)) {
                showInfoRes(R.string.tips_error_source_dir);
                finish();
                return;// 参数错误
            }
        } else {
            setTitle(R.string.txt_tool_filesort_title);
            adapter.setRenameMode(true);
        }

        initListView();

        // An empty vertical footer under the list gives loadAds a place for an area ad.
        footerLayout = new LinearLayout(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footerLayout.setLayoutParams(layoutParams);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        listView.addFooterView(footerLayout);


        // Trial channels get an interstitial at once and no delayed callback.
        if (isTrialChannel()) {
            showInterstitialAd();
        } else {
            // Posted on the container, so onWaitTimeout runs on the main thread 30 seconds later.
            container.postDelayed(this::onWaitTimeout, 30000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkEvaluatePrompt();
        // Each resume posts another ad load two seconds later. The null check skips it when
        // initViews stopped before the list was set up.
        if (container != null) container.postDelayed(this::loadAds, 2000);
    }
}
