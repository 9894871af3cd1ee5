/*
 * Gates startup on a one-time user agreement, then runs the startup chain. initViews reads
 * APP_USER_AGREEMENT from EncryptedPrefs. It either shows the non-cancelable agreement dialog or
 * goes straight to startMainFlow, and agreeing stores the flag so later launches skip the dialog.
 * startMainFlow starts analytics in the background, requests any missing permissions and then
 * calls the WelcomeView's checkEnvironment, either directly or from onRequestPermissionsResult.
 * The PluginUi overrides carry the chain on: hideProgress leads to requestLogin, which shows a
 * splash ad unless the user is already logged in, and finally calls the subclass's onLoginSuccess.
 */
package com.garrolix.libs.android.plugins.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;

import com.garrolix.libs.android.common.activity.WebViewActivity;
import com.garrolix.libs.android.common.util.AnimationUtils2;
import com.garrolix.libs.android.common.util.ViewFinder;
import com.garrolix.libs.android.plugins.AdApplication;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.ad.AdManager;
import com.garrolix.libs.android.plugins.ad.InterstitialAdListener2;
import com.garrolix.libs.android.plugins.analytics.AnalyticsManager;
import com.garrolix.libs.android.plugins.pluginui.PluginUi;
import com.garrolix.libs.android.plugins.utils.EncryptedPrefs;
import com.garrolix.libs.android.plugins.utils.PermissionHelper;
import com.garrolix.libs.android.plugins.presenter.WelcomeView;

import app.util.ThreadUtils;

/**
 * BaseAgreementActivity - 用户协议与隐私政策基类
 * 功能：
 * 1. 检查用户是否同意协议；
 * 2. 显示隐私政策和用户协议对话框；
 * 3. 初始化广告和登录流程；
 * 4. 支持版本更新提示和 APK 下载；
 */
public abstract class BaseAgreementActivity extends BaseAppActivity implements PluginUi {
    // 应用配置信息（全局共享）
    private AdApplication appConfig = null;

    // 启动权限检查器（用于请求必要权限）
    private PermissionHelper startupChecker = null;

    // 启动欢迎页助手
    private WelcomeView splashHelper = null;

    /**
     * initViews(savedInstanceState)
     * 初始化页面视图，检查是否已同意用户协议。
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Both fields are set first because startMainFlow, clearState and the permission callback
        // use splashHelper and appConfig directly.
        appConfig = (AdApplication) getApplication();
        splashHelper = createSplashHelper();

        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance(getApp());
        // The default false means an absent flag is treated as not yet agreed, so the dialog is
        // shown.
        boolean userAgreement = encryptedPrefs.getBoolean("APP_USER_AGREEMENT", Boolean.FALSE);
        if (!userAgreement) {
            showAgreementDialog();
        } else {
            startMainFlow();
        }
    }

    /**
     * Declining closes the dialog and finishes this activity through exitApp. The flag stays
     * unset, so initViews shows the dialog again on the next launch.
     */
    private void onDisagreeClick(Dialog dialog, View v) {
        dialog.dismiss();
        exitApp();
    }

    /**
     * Agree only counts when the checkbox is ticked; the flag is saved before startMainFlow so
     * later launches go straight to the main flow. With the box unticked, a warning is shown, the
     * checkbox shakes and the dialog stays open.
     */
    private void onAgreeClick(AppCompatCheckBox accb_agree, Dialog dialog, View v) {
        if (accb_agree.isChecked()) {
            dialog.dismiss();
            EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance(getApp());
            encryptedPrefs.putBoolean("APP_USER_AGREEMENT", Boolean.TRUE);
            startMainFlow();
        } else {
            showWarningRes(R.string.lib_plugins_gxts);
            AnimationUtils2.shake(accb_agree);
        }
    }

    private void initAnalytics() {
        // 初始化分析服务
        AnalyticsManager.getInstance().init(this);
    }

    /**
     * startMainFlow()
     * 开始主流程：检查并请求必要权限。
     */
    protected void startMainFlow() {
        // Analytics init runs off the UI thread and is not awaited; the permission and environment
        // steps go on at once.
        ThreadUtils.execute(this::initAnalytics);

        startupChecker = createStartupChecker();
        // States are refreshed first so that hasAllPermissions below works on the current grants.
        startupChecker.refreshPermissionStates();

        // 检查权限，没有则请求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!startupChecker.hasAllPermissions()) {
                startupChecker.requestMissingPermissions();
                return;
            }
        }

        splashHelper.checkEnvironment();
    }

    /**
     * requestLogin(autoLoginAndClose)
     * 在主线程中执行：已登录且未强制时直接调用 onLoginSuccess()，否则先展示开屏广告。
     */
    public void requestLogin(boolean autoLoginAndClose) {
        // Always posted through runOnUiSafe, so any thread may call this; isLoggedIn is read when
        // the UI task runs.
        runOnUiSafe(() -> checkLoginAndProceed(autoLoginAndClose));
    }

    private void checkLoginAndProceed(boolean autoLoginAndClose) {
        boolean loggedIn = isLoggedIn();
        // Only a logged-in user with autoLoginAndClose false skips the splash ad. In every other
        // case, e.g. logged in with autoLoginAndClose true, onLoginSuccess waits for the ad
        // listener. The listener calls it on dismissal and on failure alike, so the flow continues
        // even when no ad can be shown.
        if (loggedIn && !autoLoginAndClose) {
            onLoginSuccess();
        } else {
            AdManager adManager = AdManager.getInstance();
            adManager.showSplashAd(this, getAdContainer(), null, new InterstitialAdListener2() {
                @Override
                public void onDismissed(int platformId) {
                    super.onDismissed(platformId);
                    onLoginSuccess();
                }

                @Override
                public void onFailed(int platformId) {
                    super.onFailed(platformId);
                    onLoginSuccess();
                }
            });
        }
    }

    /**
     * Declining the update skips the download and continues with splashHelper.login().
     */
    private void onDownloadCancel(DialogInterface dialog, int which) {
        splashHelper.login();
    }

    /**
     * Confirming hands the URL to downloadApk, which finishes this activity after a successful
     * download instead of resuming login.
     */
    private void onDownloadConfirm(String downloadUrl, DialogInterface dialog, int which) {
        downloadApk(downloadUrl);
    }

    @Override
    public void showUpdateDialog(String message, final String downloadUrl) {
        showConfirmFull(getString(R.string.lib_plugins_sj), message, getString(R.string.qd), (dialog, which) -> onDownloadConfirm(downloadUrl, dialog, which),
                getString(R.string.qx), (dialog, which) -> onDownloadCancel(dialog, which));
    }

    @Override
    public BaseAppActivity getActivityHolder() {
        return this;
    }

    @Override
    public void showMessage(final String str) {
        // Acknowledging the alert ends every activity of this task via finishAffinity.
        showAlert(getString(R.string.ts), str, getString(R.string.qd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.finishAffinity(BaseAgreementActivity.this);
            }
        });
    }

    @Override
    public void hideProgress() {
        // Ending progress is used as the signal to go on to the login step, with autoLoginAndClose
        // false.
        requestLogin(false);
    }

    @Override
    public void clearState() {
        // A channel id of zero or less finishes this activity; any positive id goes to
        // splashHelper.loadConfig. For example, 0 finishes and 12 loads the config for channel 12.
        if (appConfig.getChannelId() <= 0) {
            finish();
        } else {
            splashHelper.loadConfig(appConfig.getChannelId());
        }
    }

    @Override
    public void exitApp() {
        // Only this activity finishes; unlike showMessage, other activities in the task stay.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The environment check runs whatever the grant results are, so a denied permission
        // doesn't stop startup. This is the single place the flow resumes after startMainFlow
        // stops to request permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        splashHelper.checkEnvironment();
    }

    /**
     * showAgreementDialog()
     * 显示隐私政策和用户协议对话框。
     */
    protected void showAgreementDialog() {
        String tipText = getString(R.string.lib_plugins_ysqxts);
        String termsTitle = getString(R.string.lib_plugins_yhfwxy);
        String privacyTitle = getString(R.string.lib_plugins_yhyszc);
        SpannableString spannable = new SpannableString(tipText);
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(getApp(), getApp().getTermsUrl(), termsTitle);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(getApp(), getApp().getPrivacyUrl(), privacyTitle);
            }
        };

        // Each link covers the first occurrence of its title in the tip text; a title at index 10
        // with length 6 spans 10 to 16. The tip text must contain both titles, because a missing
        // one gives -1 and setSpan rejects a negative index.
        int start1 = tipText.indexOf(termsTitle);
        int end1 = start1 + termsTitle.length();
        int start2 = tipText.indexOf(privacyTitle);
        int end2 = start2 + privacyTitle.length();

        spannable.setSpan(termsSpan, start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(privacySpan, start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        View contentView = getLayoutInflater().inflate(R.layout.lib_plugins_dialog_terms_and_privacy, null);
        TextView tv_content = ViewFinder.findView(contentView, R.id.tv_content);
        AppCompatCheckBox accb_agree = ViewFinder.findView(contentView, R.id.accb_agree);
        TextView tv_disagree = ViewFinder.findView(contentView, R.id.tv_disagree);
        TextView tv_agree = ViewFinder.findView(contentView, R.id.tv_agree);

        // The agree button starts in the disagree style and switches to the primary style while
        // the box is checked. This is only visual, since onAgreeClick reads isChecked itself.
        tv_agree.setBackgroundResource(R.drawable.lib_plugins_btn_disagree_selector);
        accb_agree.setOnCheckedChangeListener((cb, isChecked) -> {
            tv_agree.setBackgroundResource(isChecked ? R.drawable.lib_plugins_btn_primary_selector : R.drawable.lib_plugins_btn_disagree_selector);
        });

        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(spannable);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(contentView);
        // Back presses and outside taps can't dismiss the dialog, so the two buttons are the only
        // way out.
        dialog.setCancelable(false);
        dialog.show();
        // The listeners capture the dialog and the checkbox so they can close the dialog and read
        // consent.
        tv_disagree.setOnClickListener(v -> onDisagreeClick(dialog, v));
        tv_agree.setOnClickListener(v -> onAgreeClick(accb_agree, dialog, v));
    }

    /**
     * createSplashHelper()
     * 创建启动欢迎页助手。
     */
    public abstract WelcomeView createSplashHelper();

    /**
     * onLoginSuccess()
     * 启动流程完成（开屏广告结束、失败或被跳过）后调用。
     */
    public abstract void onLoginSuccess();

    /**
     * createStartupChecker()
     * 创建启动权限检查器。
     */
    public PermissionHelper createStartupChecker() {
        // Subclasses may override this to supply their own checker; startMainFlow calls it on
        // every run.
        return new PermissionHelper(this);
    }

    /**
     * getAdContainer()
     * 获取广告展示容器。
     */
    public abstract ViewGroup getAdContainer();
}
