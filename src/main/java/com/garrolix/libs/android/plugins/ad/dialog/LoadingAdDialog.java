package com.garrolix.libs.android.plugins.ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.activity.BaseAppActivity;

/**
 * Non-cancelable loading dialog that may host an area ad in its container.
 */
public class LoadingAdDialog extends Dialog {

    private Activity activity = null;
    private ViewGroup container = null;
    private TextView progressText = null;
    private long lastShowTime = 0L;

    /**
     * The owning activity is kept so show() can ask it for an area ad.
     */
    public LoadingAdDialog(@NonNull Activity activity) {
        super(activity, R.style.LibCommonTransparentDialog);
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.lib_plugins_dialog_ad_loading);
        container = findViewById(R.id.ll_ad);
        progressText = findViewById(R.id.tv_progress);
        progressText.setText(R.string.lib_common_jzz);

        // Neither an outside touch nor back dismisses it, so the owner must call dismiss().
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setProgressText(CharSequence info) {
        progressText.setText(info);
    }

    /**
     * Shows the dialog every time, but refreshes the area ad only when the activity is a
     * BaseAppActivity.
     */
    @Override
    public void show() {
        long now = System.currentTimeMillis();
        // lastShowTime starts at 0, so the first show always loads an ad. With an ad at 10s,
        // a show at 20s gives elapsed = 10000 and skips the refresh, and a show at 45s gives elapsed = 35000
        // and refreshes.
        long elapsed = now - lastShowTime;
        // 区域广告最多每30秒刷新一次
        if (activity instanceof BaseAppActivity && elapsed >= 30000L) {
            ((BaseAppActivity) activity).showAreaAd(getContainer());
            // Updated only when an ad is actually requested, so the window runs from the last
            // one.
            lastShowTime = System.currentTimeMillis();
        }
        super.show();
    }

    /**
     * Titles are ignored on purpose; the transparent layout has no title area.
     */
    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public void setTitle(int titleId) {

    }
}
