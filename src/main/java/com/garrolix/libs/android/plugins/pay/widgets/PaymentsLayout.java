/*
 * A compound view that lets the user choose one payment channel from up to three rows. initViews
 * inflates the rows, hides them, and shows only the channels PayManager reports as supported. The
 * first supported channel in the order ALIPAY_APP, WECHAT_APP, GOOGLE_PLAY is selected by default.
 * Row clicks go to selectPayType, which clears every row, highlights the chosen one and stores it,
 * and getPayType returns that value.
 */
package com.garrolix.libs.android.plugins.pay.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrolix.libs.android.common.widgets.IconTextView;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.pay.PayManager;
import com.garrolix.libs.android.plugins.pay.model.PayChannel;

public class PaymentsLayout extends LinearLayout {

    private ViewGroup wxLayout = null;
    private ViewGroup aliLayout = null;
    private ViewGroup googleLayout = null;

    /**
     * Stays null when PayManager supports none of the three channels.
     */
    private PayChannel payType = null;

    public PaymentsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * A selected row gets the selected colour on its name and check icon, and the icon is shown.
     * An unselected row gets the inactive colour, and its icon is removed from the layout.
     */
    private void updateItemState(ViewGroup itemLayout, boolean selected) {
        int selectColor = getResources().getColor(R.color.lib_plugins_text_vip_selected);
        int deactiveColor = getResources().getColor(R.color.lib_plugins_text_vip_deactive);
        ImageView iv_icon = itemLayout.findViewById(R.id.iv_icon);
        TextView tv_name = itemLayout.findViewById(R.id.tv_name);
        IconTextView itv_icon = itemLayout.findViewById(R.id.itv_icon);
        if (selected) {
            tv_name.setTextColor(selectColor);
            itv_icon.setTextColor(selectColor);
            itv_icon.setVisibility(View.VISIBLE);
        } else {
            tv_name.setTextColor(deactiveColor);
            itv_icon.setTextColor(deactiveColor);
            itv_icon.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.lib_plugins_widgets_payments, this);

        wxLayout = findViewById(R.id.rl_pay_wx);
        aliLayout = findViewById(R.id.rl_pay_ali);
        googleLayout = findViewById(R.id.rl_pay_google);

        // All rows start hidden, so only the supported channels checked below become visible.
        wxLayout.setVisibility(GONE);
        aliLayout.setVisibility(GONE);
        googleLayout.setVisibility(GONE);

        wxLayout.setOnClickListener(this::onWechatClick);
        aliLayout.setOnClickListener(this::onAlipayClick);
        googleLayout.setOnClickListener(this::onGoogleClick);

        // The checks run in a fixed order, and only the first hit becomes the default. For
        // example, with WECHAT_APP and GOOGLE_PLAY supported but not ALIPAY_APP, WECHAT_APP is
        // selected.
        PayChannel selectPayType = null;

        if (PayManager.getInstance().supportsPayType(PayChannel.ALIPAY_APP)) {
            aliLayout.setVisibility(VISIBLE);
            selectPayType = PayChannel.ALIPAY_APP;
        }
        if (PayManager.getInstance().supportsPayType(PayChannel.WECHAT_APP)) {
            wxLayout.setVisibility(VISIBLE);
            if (selectPayType == null) {
                selectPayType = PayChannel.WECHAT_APP;
            }
        }
        if (PayManager.getInstance().supportsPayType(PayChannel.GOOGLE_PLAY)) {
            googleLayout.setVisibility(VISIBLE);
            if (selectPayType == null) {
                selectPayType = PayChannel.GOOGLE_PLAY;
            }
        }

        // With null, every row stays unhighlighted and payType stays null.
        selectPayType(selectPayType);
    }

    private void onWechatClick(View v) {
        selectPayType(PayChannel.WECHAT_APP);
    }

    private void onAlipayClick(View v) {
        selectPayType(PayChannel.ALIPAY_APP);
    }

    private void onGoogleClick(View v) {
        selectPayType(PayChannel.GOOGLE_PLAY);
    }

    /**
     * All three rows are reset first, so at most one is highlighted. Other PayChannel values
     * highlight nothing but are still stored.
     */
    private void selectPayType(PayChannel payType) {
        updateItemState(aliLayout, false);
        updateItemState(wxLayout, false);
        updateItemState(googleLayout, false);
        if (payType != null) {
            switch (payType) {
                case ALIPAY_APP:
                    updateItemState(aliLayout, true);
                    break;
                case WECHAT_APP:
                    updateItemState(wxLayout, true);
                    break;
                case GOOGLE_PLAY:
                    updateItemState(googleLayout, true);
                    break;
            }
        }
        this.payType = payType;
    }

    /**
     * Returns the last channel passed to selectPayType, or null.
     */
    public PayChannel getPayType() {
        return payType;
    }
}
