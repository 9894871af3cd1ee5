/*
 * Lets the user pick a donation goods item or type an amount, add a message and pay through a
 * chosen channel. Each time the screen resumes, loadViewsAndData binds the views and requests the
 * goods list. onGoodsLoaded then either fills the list through populateGoods, which selects the
 * first item via selectGoods, or resets the amount to 1. selectGoods fills the amount and message
 * hint from the chosen item. submitDonate converts the amount to cents and creates the order, and
 * onDonateCreated starts payment and, on success, shows an alert whose button closes the screen.
 */
package com.garrolix.libs.android.plugins.pay.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrolix.libs.android.common.image.ImageLoader;
import com.garrolix.libs.android.common.widgets.IconTextView;
import com.garrolix.libs.android.common.widgets.RoundImageView;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.activity.BaseAppActivity;
import com.garrolix.libs.android.plugins.login.AccountManager;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.garrolix.libs.android.plugins.wxpay.orders.Goods;
import com.garrolix.libs.android.plugins.wxpay.orders.Order;
import com.garrolix.libs.android.plugins.pay.callback.PayCallback;
import com.garrolix.libs.android.plugins.pay.model.PayChannel;
import com.garrolix.libs.android.plugins.pay.model.ProductType;
import com.garrolix.libs.android.plugins.pay.PayManager;
import com.garrolix.libs.android.plugins.pay.widgets.PaymentsLayout;

import app.util.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class UnifyDonateActivity extends BaseAppActivity {
    private TextView currencyMark = null;
    private EditText moneyInput = null;
    private EditText messageInput = null;
    private ViewGroup goodsContainer = null;
    private PaymentsLayout paymentsLayout = null;
    private Button payButton = null;

    /**
     * Icon of the selected goods, sent with the donate order. It stays null until a goods item is
     * selected.
     */
    private String goodsIcon = null;
    /**
     * Null when no goods list was loaded, and submitDonate then sends a null goods id.
     */
    private Goods selectedGoods = null;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // 设置显示的布局
        setContentView(R.layout.lib_plugins_activity_unify_donate);

        // Only the layout and toolbar are set here. The view fields are filled later in onResume,
        // so none is usable before then.
        initToolbar();
        setTitle(R.string.lib_plugins_zzwm);
    }

    private void resetMoney(){
        // Used when loading fails or returns no goods, so the amount field starts at 1.
        moneyInput.setText("1");
    }
    private void populateGoods(List<Goods> goods){
        // Old rows are removed first so the list does not grow each time loading runs again.
        goodsContainer.removeAllViews();

        int textSelectedColor = getResources().getColor(R.color.lib_plugins_text_vip_active);
        int textDeselectedColor = getResources().getColor(R.color.lib_plugins_text_vip_deactive);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.lib_plugins_noad_icon);
        int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.lib_plugins_vip_item_divider);

        ViewGroup recommendedItemLayout = null;
        Goods recommendedGoods = null;
        // Each goods item gets one inflated row followed by a plain divider View. selectGoods
        // tells them apart because only rows are ViewGroups.
        for (int i = 0; i < goods.size(); i++) {
            Goods item = goods.get(i);
            ViewGroup viewGroup = (ViewGroup)getLayoutInflater().inflate(R.layout.lib_plugins_activity_unify_pay_vip_item,goodsContainer,false);
            ImageView ivIcon = viewGroup.findViewById(R.id.iv_icon);
            IconTextView itvIcon = viewGroup.findViewById(R.id.itv_icon);
            TextView tvInfo = viewGroup.findViewById(R.id.tv_info);
            TextView tvDiscount = viewGroup.findViewById(R.id.tv_discount);

            itvIcon.setTextColor(Color.WHITE);
            tvInfo.setTextColor(textDeselectedColor);
            tvInfo.setText(item.getTitle());

            // A blank icon leaves ivIcon unchanged.
            if (StringUtils.isNotBlank(item.getIcon())){
                ImageLoader.ImageSize requestedImageSize = new ImageLoader.ImageSize(iconSize, iconSize);
                ImageLoader.displayRemoteWithCallback(item.getIcon(), ivIcon, requestedImageSize, true, null);
            }
            // Only a discount below 100 percent is shown, for example 80. A null value or 100
            // hides the label.
            if (item.getDiscount() != null && item.getDiscount() < 100) {
                tvDiscount.setText(getString(R.string.lib_plugins_dsz,item.getDiscount()));
            } else {
                tvDiscount.setVisibility(View.GONE);
            }

            viewGroup.setOnClickListener((v)->onGoodsClick(viewGroup,item,v));
            goodsContainer.addView(viewGroup);

            View dividerView = new View(this);
            dividerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
            dividerView.setBackgroundResource(R.color.lib_plugins_divider);
            goodsContainer.addView(dividerView);

            // The first item becomes the one selected once all rows are added.
            if (recommendedItemLayout == null) {
                recommendedItemLayout = viewGroup;
                recommendedGoods = item;
            }
        }
        selectGoods(recommendedItemLayout,recommendedGoods);
    }
    private void onGoodsLoaded(boolean result, List<Goods> goods){
        dismissProgress();
        // A failed, null or empty result falls back to a typed amount of 1 with no goods selected.
        if (!result || goods == null || goods.size() <= 0){
           runOnUiThread(()->resetMoney());
        }else{
           runOnUiSafe(()->populateGoods(goods));
        }
    }

    private void selectGoods(View selectView,Goods goods){
        selectedGoods = goods;
        int textSelectedColor = getResources().getColor(R.color.lib_plugins_text_vip_selected);
        int textDeselectedColor = getResources().getColor(R.color.lib_plugins_text_vip_deactive);
        // The loop skips dividers and any child that lacks the icon or info view. It then colors
        // the chosen row and resets the others to white and the deselected color.
        for (int i = 0; i < goodsContainer.getChildCount(); i++) {
            View view = goodsContainer.getChildAt(i);
            if (!(view instanceof ViewGroup)) {
                continue;
            }
            TextView itvIcon = view.findViewById(R.id.itv_icon);
            TextView tvInfo = view.findViewById(R.id.tv_info);
            ImageView ivIcon = view.findViewById(R.id.iv_icon);
            if (itvIcon == null || tvInfo == null){
                continue;
            }
            if (view == selectView){
                itvIcon.setTextColor(textSelectedColor);
                tvInfo.setTextColor(textSelectedColor);
            }else {
                itvIcon.setTextColor(Color.WHITE);
                tvInfo.setTextColor(textDeselectedColor);
            }
        }

        goodsIcon = goods.getIcon();
        // Price is in cents and discount in percent. For example, 1000 × 80 / 100 = 800, which
        // shows as "8.00". Integer division truncates fractions of a cent. No discount means 100.
        int price =  goods.getPrice() * (goods.getDiscount() == null ? 100 : goods.getDiscount()) / 100;
        // The formatted yuan value, for example 800 cents shown as "8.00", replaces whatever
        // amount was typed.
        moneyInput.setText(StringUtils.format("%.2f", price * 1.0f  / 100));
        // The title becomes the message hint, which submitDonate uses when the message is left
        // blank.
        messageInput.setHint(goods.getTitle());
    }

    private void onDonateCreated(boolean result, Order order) {
        // The progress started in submitDonate stays up through payment and is dismissed in each
        // callback branch.
        if (result) {
            showProgressRes(R.string.lib_plugins_fqzf);
            PayManager.getInstance().pay(UnifyDonateActivity.this,order, new PayCallback() {
                @Override
                public void onSuccess(PayChannel payChannel, Map<String, Object> data) {
                    dismissProgress();
                    showAlertResListener(R.string.lib_plugins_gxzzbt, R.string.lib_plugins_gxzznr,
                            R.string.lib_plugins_hd, UnifyDonateActivity.this::onDialogConfirm);
                }

                @Override
                public void onError(PayChannel payChannel, int errorCode, String msg) {
                    // Only error codes 1, 2 and 4 show a message; other errors just dismiss the
                    // progress.
                    if (errorCode == 1 || errorCode == 2 || errorCode == 4){
                        showErrorRes(R.string.lib_plugins_zfsb);
                    }
                    dismissProgress();
                }
            });
        } else {
            dismissProgress();
            showErrorRes(R.string.lib_plugins_zfsb);
        }
    }

    private void onDialogConfirm(DialogInterface dialog, int which) {
        finish();
    }

    private void submitDonate(View v){

        PayChannel payType = paymentsLayout.getPayType();
        // A null channel means none has been chosen, so no order is created.
        if (payType == null) {
            showErrorRes(R.string.lib_plugins_qxzzffs);
            return;
        }

        int donateMoney = 0;

        try {
            // Yuan is rounded to cents: "19.99" gives 1999 and "0.001" gives 0, which is rejected
            // below, as is text that does not parse (donateMoney stays 0).
            donateMoney = (int)Math.round(Double.parseDouble(moneyInput.getText().toString()) * 100);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Zero or negative amounts, including unparsable text, stop here with an alert.
        if (donateMoney <= 0) {
            showAlertRes(R.string.ts,R.string.lib_plugins_zzjebnxyyfq,R.string.lib_plugins_hd);
            return;
        }

        // Without a signed-in user, accountId stays 0.
        Long accountId = 0L;
        UserInfo userInfo = getApp().getAdManager();
        if (userInfo != null) {
            accountId = userInfo.getId();
        }

        String msg = messageInput.getText().toString().trim();
        // A blank message falls back to the selected goods title set as the hint, if a goods was
        // selected.
        if (StringUtils.isBlank(msg) && messageInput.getHint() != null) {
            msg = messageInput.getHint().toString();
        }

        showProgressRes(R.string.lib_plugins_zbzf);
        // With no goods loaded there is no goods id; the amount typed in is still donated.
        PayManager.getInstance().createDonateOrder(this,selectedGoods == null ? null : selectedGoods.getId(),accountId,
                donateMoney,msg,goodsIcon,payType,this::onDonateCreated);
    }

    private void initPaymentService() {
        PayManager.getInstance();
    }

    /**
     * Runs from onResume, so the views are rebound, the click listener is reset and the goods list
     * is requested again on every resume.
     */
    private void loadViewsAndData() {
        RoundImageView ivAvatar = findView(R.id.iv_avatar);
        TextView tvName = findView(R.id.tv_name);
        goodsContainer = findView(R.id.rg_goods);
        currencyMark = findView(R.id.tv_currency_mark);
        moneyInput = findView(R.id.et_money);
        messageInput = findView(R.id.et_msg);
        paymentsLayout = findView(R.id.pl_payments);

        payButton = findView(R.id.btn_pay);
        payButton.setOnClickListener(this::submitDonate);

        // The currency mark comes from PayManager for the common app, so the amount label matches
        // the payment setup.
        currencyMark.setText(PayManager.getCurrencyMark(getCommonApp()));
        initPaymentService();

        // 读取产品信息
        showProgress();
        // The app's channel id selects which DONATE goods are returned, and onGoodsLoaded
        // dismisses the progress.
        PayManager.getInstance().loadGoods(getCommonApp(), (long) getApp().getChannelId(), ProductType.DONATE ,this::onGoodsLoaded);

        // The night tip is checked one second after loading starts.
        payButton.postDelayed(()->showNightTip(),1000);
    }

    private void showNightTip(){
        String timeStr = StringUtils.formatDate(new Date(),"HHmm");
        // The HHmm string compares in clock order, so from 0000 to 0459 the snackbar shows, and
        // from 0500 on it does not.
        if (timeStr.compareTo("0500") < 0){
            showSnackbarRes(findView(R.id.view_content_root),R.string.lib_plugins_syyqts,R.string.lib_plugins_hd,(v)->{});
        }
    }

    private void onGoodsClick(ViewGroup viewGroup, Goods goods, View v) {
        // Tapping a row only changes the selection and amount; nothing is submitted until the pay
        // button is pressed.
        selectGoods(viewGroup,goods);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadViewsAndData();

        // Without a login and with the donate_after_login flag set, the screen opens login and closes.
        // Loading has already started by this point.
        if (app.isAdManagerMissing() && app.getConfig().getBooleanValue("donate_after_login")){
            AccountManager.getInstance().openLoginActivity(this);
            finish();
        }
    }
}
