/*
 * Shared base for the app's activities. It gates features on a score cost from the app config, on
 * login state and on a config flag, and offers dialogs that lead to the account centre or the VIP
 * purchase screen. On every resume it sends users who have not accepted to the welcome screen.
 * hasScore and lacksScore read a cost by key and pass it to hasEnoughScore, and deductScore reads
 * the same key to charge that cost through AccountManager. Menu items and dialog buttons lead to
 * the same two screen launches.
 */
package com.obvonor.tools.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;

import com.alibaba.fastjson.JSONObject;
import com.obvonor.tools.RNOApp;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.activity.BaseAppActivity;
import com.garrolix.libs.android.plugins.analytics.AnalyticsManager;
import com.garrolix.libs.android.plugins.login.activity.UnifyAccountCenterActivity;
import com.garrolix.libs.android.plugins.callback.ResultCallback;
import com.garrolix.libs.android.plugins.login.AccountManager;
import com.garrolix.libs.android.plugins.pay.activity.UnifyPayVipActivity;
import com.garrolix.libs.android.plugins.pluginui.PluginCallback;

import app.util.StringUtils;

public abstract class RNOBaseActivity extends BaseAppActivity implements PluginCallback {


    /**
     * Button handler for the dialog from showVipDialog; the dialog and button arguments are
     * ignored.
     */
    private void onVipConfirmed(DialogInterface dialog, int which) {
        Intent intent = new Intent(this, UnifyPayVipActivity.class);
        startActivity(intent);
    }

    private void onAccountCenterConfirmed(DialogInterface dialog, int which) {
        goAccountCenter();
    }

    /**
     * Every call also records an analytics event, with the app as context.
     */
    public void openAccountCenter() {
        Intent intent = new Intent(this, UnifyAccountCenterActivity.class);
        startActivity(intent);
        AnalyticsManager.getInstance().onEvent(getApp(), "point_116");
    }

    /**
     * A null, zero or negative cost always counts as enough. With force false, a logged-in user
     * passes without a check. Otherwise the ad manager's balance must reach the cost: a cost of 5
     * with a balance of 3 gives false. A missing ad manager or a null balance also gives false.
     */
    public boolean hasEnoughScore(Integer score, boolean force) {
        if (score != null && score > 0) {
            if (!force && isLoggedIn()) {
                return true;
            }
            if (getApp().isAdManagerMissing()) {
                return false;
            }

            Integer s = getApp().getAdManager().getScore();
            return s != null && s >= score;
        }
        return true;
    }

    /**
     * A key missing from the config yields null, which hasEnoughScore treats as free.
     */
    public boolean hasScore(String score_key, boolean force) {
        Integer score = app.getConfig().getInteger(score_key);
        return hasEnoughScore(score, force);
    }

    /**
     * Never forces, so a logged-in user never lacks score here.
     */
    public boolean lacksScore(String score_key) {
        return !hasScore(score_key, false);
    }

    public void goAccountCenter() {
        openAccountCenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            case R.id.mi_account_center:
                openAccountCenter();
                return true;

            case R.id.mi_vip:
                Intent intent = new Intent(this, UnifyPayVipActivity.class);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so an activity opened before acceptance closes itself and opens
        // the welcome screen. The exact-class check skips the redirect only when the running class
        // is RNOWelcomeActivity itself.
        if (!getApp().isAccepted() && !getClass().equals(RNOWelcomeActivity.class)) {
            startActivity(new Intent(this, RNOWelcomeActivity.class));
            finish();
        }
    }


    /**
     * Both prompts are formatted with the cost. hasScore only chooses which prompt text is shown,
     * and confirming opens the account centre.
     */
    public void showInsufficientScoreDialog(Integer score, boolean hasScore) {
        String title = getString(R.string.txt_insufficient_score);

        String message = getString(R.string.txt_insufficient_score_prompt, score);
        if (hasScore) {
            message = getString(R.string.txt_insufficient_score_prompt3, score);
        }

        String btnOk = getString(R.string.txt_goto_account_center);
        String btnCancel = getString(R.string.lp_btn_cancel);

        showConfirm(title, message, btnOk, this::onAccountCenterConfirmed, btnCancel);
    }

    public void showScoreDialogByKey(String scoreKey) {
        Integer score = app.getConfig().getInteger(scoreKey);
        showInsufficientScoreDialog(score, false);
    }

    public void showVipDialog() {
        showConfirmRes(R.string.tips_no_vip_title, R.string.tips_no_vip_content, R.string.tips_go_vip, this::onVipConfirmed, R.string.lp_btn_cancel);
    }


    public void deductScore(String score_key, String source) {
        deductScoreWithCallback(score_key, source, false, null);
    }

    /**
     * With hasBackAction false, a logged-in user is not charged. A null or non-positive cost is
     * never charged. An empty source is replaced by a fixed default label before AccountManager
     * receives the charge and the callback.
     */
    public void deductScoreWithCallback(String score_key, String source, boolean hasBackAction, ResultCallback<Integer> callback) {
        if (!hasBackAction && isLoggedIn()) {
            return;
        }

        Integer score = app.getConfig().getInteger(score_key);
        if (score != null && score > 0) {
            if (StringUtils.isEmpty(source)) {
                source = "功能扣除积分";
            }

            AccountManager.getInstance().deductScore(getApp(), score, source, callback);
        }
    }

    /**
     * Returns false while the app is not showing the splash or has no config. Otherwise it reads
     * the key as a boolean, and a missing key reads as false.
     */
    public boolean isFeatureEnabled(String key) {
        JSONObject appd = getApp().getConfig();
        if (!getApp().isShowSplash()) {
            return false;
        }
        if (appd == null) {
            return false;
        } else {
            return appd.getBooleanValue(key);
        }
    }

    /**
     * Narrows the base class's app to RNOApp; the cast throws if the application is of another
     * type.
     */
    @Override
    public RNOApp getApp() {
        return (RNOApp) super.getApp();
    }

    /**
     * True when the feature flag is off; when the flag is on, the result is the login state.
     */
    public boolean needsPurchase(String featureKey) {
        if (!isFeatureEnabled(featureKey)) {
            return true;
        }
        return isLoggedIn();
    }

    /**
     * Compares the text form of the channel id, so 12001 matches and 1200 does not.
     */
    public boolean isTrialChannel() {
        return String.valueOf(getApp().getChannelId()).endsWith("001");
    }
}
