/*
 * Shows the user's account and VIP status, lists VIP goods for sale, and runs a purchase from
 * order creation through payment to polling the order status. onResume loads the goods and
 * refreshes the account. onGoodsLoaded leads to showGoods, which builds one row per goods item and
 * selects the first. selectGoods updates the price views and selectedGoods, which onPayClick
 * reads. onPayClick creates an order through PayManager, onPayResult launches payment in the
 * chosen channel, and on success queryPayResult polls every 2 s until status SUCCESS or the
 * retries run out. bindViews fills the account views from initViews and again after each account
 * refresh. paidOrder carries the paid order into the support email.
 */
package com.garrolix.libs.android.plugins.pay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.image.ImageLoader;
import com.garrolix.libs.android.common.image.ImageLoader.ImageSize;
import com.garrolix.libs.android.common.widgets.IconTextView;
import com.garrolix.libs.android.common.widgets.RoundImageView;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.activity.BaseAppActivity;
import com.garrolix.libs.android.plugins.ad.model.AdAction;
import com.garrolix.libs.android.plugins.login.AccountManager;
import com.garrolix.libs.android.plugins.login.activity.UnifyLoginActivity;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.garrolix.libs.android.plugins.pay.PayManager;
import com.garrolix.libs.android.plugins.pay.callback.PayCallback;
import com.garrolix.libs.android.plugins.pay.model.PayChannel;
import com.garrolix.libs.android.plugins.pay.model.ProductType;
import com.garrolix.libs.android.plugins.pay.model.TradeStatus;
import com.garrolix.libs.android.plugins.wxpay.orders.Goods;
import com.garrolix.libs.android.plugins.wxpay.orders.Order;
import com.garrolix.libs.android.plugins.pay.widgets.PaymentsLayout;

import app.util.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 统一支付VIP页面
 */
public class UnifyPayVipActivity extends BaseAppActivity {

    /**
     * Only used to pick one of two tips in bindViews.
     */
    private Random random = new Random();
    private RoundImageView avatarView = null;
    private TextView nameView = null;
    private TextView idView = null;
    private ImageView vipIconView = null;
    private TextView vipInfoView = null;
    private TextView moneyView = null;
    private TextView originMoneyView = null;
    private TextView wechatView = null;
    private TextView qqView = null;
    private TextView emailView = null;
    private TextView tipsView = null;
    private ViewGroup goodsLayout = null;
    private PaymentsLayout paymentsLayout = null;
    private Button payButton = null;

    /**
     * Null until showGoods selects its first row. onPayClick refuses to pay while it is null.
     */
    private Goods selectedGoods = null;

    // 已支付的订单
    private Order paidOrder = null;

    /**
     * 打开微信客服
     */
    private void openWechatKefu() {
        // The config entry is a JSON action. If it is absent nothing happens, and bindViews only
        // shows the WeChat entry when the key exists.
        JSONObject kefuItem = getApp().getConfig().getJSONObject("wx_kefu_item");
        if (kefuItem != null) {
            AdAction.performAction(this, new AdAction(kefuItem));
        }
    }

    /**
     * 调起QQ
     */
    private void callQq() {
        openQqChat(getString(R.string.lib_plugins_qq));
    }

    /**
     * 发送支付失败邮件
     */
    private void sendPayFailEmail() {
        // Both ids stay empty until a payment in this screen reaches onSuccess and sets paidOrder.
        String orderId = "";
        String accountId = "";
        Order order = paidOrder;
        if (order != null) {
            orderId = order.getId().toString();
            accountId = order.getAccountId().toString();
        }

        String subject = getString(R.string.lib_plugins_email_title_payfail, orderId);
        String email = getString(R.string.lib_plugins_email);
        String body = getString(R.string.lib_plugins_email_content_payfail);
        // The body template carries the [accountId] and [orderId] placeholders, which are filled
        // here.
        body = body.replace("[accountId]", accountId);
        body = body.replace("[orderId]", orderId);
        sendEmail(email, subject, body);
    }

    /**
     * 商品加载完成
     */
    private void onGoodsLoaded(boolean success, List<Goods> goodsList) {
        // Progress is dismissed whatever the outcome.
        dismissProgress();

        if (success) {
            // A successful response with a null or empty list is treated like a failure: an error
            // is shown and the screen closes.
            if (goodsList != null && goodsList.size() > 0) {
                runOnUiSafe(() -> showGoods(goodsList));
                return;
            }
        }

        showErrorRes(R.string.lib_plugins_zwxfxm);
        finish();
    }

    /**
     * 点击了某商品
     */
    private void onGoodsClick(ViewGroup itemLayout, Goods goods, View v) {
        selectGoods(itemLayout, goods);
    }

    /**
     * 选中某商品
     */
    private void selectGoods(View itemLayoutSel, Goods goods) {

        int selectColor = getResources().getColor(R.color.lib_plugins_text_vip_selected);
        int deactiveColor = getResources().getColor(R.color.lib_plugins_text_vip_deactive);

        // Dividers are plain Views, so the instanceof check skips them. Only goods rows are
        // recoloured.
        for (int i = 0; i < goodsLayout.getChildCount(); i++) {
            View view = goodsLayout.getChildAt(i);
            if (view instanceof ViewGroup) {
                TextView itvIcon = view.findViewById(R.id.itv_icon);
                TextView tvInfo = view.findViewById(R.id.tv_info);
                ImageView ivIcon = view.findViewById(R.id.iv_icon);
                // Rows lacking either text view are skipped rather than failing.
                if (itvIcon == null || tvInfo == null) continue;
                if (view == itemLayoutSel) {
                    itvIcon.setTextColor(selectColor);
                    tvInfo.setTextColor(selectColor);
                } else {
                    itvIcon.setTextColor(Color.WHITE);
                    tvInfo.setTextColor(deactiveColor);
                }
            }
        }

        Integer price = goods.getPrice();
        // No discount means 100, as for the hidden discount label.
        Integer discount = goods.getDiscount() == null ? 100 : goods.getDiscount();
        // Integer math in cents. For example, 1999 * 85 / 100 = 1699, since 169915 / 100 drops the
        // .15.
        price = price * discount / 100;

        String paymentPrefix = PayManager.getCurrencyMark(getCommonApp());
        // 1699 * 1f / 100 shows as 16.99 after the currency mark. The struck-out original uses the
        // undiscounted price.
        moneyView.setText(StringUtils.format(paymentPrefix + "%.2f", price * 1f / 100));
        originMoneyView.setText(StringUtils.format(paymentPrefix + "%.2f", goods.getPrice() * 1f / 100));
        // At 100 (no discount) only the final price is shown.
        if (discount.equals(100)) {
            originMoneyView.setVisibility(View.GONE);
        } else {
            originMoneyView.setVisibility(View.VISIBLE);
        }
        selectedGoods = goods;
    }

    private void showGoods(List<Goods> goods) {
        // Goods reload on every resume, so old rows are cleared first to avoid duplicates.
        goodsLayout.removeAllViews();

        Goods recommendedGoods = null;
        ViewGroup recommendedItemLayout = null;

        int textColorSel = getResources().getColor(R.color.lib_plugins_text_vip_active);
        int deactiveColor = getResources().getColor(R.color.lib_plugins_text_vip_deactive);
        int divideHeight = getResources().getDimensionPixelOffset(R.dimen.lib_plugins_vip_item_divider);
        int size = getResources().getDimensionPixelSize(R.dimen.lib_plugins_noad_icon);

        for (int i = 0; i < goods.size(); i++) {
            Goods item = goods.get(i);

            ViewGroup itemLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.lib_plugins_activity_unify_pay_vip_item, goodsLayout, false);

            ImageView ivIcon = itemLayout.findViewById(R.id.iv_icon);
            IconTextView itvIcon = itemLayout.findViewById(R.id.itv_icon);

            TextView tvInfo = itemLayout.findViewById(R.id.tv_info);
            TextView tvDiscount = itemLayout.findViewById(R.id.tv_discount);

            itvIcon.setTextColor(Color.WHITE);
            tvInfo.setTextColor(deactiveColor);

            tvInfo.setText(item.getTitle());
            if (StringUtils.isNotBlank(item.getIcon())) {
                ImageSize imageSize = new ImageSize(size, size);
                ImageLoader.displayRemoteWithCallback(item.getIcon(), ivIcon, imageSize, true, null);
            }

            // The discount label shows only for a value below 100. Null or 100 and above hides it.
            if (item.getDiscount() != null && item.getDiscount() < 100) {
                tvDiscount.setText(getString(R.string.lib_plugins_dsz, item.getDiscount()));
            } else {
                tvDiscount.setVisibility(View.GONE);
            }

            itemLayout.setOnClickListener(v -> onGoodsClick(itemLayout, item, v));

            goodsLayout.addView(itemLayout);

            View dividerView = new View(this);
            dividerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, divideHeight));
            dividerView.setBackgroundResource(R.color.lib_plugins_divider);
            // A divider follows every row, including the last.
            goodsLayout.addView(dividerView);

            // The first goods item becomes the default selection. onGoodsLoaded only calls this
            // with a non-empty list, so it is always set.
            if (recommendedGoods == null) {
                recommendedGoods = item;
                recommendedItemLayout = itemLayout;
            }
        }

        selectGoods(recommendedItemLayout, recommendedGoods);
    }

    /**
     * 支付结果查询
     */
    private void queryPayResult(Long orderId, Long accountId, int times) {
        // Progress is shown again on each poll attempt.
        showProgressRes(R.string.lib_plugins_ckzfjg);
        PayManager.getInstance().queryOrderStatus(app, orderId.toString(), accountId, (success, order) -> onQueryResult(times, orderId, accountId, success, order));
    }

    private void onQueryResult(int times, Long orderId, Long accountId, boolean success, Order order) {
        // Only a returned order with status SUCCESS stops polling. A failed query, a null order or
        // any other status counts as a miss.
        if (success && order != null) {
            if (order.getStatus() == TradeStatus.SUCCESS) {
                if (order.getStatus() == TradeStatus.SUCCESS) {
                    dismissProgress();
                    // The account is refreshed so the VIP views rebind. Confirming the alert
                    // closes the screen.
                    AccountManager.getInstance().fetchAccountInfo(app, (success1, userInfo) -> onVipRefreshed(success1, userInfo));
                    showAlert(
                            getString(R.string.lib_plugins_gxn),
                            getString(R.string.lib_plugins_czcgvipzjdst, order.getVipDays()),
                            getString(R.string.lib_plugins_hd),
                            (dialog, which) -> onFinishConfirm(dialog, which)
                    );
                }
                return;
            }
        }

        // times counts the retries left. Starting from 10, queries run with 10, 9, …, 0, which
        // makes 11 queries spaced 2 s after each reply. At 0, an alert shows instead.
        if (times > 0) {
            // payButton only serves as a view to post the delayed retry on.
            payButton.postDelayed(() -> retryQueryOrder(orderId, accountId, times), 2 * 1000); // 2s后查询一次订单结果
        } else {
            dismissProgress();
            showAlertRes(R.string.lib_plugins_qzy, R.string.lib_plugins_zfjgwz, R.string.lib_plugins_hd);
        }
    }

    private void onFinishConfirm(DialogInterface dialog, int which) {
        finish();
    }

    private void retryQueryOrder(Long orderId, Long accountId, int times) {
        queryPayResult(orderId, accountId, times - 1);
    }

    /**
     * VIP信息刷新完成
     */
    private void onVipRefreshed(boolean success, UserInfo userInfo) {
        // bindViews runs on the UI thread whether or not the refresh succeeded.
        runOnUiSafe(() -> bindViews());
    }

    /**
     * The first count passed to queryPayResult. It is the number of retries, not counting the
     * first query.
     */
    private static final int P_QUERY_MAX_COUNT = 10; // 最多查询次数 10次

    /**
     * 创建订单成功之后调起支付
     */
    private void onPayResult(boolean success, Order order) {
        if (success) {
            showProgressRes(R.string.lib_plugins_fqzf);
            PayManager.getInstance().pay(this, order, new PayCallback() {
                @Override
                public void onSuccess(PayChannel payChannel, Map<String, Object> params) {
                    // 支付完成后查询订单结果
                    paidOrder = order;
                    queryPayResult(order.getId(), order.getAccountId(), P_QUERY_MAX_COUNT);
                }

                @Override
                public void onError(PayChannel payChannel, int pay_error_code, String pay_error_msg) {
                    // Only codes 1, 2 and 4 show a message. Any other code just dismisses
                    // progress.
                    if (pay_error_code == 1
                            || pay_error_code == 2
                            || pay_error_code == 4) {
                        showErrorRes(R.string.lib_plugins_zfsb);
                    }

                    dismissProgress();
                }
            });
            return;
        }

        // Order creation failed, so payment is never started.
        dismissProgress();
        showErrorRes(R.string.lib_plugins_zfsb);
    }

    private void onPayClick(View v) {
        // Checks run in order: a goods item chosen, a payment channel chosen, then a signed-in
        // user. With no user, the login screen opens instead.
        PayChannel payType = paymentsLayout.getPayType();
        if (selectedGoods == null) {
            showErrorRes(R.string.lib_plugins_qxzzfxm);
            return;
        }
        if (payType == null) {
            showErrorRes(R.string.lib_plugins_qxzzffs);
            return;
        }
        UserInfo userInfo = getApp().getAdManager();
        if (userInfo == null) {
            startActivity(new Intent(this, UnifyLoginActivity.class));
            return;
        }
        Long accountId = userInfo.getId();
        // This progress stays up until onPayResult or the PayCallback dismisses it.
        showProgressRes(R.string.lib_plugins_zbzf);
        PayManager.getInstance().createVipOrder(this, accountId, selectedGoods.getId(), payType, (success, order) -> onPayResult(success, order));
    }

    private void initPaymentService() {
        // Only obtains the PayManager singleton and discards the result.
        PayManager.getInstance();
    }

    /**
     * 初始化视图
     */
    private void bindViews() {
        avatarView = (RoundImageView) findView(R.id.iv_avatar);
        nameView = (TextView) findView(R.id.tv_name);
        idView = (TextView) findView(R.id.tv_id);
        vipIconView = (ImageView) findView(R.id.iv_icon_vip);
        vipInfoView = (TextView) findView(R.id.tv_vip_info);
        goodsLayout = (ViewGroup) findView(R.id.rg_goods);
        moneyView = (TextView) findView(R.id.tv_money);
        originMoneyView = (TextView) findView(R.id.tv_origin_money);
        paymentsLayout = (PaymentsLayout) findView(R.id.pl_payments);
        payButton = (Button) findView(R.id.btn_pay);
        wechatView = (TextView) findView(R.id.tv_wechat);
        qqView = (TextView) findView(R.id.tv_qq);
        emailView = (TextView) findView(R.id.tv_email);
        tipsView = (TextView) findView(R.id.tv_tips);

        // The first tip shows with a one-in-three chance, the second otherwise.
        if (random.nextInt(3) == 0) {
            tipsView.setText(R.string.lib_plugins_ndsjhzq);
        } else {
            tipsView.setText(R.string.lib_plugins_myfnmztrxq);
        }

        // Both contact entries start hidden and show only on a domestic channel. WeChat also needs
        // the wx_kefu_item config key.
        wechatView.setVisibility(View.GONE);
        qqView.setVisibility(View.GONE);
        if (app.isDomesticChannel()) {
            if (app.getConfig().containsKey("wx_kefu_item")) {
                wechatView.setVisibility(View.VISIBLE);
                wechatView.setOnClickListener(v -> onWechatServiceClick(v));
            }
            qqView.setOnClickListener(v -> onQqClick(v));
            qqView.setVisibility(View.VISIBLE);
        }
        emailView.setOnClickListener(v -> onEmailClick(v));

        Date vipExpireTime = null;
        boolean isVip = false;
        UserInfo userInfo = getApp().getAdManager();
        // Without a user, placeholders are shown and the button gets the login text. onPayClick
        // then routes to login.
        if (userInfo == null) {
            nameView.setText("----");
            idView.setText(getString(R.string.lib_plugins_zhid, "----"));
            payButton.setText(R.string.lib_plugins_dlzh);
        } else {
            if (StringUtils.isNotBlank(userInfo.getAvatar())) {
                int size = getResources().getDimensionPixelSize(R.dimen.lib_plugins_avatar_icon_margin);
                ImageSize imageSize = new ImageSize(size, size);
                ImageLoader.displayRemoteWithCallback(userInfo.getAvatar(), avatarView, imageSize, true, null);
            }
            nameView.setText(userInfo.getName());
            idView.setText(getString(R.string.lib_plugins_zhid, userInfo.getId().toString()));

            payButton.setText(R.string.lib_plugins_ljzf);

            vipExpireTime = userInfo.getVipExpireDate();
            isVip = userInfo.isVip();
        }

        // Three cases: no expiry date gives the placeholder text, a past date gives that date with
        // the expired suffix, and a future date is shown as the expiry.
        String expiredTime = "<" + getString(R.string.lib_plugins_swhd) + ">";
        if (vipExpireTime != null) {
            if (vipExpireTime.getTime() < System.currentTimeMillis()) {
                expiredTime = "<" + StringUtils.formatDate(vipExpireTime, "yyyy-MM-dd") + getString(R.string.lib_plugins_ygq) + ">";
            } else {
                expiredTime = "<" + getString(R.string.lib_plugins_vipgqsj, StringUtils.formatDate(vipExpireTime, "yyyy-MM-dd")) + ">";
            }
        }

        TextPaint paint = vipInfoView.getPaint();
        if (isVip) {
            // setFlags replaces all paint flags, so 0 clears the strike-through left by an earlier
            // bind as a non-VIP.
            paint.setFlags(0);
        } else {
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            vipInfoView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        // One colour is used for both the text and the VIP icon tint.
        int color = getResources().getColor(isVip ? R.color.lib_plugins_text_vip_active : R.color.lib_plugins_text_vip_deactive);
        vipInfoView.setTextColor(color);
        vipInfoView.setText(getString(R.string.lib_plugins_zxhy, expiredTime));
        vipIconView.setColorFilter(color);

        qqView.setText(getString(R.string.lib_plugins_qqzxkf, getString(R.string.lib_plugins_qq)));
        emailView.setText(getString(R.string.lib_plugins_emailyx, getString(R.string.lib_plugins_email)));

        wechatView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qqView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        emailView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        originMoneyView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // bindViews can run many times, and each run simply replaces the listeners.
        payButton.setOnClickListener(v -> onPayClick(v));

        initPaymentService();
    }

    private void onQqClick(View v) {
        callQq();
    }

    private void onEmailClick(View v) {
        sendPayFailEmail();
    }

    private void onWechatServiceClick(View v) {
        openWechatKefu();
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // 设置布局文件
        setContentView(R.layout.lib_plugins_activity_unify_pay_vip);

        // 初始化Toolbar
        initToolbar();
        setTitle(R.string.lib_plugins_vipqyzx);

        // bindViews looks up views it already holds when called again from onVipRefreshed, so
        // repeated calls are harmless.
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The full channel id is sent here. Both the goods list and the account info are fetched
        // again on every resume.
        PayManager.getInstance().loadGoods(getCommonApp(), (long) getApp().getChannelId(), ProductType.VIP, (success, goodsList) -> onGoodsLoaded(success, goodsList));
        AccountManager.getInstance().fetchAccountInfo(getCommonApp(), (success, userInfo) -> onVipRefreshed(success, userInfo));
    }
}
