/*
 * Shared base for the app's activities. The final onCreate sets up the AdApplication, a
 * LoadingAdDialog, and the ad, analytics and push managers, then hands control to the subclass's
 * initViews. Each lifecycle callback is forwarded to the AdManager and AnalyticsManager
 * singletons. Resume and pause register and unregister a connectivity receiver that shows a retry
 * alert while no network is present. The ad helpers (area, banner, feed, interstitial) skip
 * logged-in users unless forced and post the ad to the UI thread. Other helpers open store, chat
 * and mail intents, prompt for a rating on every eighth counted use, and download and open an
 * update file with progress shown in the loading dialog.
 */
package com.garrolix.libs.android.plugins.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.garrolix.libs.android.common.activity.BaseActivity;
import com.garrolix.libs.android.common.util.DeviceMediaUtils;
import com.garrolix.libs.android.common.util.DialogUtils;
import com.garrolix.libs.android.plugins.AdApplication;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.ad.AdManager;
import com.garrolix.libs.android.plugins.ad.dialog.LoadingAdDialog;
import com.garrolix.libs.android.plugins.analytics.AnalyticsManager;
import com.garrolix.libs.android.plugins.login.AccountManager;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.garrolix.libs.android.plugins.pluginui.PluginCallback;
import com.garrolix.libs.android.plugins.notification.PushManager;
import com.garrolix.libs.android.plugins.utils.BunkerCodec;
import com.garrolix.libs.android.plugins.utils.EncryptedPrefs;
import com.garrolix.libs.android.plugins.utils.NetClient;

import app.util.FileNameHasher;
import app.http.FileCallback;
import app.util.StringUtils;

import java.io.File;

/**
 * BaseAppActivity - 应用活动基类
 * 功能：
 * 1. 集成广告显示；
 * 2. 集成登录状态判断；
 * 3. 集成网络状态监听；
 * 4. 提供 QQ、邮件、评分等交互；
 * 5. 提供版本更新下载工具；
 * 6. 管理生命周期事件；
 */
public abstract class BaseAppActivity extends BaseActivity implements PluginCallback {
    // 全局应用实例
    protected AdApplication app = null;

    // 广告加载对话框
    private LoadingAdDialog loadingDialog = null;

    /**
     * getApp()
     * 返回共享的 AdApplication 实例。
     */
    @Override
    public AdApplication getApp() {
        // Null until onCreate has run, since app is assigned there.
        return app;
    }

    /**
     * openMarket()
     * 打开应用商店页面进行评分。
     */
    public void openMarket() {
        try {
            // The market: scheme needs an app that handles it; when none does, startActivity
            // throws and an info message is shown instead.
            String url = "market://details?id=" + getPackageName();
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(url));
            startActivity(localIntent);
        } catch (Exception e) {
            showInfoRes(R.string.wfdkyysc);
        }
    }

    /**
     * isLoggedIn()
     * 判断当前用户是否存在且有效。
     */
    public boolean isLoggedIn() {
        // A user counts as logged in only when getAdManager returns a non-null UserInfo whose
        // isVip is true. A non-VIP user is therefore treated as logged out and still gets ads.
        UserInfo userInfo = getApp().getAdManager();
        return userInfo != null && userInfo.isVip();
    }

    /**
     * joinQqGroup(key)
     * 尝试加入 QQ 群组。
     */
    public boolean joinQqGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as-is after an already URL-encoded query. Returns false when
        // startActivity throws, e.g. when no app handles the mqqopensdkapi scheme.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * openQqChat(uin)
     * 打开与指定 QQ 号的聊天窗口。
     */
    public boolean openQqChat(String uin) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Returns false when no app can take the mqqwpa URI, so callers can fall back.
        intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + uin));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * sendEmail(to, subject, content)
     * 发送邮件。
     */
    protected void sendEmail(String to, String subject, String content) {
        try {
            Uri uri = Uri.parse("mailto:" + to);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    subject);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            // NEW_TASK lets the mail app open in its own task. Any failure, including having no
            // mail app, is logged and reported with an info message.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showInfoRes(R.string.wfdkyxapp);
        }
    }

    /**
     * showProgressText(text)
     * 显示进度对话框。
     */
    @Override
    public void showProgressText(String text) {
        // Posted through runOnUiSafe so download callbacks on other threads can update the loading
        // dialog.
        runOnUiSafe(() -> showLoading(text));
    }

    /**
     * onPause()
     * 活动暂停时调用，通知广告管理器和统计管理器，并注销网络广播接收器。
     */
    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().onPause(this);
        AnalyticsManager.getInstance().onPause(this);
        // Paired with registerNetworkReceiver in onResume, so the receiver is active only between
        // resume and pause.
        unregisterNetworkReceiver();
    }

    /**
     * onDestroy()
     * 活动销毁时调用，通知广告管理器和统计管理器。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().onDestroy(this);
        AnalyticsManager.getInstance().onDestroy(this);
    }

    /**
     * onStart()
     * 活动开始时调用，通知广告管理器和统计管理器。
     */
    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().onStart(this);
        AnalyticsManager.getInstance().onStart(this);
    }

    /**
     * onStop()
     * 活动停止时调用，通知广告管理器和统计管理器。
     */
    @Override
    protected void onStop() {
        super.onStop();
        AdManager.getInstance().onStop(this);
        AnalyticsManager.getInstance().onStop(this);
    }

    /**
     * onResume()
     * 活动恢复时调用，通知广告管理器和统计管理器，并注册网络广播接收器。
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().onResume(this);
        AdManager.getInstance().preload(this);
        AnalyticsManager.getInstance().onResume(this);
        registerNetworkReceiver();
    }

    /**
     * isNetworkUnavailable()
     * 判断当前是否无可用网络（移动网络和 WiFi 均未连接）。
     */
    protected boolean isNetworkUnavailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // True only when neither the mobile nor the Wi-Fi NetworkInfo is present and connected;
        // other network types are not checked. For example, Wi-Fi connected with mobile off gives
        // false.
        return !(mobileNetwork != null && mobileNetwork.isConnected()) && !(wifiNetwork != null && wifiNetwork.isConnected());
    }

    /**
     * initViews()
     * 抽象方法，初始化页面视图。
     */
    protected abstract void initViews(@Nullable Bundle savedInstanceState);

    @Override
    public void showMessage(String message) {
        // Acknowledging closes every activity of the task through onExitClick.
        showAlert(getString(R.string.ts), message, getString(R.string.qd), (dialog, which) -> onExitClick(dialog, which));
    }

    /**
     * Declining resets the count to 1, so checkEvaluatePrompt reads 1 through 8 again and the next
     * prompt comes on the eighth call after this.
     */
    private void onEvaluateLaterClick(EncryptedPrefs encryptedPrefs, DialogInterface dialog, int which) {
        AnalyticsManager.getInstance().onEvent(this, "plg_alt_nevl");
        encryptedPrefs.putInt("KEY_USE_COUNT", 1);
    }

    /**
     * KEY_HAS_EVALUATE is set before opening the store, so no further prompt appears whether or
     * not the store opens.
     */
    private void onEvaluateClick(DialogInterface dialog, int which) {
        EncryptedPrefs.getInstance(this).putBoolean("KEY_HAS_EVALUATE", true);
        openMarket();
        AnalyticsManager.getInstance().onEvent(this, "plg_alt_evl");
    }

    /**
     * checkEvaluatePrompt()
     * 检查用户使用次数并提示评分对话框。
     */
    protected void checkEvaluatePrompt() {
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance(this);
        // The count is read, stored plus one, and the prompt tests the value read. The first call
        // reads 1 and stores 2; the eighth call reads 8 and prompts if the user hasn't rated and
        // app.isAdsEnabled() is true. Later prompts come at 16, 24 and so on, unless the user
        // declines (which resets the count) or rates.
        int useCount = encryptedPrefs.getInt("KEY_USE_COUNT", 1);
        encryptedPrefs.putInt("KEY_USE_COUNT", useCount + 1);
        boolean hasEvaluated = encryptedPrefs.getBoolean("KEY_HAS_EVALUATE", Boolean.FALSE);
        if ((useCount % 8) == 0 && !hasEvaluated && app.isAdsEnabled()) {
            showConfirmResFull(R.string.zchp2, R.string.zchpgn,
                    R.string.yes, (dialog, which) -> onEvaluateClick(dialog, which),
                    R.string.no, (dialog, which) -> onEvaluateLaterClick(encryptedPrefs, dialog, which));
        }
    }

    /**
     * showAreaAd()
     * 显示区域广告。
     */
    public void showAreaAd(ViewGroup adContainer) {
        showAreaAdIf(adContainer, false);
    }

    /**
     * showAreaAdIf()
     * 显示区域广告(指定是否强制显示)
     */
    public void showAreaAdIf(ViewGroup adContainer, boolean force) {
        // force overrides the login check. The check runs on the calling thread, while the ad is
        // attached on the UI thread.
        if (force || !isLoggedIn()) {
            runOnUiSafe(() -> attachAreaAd(adContainer));
        }
    }

    @Override
    public void setStatus(int resId) {
        showMessage(getString(resId));
    }

    /**
     * No-op here; BaseAgreementActivity overrides it.
     */
    @Override
    public void clearState() {

    }

    /**
     * showBannerAd()
     * 在容器中显示广告。
     */
    public void showBannerAd(ViewGroup adContainer) {
        showBannerAdIf(adContainer, false);
    }

    /**
     * showBannerAdIf()
     * 在容器中显示广告(指定是否强制显示)
     */
    public void showBannerAdIf(ViewGroup adContainer, boolean force) {
        // Same rule as showAreaAdIf: skipped for logged-in users unless forced.
        if (force || !isLoggedIn()) {
            runOnUiSafe(() -> attachBannerAd(adContainer));
        }
    }

    /**
     * showFeed()
     * 显示信息流广告。
     */
    public void showFeed(ViewGroup adContainer) {
        showFeedIf(adContainer, false);
    }

    /**
     * showFeedIf()
     * 显示信息流广告(指定是否强制显示)
     */
    public void showFeedIf(ViewGroup adContainer, boolean force) {
        // Same force and login rule as the area and banner helpers, using the flow ad.
        if (force || !isLoggedIn()) {
            runOnUiSafe(() -> showFeedAd(adContainer));
        }
    }

    /**
     * showInterstitialAd()
     * 调用 showInterstitialAdIf(false)。
     */
    public void showInterstitialAd() {
        showInterstitialAdIf(false);
    }

    /**
     * showInterstitialAdIf()
     * 未登录或 force 为 true 时，在主线程中调用 attachInterstitialAd()。
     */
    public void showInterstitialAdIf(boolean force) {
        if (force || !isLoggedIn()) {
            runOnUiSafe(this::attachInterstitialAd);
        }
    }

    /**
     * dismissProgress()
     * 隐藏进度，同时关闭广告加载对话框。
     */
    @Override
    public void dismissProgress() {
        // Also closes the ad loading dialog that showLoading opened; the dismiss is posted so any
        // thread can call this.
        super.dismissProgress();
        runOnUiSafe(loadingDialog::dismiss);
    }

    /**
     * showLoginPrompt()
     * 显示登录提示对话框。
     */
    public void showLoginPrompt() {
        showConfirmRes(R.string.lib_common_ts, R.string.lib_plugins_qxdlzh,
                R.string.lib_plugins_qdl, (dialog, which) -> onLoginConfirmClick(dialog, which),
                R.string.lib_common_qx);
    }

    /**
     * downloadApk(apkUrl)
     * 下载 APK 文件并打开；地址为空时改为打开应用商店。
     */
    public void downloadApk(String apkUrl) {
        // An empty URL falls back to the store listing instead of a download.
        if (StringUtils.isEmpty(apkUrl)) {
            runOnUiSafe(this::openMarket);
        } else {
            // Files go to a fixed folder under the public Downloads directory. Each name is a hash
            // of the URL plus a decoded suffix, so repeat downloads of the same URL aim at the
            // same name.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/garrolix/apks");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            showProgress();
            String suffix = BunkerCodec.decodeBase64ToString("LmFwaw==");
            File file = new File(dir.getAbsolutePath() + "/" + FileNameHasher.hash(apkUrl) + suffix);
            // Up to 100 tries to free a name. An existing file is deleted, and the loop stops once
            // the name holds no file. If the file can't be removed, the next numbered variant is
            // tried, e.g. hash_00 and then hash_01, each followed by the suffix. After 100 tries
            // the last variant built is used as is.
            for (int i = 0; i < 100; i++) {
                if (file.exists()) {
                    try {
                        if (file.delete()) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (file.exists()) {
                    String fileName = FileNameHasher.hash(apkUrl);
                    file = new File(StringUtils.format("%s/%s_%02d%s", dir.getAbsolutePath(), fileName, i, suffix));
                } else {
                    break;
                }
            }

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // Progress and the closing steps inside these callbacks go through runOnUiSafe.
            NetClient.downloadFile(apkUrl, file, true, false, new FileCallback() {
                private void updateProgress(long current, long total) {
                    // The percent is computed in long arithmetic before the cast: 512 of 2048
                    // bytes gives 51200 / 2048 = 25, shown as 25%.
                    int percent = (int) (current * 100 / total);
                    showProgressText(percent + "%");
                }

                private void dismissLoading() {
                    dismissProgress();
                }

                private void closeAndFinish() {
                    dismissProgress();
                    finish();
                }

                @Override
                public void onStart(long totalSize) {
                }

                @Override
                public void onProgress(long current, long total) {
                    runOnUiSafe(() -> updateProgress(current, total));
                }

                @Override
                public void onError(int code, String msg, File file) {
                    // On error the message is shown and the loading UI closes, but the activity
                    // stays open.
                    showInfo(msg);
                    runOnUiSafe(() -> dismissLoading());
                }

                @Override
                public void onSuccess(File file) {
                    // The file is opened through DeviceMediaUtils with a decoded MIME type; then
                    // the progress closes and this activity finishes.
                    String mimeType = BunkerCodec.decodeBase64ToString("YXBwbGljYXRpb24vdm5kLmFuZHJvaWQucGFja2FnZS1hcmNoaXZl");
                    DeviceMediaUtils.openFile(BaseAppActivity.this, file, mimeType);
                    runOnUiSafe(() -> closeAndFinish());
                }
            });
        }
    }

    /**
     * onBackPressed()
     * 处理返回键按下事件，广告已预加载时先展示插屏广告，然后执行默认返回。
     */
    @Override
    public void onBackPressed() {
        // The interstitial is shown only when AdManager reports one ready, and the default back
        // handling always runs right after.
        if (AdManager.getInstance().isAdReady(this)) {
            AdManager.getInstance().showInterstitialAd(this);
        }
        super.onBackPressed();
    }

    /**
     * onActivityResult(requestCode, resultCode, data)
     * 处理从其他活动返回的结果。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onLoginConfirmClick(dialog, which)
     * 登录提示中确认按钮的点击事件，启动登录。
     */
    private void onLoginConfirmClick(DialogInterface dialog, int which) {
        AccountManager.getInstance().openLoginActivity(this);
    }

    /**
     * onCreate(savedInstanceState)
     * 活动创建时调用，初始化应用实例、加载对话框、广告、统计和推送。
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // final, so subclasses can't replace this setup. Their initViews runs last, once app and
        // loadingDialog are set.
        super.onCreate(savedInstanceState);
        app = ((AdApplication) getApplication());
        loadingDialog = new LoadingAdDialog(this);
        AdManager.getInstance().onCreate(this);
        AdManager.getInstance().preload(this);
        AnalyticsManager.getInstance().onCreate(this);
        PushManager.getInstance().onActivity(this);
        initViews(savedInstanceState);
    }

    /**
     * onExitClick(dialog, which)
     * 处理退出应用的点击事件。
     */
    private void onExitClick(DialogInterface dialog, int which) {
        ActivityCompat.finishAffinity(this);
    }

    /**
     * showLoading(message)
     * 显示加载对话框并设置显示的消息。
     */
    private void showLoading(String message) {
        loadingDialog.setProgressText(message);
        loadingDialog.show();
    }

    /**
     * scheduleInterstitialAd(delayMillis)
     * 调用 scheduleInterstitialAdIf(delayMillis, false)。
     */
    public void scheduleInterstitialAd(long delayMillis) {
        scheduleInterstitialAdIf(delayMillis, false);
    }

    /**
     * scheduleInterstitialAdIf(delayMillis, force)
     * 调用 showInterstitialAdIf，并在 isInactive 为 false 时于 delayMillis 后再次执行。
     */
    public void scheduleInterstitialAdIf(long delayMillis, boolean force) {
        // Each round shows the interstitial if allowed. Then, while isInactive is false, it posts
        // delayedCheck after delayMillis, which calls back in here, so the ad repeats every
        // delayMillis until isInactive turns true. The delay is cast to int, so values above
        // Integer.MAX_VALUE wrap.
        if (force || !isLoggedIn()) {
            showInterstitialAdIf(force);
        }
        if (!isInactive) {
            DialogUtils.postDelayed(() -> delayedCheck(delayMillis, force), (int) delayMillis);
        }
    }

    /**
     * delayedCheck(delayMillis, force)
     * 延时回调，再次执行 scheduleInterstitialAdIf。
     */
    private void delayedCheck(long delayMillis, boolean force) {
        // Re-entering the scheduler makes each round check the login state and isInactive again.
        scheduleInterstitialAdIf(delayMillis, force);
    }

    /**
     * attachAreaAd(adContainer)
     * showAreaAdIf 的内部方法。
     */
    private void attachAreaAd(ViewGroup adContainer) {
        AdManager.getInstance().showAreaAd(this, adContainer);
    }

    /**
     * attachBannerAd(adContainer)
     * showBannerAdIf 的内部方法。
     */
    private void attachBannerAd(ViewGroup adContainer) {
        AdManager.getInstance().showBannerAd(this, adContainer);
    }

    /**
     * showFeedAd(adContainer)
     * 显示信息流广告的内部方法。
     */
    private void showFeedAd(ViewGroup adContainer) {
        AdManager.getInstance().showFlowAd(this, adContainer);
    }

    /**
     * attachInterstitialAd()
     * showInterstitialAdIf 的内部方法。
     */
    private void attachInterstitialAd() {
        AdManager.getInstance().showInterstitialAd(this);
    }

    /**
     * registerNetworkReceiver()
     * 注册网络广播接收器，用于监听网络状态的变化。
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * unregisterNetworkReceiver()
     * 注销网络广播接收器。
     */
    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    /**
     * Every broadcast, including one with a null intent or action, leads to the same network
     * check; no extras are read.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                onNetworkDisconnected();
                return;
            }
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    onNetworkDisconnected();
                    break;
            }
        }
    };

    /**
     * onRetryNetworkClick(dialog, which)
     * 重试网络连接的点击事件处理方法。
     */
    private void onRetryNetworkClick(DialogInterface dialog, int which) {
        // Retry just reruns the check, so the alert reappears while the network is still down.
        onNetworkDisconnected();
    }

    /**
     * onNetworkDisconnected()
     * 检查网络，无可用网络时显示网络错误提示。
     */
    private void onNetworkDisconnected() {
        // Each check with no network logs a network_close event and opens a new alert; when a
        // network is connected nothing is shown.
        if (isNetworkUnavailable()) {
            AnalyticsManager.getInstance().onEvent(this, "network_close");
            showAlertResListener(R.string.ts, R.string.lib_plugins_jzsjsb,
                    R.string.lib_plugins_cxjz, (d, w) -> onRetryNetworkClick(d, w));
        }
    }
}
