/*
 * Shows one score-mall goods item, lets the user either exchange it for points or buy it with
 * money, and places the order with a shipping address. initViews binds the views and reads the
 * goods id from the intent. loadGoods fetches the details, and onGoodsLoaded stores them in goods
 * and draws them through refreshGoodsView, which the radio group also calls whenever exchangeMode
 * changes. submitOrder validates the input and asks PayManager to create the order, and
 * onPayResult hands a created order to startPayment. A successful payment starts queryPayResult,
 * which polls the order status until it is paid or the retries run out.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrolix.libs.android.common.image.ImageLoader;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.activity.BaseAppActivity;
import com.garrolix.libs.android.plugins.login.AccountManager;
import com.garrolix.libs.android.plugins.weixin.model.Product;
import com.garrolix.libs.android.plugins.wxpay.orders.ShippedOrder;
import com.garrolix.libs.android.plugins.pay.callback.PayCallback;
import com.garrolix.libs.android.plugins.pay.model.DeliveryStatus;
import com.garrolix.libs.android.plugins.pay.model.PayChannel;
import com.garrolix.libs.android.plugins.pay.PayManager;
import com.garrolix.libs.android.plugins.pay.widgets.PaymentsLayout;

import app.util.StringUtils;

import java.util.Map;

public class UnifyScoreMallCartActivity extends BaseAppActivity {

    private ImageView goodsIcon = null;
    private TextView subtitle = null;
    private TextView content = null;
    private TextView inventory = null;

    private TextView price = null;
    private TextView score = null;
    private TextView tips = null;

    private RadioGroup payMethodGroup = null;
    private RadioButton exchangeButton = null;
    private Button payButton = null;

    private PaymentsLayout paymentsLayout = null;

    private EditText nameInput = null;
    private EditText cellInput = null;
    private EditText regionInput = null;

    /**
     * True when the exchange radio button is checked. It is sent to createScoreOrder and decides
     * which figure refreshGoodsView highlights.
     */
    private boolean exchangeMode = true;
    /**
     * Null until loadGoods succeeds. While it is null, refreshGoodsView draws nothing and
     * submitOrder closes the screen.
     */
    private Product goods = null;

    /**
     * Set only when payment succeeds, just before polling starts.
     */
    private ShippedOrder order;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // 设置显示的布局
        setContentView(R.layout.lib_plugins_activity_unify_score_mall_cart);

        initToolbar();
        setTitle(R.string.lib_plugins_jfdh);

        goodsIcon = findView(R.id.iv_icon);
        subtitle = findView(R.id.tv_title2);
        content = findView(R.id.tv_content);
        inventory = findView(R.id.tv_inventory);

        price = findView(R.id.tv_price);
        score = findView(R.id.tv_score);

        payMethodGroup = findView(R.id.rg_pay_method);
        exchangeButton = findView(R.id.rb_exchange);
        RadioButton purchaseButton = findView(R.id.rb_purchase);
        payButton = findView(R.id.btn_pay);
        tips = findView(R.id.tv_tips);

        nameInput = findView(R.id.et_name);
        cellInput = findView(R.id.et_cell);
        regionInput = findView(R.id.et_region);

        paymentsLayout = findView(R.id.pl_payments);

        payMethodGroup.setOnCheckedChangeListener(this::onPayMethodChanged);

        payButton.setOnClickListener(this::submitOrder);

        // clearCheck reports -1 to the listener and setChecked then reports rb_exchange, so
        // exchangeMode ends up true. Both refreshes return early because goods is still null.
        payMethodGroup.clearCheck();
        exchangeButton.setChecked(true);

        // A missing extra yields -1, and any id of zero or below closes the screen before any load
        // is attempted.
        long goodsId = getIntent().getLongExtra("KGI",-1);
        if (goodsId <= 0){
            showErrorRes(R.string.lib_plugins_czcxcw);
            finish();
            return;
        }

        loadGoods(goodsId);
    }

    private void loadGoods(Long goodsId){
        // The progress shown here is dismissed in onGoodsLoaded on both outcomes.
        showProgress();
        AccountManager.getInstance().loadScoreGoodsDetail(getApp(), goodsId, this::onGoodsLoaded);
    }

    private void onGoodsLoaded(boolean result, Product data) {
        dismissProgress();
        // On failure the screen closes, because without goods nothing can be ordered.
        if (result){
            goods = data;
            runOnUiSafe(()->refreshGoodsView());
        }else{
            showErrorRes(R.string.lib_plugins_spjzsb);
            finish();
        }
    }

    private void refreshGoodsView(){
        if (goods == null){
            return;
        }

        if (StringUtils.isNotEmpty(goods.getIcon())){
            ImageLoader.displayRemote(goods.getIcon(),goodsIcon);
        }else{
            goodsIcon.setImageResource(R.mipmap.lib_plugins_icon_goods_gif);
        }

        // More than 10 in stock shows one text in the hint color. 10 or fewer, for example 3,
        // shows the other text in the warning color.
        if (goods.getInventory() > 10){
            inventory.setText(getString(R.string.lib_plugins_kccz));
            inventory.setTextColor(getResources().getColor(R.color.lib_common_text_hint));
        }else{
            inventory.setText(getString(R.string.lib_plugins_kcbz));
            inventory.setTextColor(getResources().getColor(R.color.lib_common_warning));
        }

        String postagePrice = "";
        // Postage is in cents and is shown in yuan by plain double concatenation, so 500 becomes
        // "5.0". A null or zero fee leaves postagePrice empty, and the score line and tip then
        // carry no postage text.
        if (goods.getPostageFee() != null && goods.getPostageFee() > 0){
            postagePrice = getString(R.string.lib_plugins_yfdsq, (goods.getPostageFee() / 100.0) + "");
        }

        subtitle.setText(goods.getTitle());
        content.setText(goods.getContent());
        // Price is in cents and is formatted with two decimals after the currency-mark resource,
        // for example 1999 becomes "19.99".
        price.setText(getString(R.string.lib_plugins_jgds,getString(R.string.lib_plugins_hbfh)+StringUtils.format("%.2f",goods.getPrice() / 100D)));
        score.setText(getString(R.string.lib_plugins_dsjf,goods.getScore()) + " + "+postagePrice+" ");

        // The active mode's figure is red and the other is struck through. setFlags replaces every
        // paint flag, so both keep anti-aliasing.
        if (exchangeMode){
            score.setTextColor(getResources().getColor(R.color.lib_common_danger));
            price.setTextColor(getResources().getColor(R.color.lib_common_text_hint));
            score.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            tips.setText(getString(R.string.lib_plugins_fhts,postagePrice+","));
        }else{
            price.setTextColor(getResources().getColor(R.color.lib_common_danger));
            score.setTextColor(getResources().getColor(R.color.lib_common_text_hint));
            price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            score.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            tips.setText(getString(R.string.lib_plugins_fhts,""));
        }
    }

    private void onPayMethodChanged(RadioGroup group, int checkedId) {
        // Any other id, including -1 from clearCheck, means purchase mode.
        exchangeMode = (checkedId == R.id.rb_exchange);
        refreshGoodsView();
    }

    private void submitOrder(View view) {

        if (goods == null){
            showErrorRes(R.string.lib_plugins_czcxcw);
            finish();
            return;
        }

        // 收货信息是否完整
        String name = nameInput.getText().toString();
        String cell = cellInput.getText().toString();
        String region = regionInput.getText().toString();

        // Fields are checked in the order name, phone, region, and the first empty one stops
        // submission with its own message.
        if (StringUtils.isEmpty(name)) {
            showErrorRes(R.string.lib_plugins_sjrxmbnwk);
            return;
        }

        if (StringUtils.isEmpty(cell)) {
            showErrorRes(R.string.lib_plugins_lxdhbnwk);
            return;
        }

        if (StringUtils.isEmpty(region)) {
            showErrorRes(R.string.lib_plugins_shdzbnwk);
            return;
        }

        // Only the Alipay app and WeChat app channels are accepted here, whatever else the
        // payments layout offers.
        if (paymentsLayout.getPayType() != PayChannel.ALIPAY_APP && paymentsLayout.getPayType() != PayChannel.WECHAT_APP){
            showErrorRes(R.string.lib_plugins_zbzczzzffs);
            return;
        }

        // Without a signed-in account the login screen opens and no order is created.
        if (app.isAdManagerMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }

        showProgressRes(R.string.lib_plugins_zbzf);
        // The account id, goods id and mode go to the server together with the shipping fields,
        // and the callback reports through onPayResult.
        PayManager.getInstance().createScoreOrder(this,app.getAdManager().getId(),goods.getId(),exchangeMode,
                cell,name,region,paymentsLayout.getPayType(),
                (result, data, r)-> onPayResult(result,data,r));
    }

    private void onPayResult(boolean result, ShippedOrder data, int r) {
        dismissProgress();
        // Codes 100003 and 100005 are checked before the result flag, so each gets its own message
        // even when result is true. Only a successful result with neither code moves on to
        // payment.
        if (r == 100003){
            showErrorRes(R.string.lib_plugins_jfbz);
        }else if (r == 100005){
            showErrorRes(R.string.lib_plugins_spkcbz);
        }else if (!result){
            showErrorRes(R.string.lib_plugins_zfcw);
        }else{
            runOnUiSafe(()->startPayment(data));
        }

    }

    private void startPayment(ShippedOrder order){
        // The callback captures the order so that both branches can use its id.
        PayManager.getInstance().pay(UnifyScoreMallCartActivity.this, order, new PayCallback() {
            @Override
            public void onSuccess(PayChannel payChannel, Map<String, Object> data) {
                UnifyScoreMallCartActivity.this.order = order;
                // Polling starts with 10 retries left, so there are up to 11 queries in all.
                queryPayResult(order.getId(),order.getAccountId(),10);
            }

            @Override
            public void onError(PayChannel payChannel, int errorCode, String msg) {
                // Only error codes 1, 2 and 4 show a message, but every error cancels the order on
                // the server, and the cancel result is ignored.
                if (errorCode == 1 || errorCode == 2 || errorCode == 4){
                    showErrorRes(R.string.lib_plugins_zfsb);
                }
                PayManager.getInstance().cancelOrder(app, order.getId(), app.getAdManager().getId(), (res, data)->{});
                dismissProgress();
            }
        });
    }

    /**
     * Each query shows progress. A waiting-for-delivery or delivered status ends polling with an
     * alert whose button closes the screen. Otherwise, while queryCount is above zero, the query
     * repeats after 2 seconds with one fewer retry. A count of 10 thus gives queries at 10, 9 … 0,
     * about 20 seconds of waiting, before the final alert.
     */
    private void queryPayResult(Long orderId, Long accountId, int queryCount){
        showProgressRes(R.string.lib_plugins_ckzfjg);
        PayManager.getInstance().queryScoreOrder(app, orderId.toString(), accountId, (result, data)->{
            if (result && data != null &&
                    (data.getOrderStatus() == DeliveryStatus.WAITING_DELIVERED || data.getOrderStatus() == DeliveryStatus.DELIVERED) ){
                if (data.getOrderStatus() == DeliveryStatus.WAITING_DELIVERED || data.getOrderStatus() == DeliveryStatus.DELIVERED){
                    dismissProgress();
                    // 强制刷新用户信息
                    AccountManager.getInstance().fetchAccountInfo(app,(res,d)->{});
                    showAlert(getString(R.string.lib_plugins_gxn), getString(R.string.lib_plugins_ddzfcgwmhzdysjwnfh), getString(R.string.lib_plugins_hd),this::finishAfterDialog);
                }
            } else if (queryCount > 0){
                // Posting through payButton runs the retry on the main thread after 2000 ms.
                payButton.postDelayed(()->retryQueryPayResult(orderId,accountId,queryCount),2000);
            }else{
                dismissProgress();
                showAlertRes(R.string.lib_plugins_qzy,R.string.lib_plugins_zfjgwz,R.string.lib_plugins_hd);
            }
        });
    }

    private void retryQueryPayResult(Long orderId, Long accountId, int retryCount){
        // The decrement happens here, so queryPayResult itself never changes the count.
        queryPayResult(orderId,accountId, retryCount - 1);
    }

    private void finishAfterDialog(DialogInterface dialog, int which) {
        finish();
    }
}
