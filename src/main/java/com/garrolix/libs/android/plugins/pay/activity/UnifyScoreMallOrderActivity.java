/*
 * Shows the signed-in user's score orders in a pull-to-refresh pinned-section list, with ads mixed
 * into the list and shown in a list footer. initViews builds the list, footer and adapter, then
 * starts the first loadOrders. loadOrders asks PayManager for the orders, and onOrdersLoaded wraps
 * them in ShippedOrderCopy rows with an ad placeholder after every fourth order before handing
 * them to the adapter on the UI thread. The adapter's convert fills only view type 0, the order
 * rows. onResume posts the footer-ad and interstitial tasks on footerView, and onPause removes any
 * that have not yet run.
 */
package com.garrolix.libs.android.plugins.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrolix.libs.android.common.adapter.SectionListAdapter;
import com.garrolix.libs.android.common.util.ClipboardUtils;
import com.garrolix.libs.android.common.viewholder.ViewHolder;
import com.garrolix.libs.android.common.widgets.PinnedSectionListView;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.activity.BaseAppActivity;
import com.garrolix.libs.android.plugins.login.AccountManager;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.garrolix.libs.android.plugins.pay.PayManager;
import com.garrolix.libs.android.plugins.wxpay.orders.ShippedOrder;
import com.garrolix.libs.android.plugins.wxpay.orders.ShippedOrderCopy;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UnifyScoreMallOrderActivity extends BaseAppActivity {

    private PinnedSectionListView lv_order = null;
    private SectionListAdapter<ShippedOrderCopy> m_adapter = null;
    /**
     * Attached with setEmptyView, so the list shows it instead of rows whenever the adapter holds
     * no items.
     */
    private View tv_empty = null;

    /**
     * Vertical container added as the list footer; it holds the area ad, and its postDelayed queue
     * carries both ad tasks.
     */
    private LinearLayout footerView = null;
    private SwipeRefreshLayout m_refreshLayout = null;
    // Kept so that onPause can take back the tasks onResume posts.
    private final Runnable footerAdTask = this::showFooterAd;
    /**
     * Each run shows an interstitial and then schedules the next one for 3 * 60 * 1000 = 180000
     * ms, three minutes later.
     */
    private final Runnable adTimerTask = this::restartAdTimer;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.lib_plugins_activity_unify_score_order);
        initToolbar();
        setTitle(R.string.lib_plugins_jfdd);

        m_refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_refresh);
        lv_order = (PinnedSectionListView) findView(R.id.lv_order);
        tv_empty = findView(R.id.tv_empty);

        footerView = new LinearLayout(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerView.setOrientation(LinearLayout.VERTICAL);
        // The footer is added before setAdapter, which older ListView versions require.
        lv_order.addFooterView(footerView);

        m_adapter = new SectionListAdapter<ShippedOrderCopy>(this) {
            @Override
            public void convert(ViewHolder holder, ShippedOrderCopy item, int position, int viewType) {
                // Only order rows, type 0, are filled here; ad placeholders of type 1 get no
                // binding in this method.
                if (viewType == 0) {
                    if (StringUtils.isNotEmpty(item.getIcon())) {
                        holder.setImageUrl(R.id.iv_icon, item.getIcon());
                    } else {
                        // Resource 0 clears the image, so a recycled row does not keep the
                        // previous order's icon.
                        holder.setImageResource(R.id.iv_icon, 0);
                    }
                    holder.setText(R.id.tv_title, item.getTitle());

                    // The fee is held in cents and divided as a float, e.g. 1999 becomes "19.99"
                    // after the currency string.
                    holder.setText(R.id.tv_fee, getString(R.string.lib_plugins_rmb) + StringUtils.format("%.2f", (item.getFee() / 100.0f)));

                    TextView tv_remarks = (TextView) holder.getView(R.id.tv_remarks);
                    String remark = item.getRemark();
                    if (StringUtils.isNotEmpty(remark)) {
                        // A null or empty remark is passed as is. Visibility below uses
                        // isNotBlank, so a remark of only spaces hides the view.
                        remark = remark.trim();
                    }
                    holder.setText(R.id.tv_remarks, remark);
                    if (StringUtils.isNotBlank(remark)) {
                        tv_remarks.setVisibility(View.VISIBLE);
                    } else {
                        tv_remarks.setVisibility(View.GONE);
                    }

                    // The date prefers the delivery time with a fixed pattern, falls back to the
                    // pay time, and otherwise writes an empty string so a recycled row is cleared.
                    if (item.getDeliverTime() != null)
                        holder.setText(R.id.tv_date, StringUtils.formatDate(item.getDeliverTime(), "yyyy-MM-dd HH:mm"));
                    else if (item.getPayTime() != null) {
                        holder.setText(R.id.tv_date, StringUtils.formatDateTime(item.getPayTime()));
                    } else {
                        holder.setText(R.id.tv_date, "");
                    }

                    TextView textView = (TextView) holder.getView(R.id.tv_status);
                    // The default colour is reset on every bind; the CREATING status below sets no
                    // colour, so it keeps this one.
                    textView.setTextColor(getResources().getColor(R.color.lib_plugins_text_vip_deactive));

                    // 商品费用
                    String goodsInfo = "";
                    // Each part ends with two spaces. Goods fee 1250 gives "12.50" inside the jgds
                    // string, score 300 goes into the dsjf string, and postage is not formatted:
                    // 800 / 100.0 + "" gives "8.0".
                    if (item.getGoodsFee() > 0) {
                        goodsInfo = getString(R.string.lib_plugins_jgds, getString(R.string.lib_plugins_hbfh) + StringUtils.format("%.2f", (item.getGoodsFee() / 100.0))) + "  ";
                    }
                    if (item.getScore() > 0) {
                        goodsInfo += getString(R.string.lib_plugins_dsjf, item.getScore()) + "  ";
                    }
                    // The postage fee can be null, so it is checked before the comparison unboxes
                    // it.
                    if (item.getPostageFee() != null && item.getPostageFee() > 0) {
                        goodsInfo += getString(R.string.lib_plugins_yfdsq, item.getPostageFee() / 100.0 + "") + "  ";
                    }

                    if (item.getPayTime() != null) {
                        goodsInfo += StringUtils.formatDate(item.getPayTime(), "yyyy-MM-dd HH:mm");
                    }
                    holder.setText(R.id.tv_goods_info, goodsInfo);

                    String deliverInfo = "";
                    // The parts are joined in the order name, cell, address, with a "/" after the
                    // name and after the cell when each is present.
                    if (StringUtils.isNotBlank(item.getDeliverName())) {
                        deliverInfo += item.getDeliverName() + "/";
                    }
                    if (StringUtils.isNotBlank(item.getDeliverCell())) {
                        deliverInfo += item.getDeliverCell() + "/";
                    }
                    if (StringUtils.isNotBlank(item.getDeliverAddress())) {
                        deliverInfo += item.getDeliverAddress();
                    }

                    holder.setText(R.id.tv_deliver_info, deliverInfo);

                    // 运单号信息
                    View postLayout = holder.getView(R.id.ll_post_info);
                    TextView postTextView = (TextView) holder.getView(R.id.tv_postage_info);
                    View copyButton = holder.getView(R.id.btn_copy_post_code);
                    View viewLocationButton = holder.getView(R.id.btn_view_location);
                    String postText = "";
                    if (StringUtils.isNotBlank(item.getPostageName())) {
                        postText += item.getPostageName() + "  ";
                    }
                    if (StringUtils.isNotBlank(item.getPostageCode())) {
                        postText += item.getPostageCode() + "  ";
                    }
                    // The tracking block is shown only when the postage name or code is non-blank.
                    // Listeners are set again on each bind so they capture the current item.
                    if (StringUtils.isNotBlank(postText)) {
                        postLayout.setVisibility(View.VISIBLE);
                        postTextView.setText(postText);
                        copyButton.setOnClickListener((v) -> {
                            copyExpressNumber(item, v);
                        });
                        // 交个100查询物流
                        if (getApp().getConfig().getBooleanValue("wx_kd100_enable")) {
                            // The postage code goes into the nu query parameter of the
                            // mini-program path, which is opened through
                            // AccountManager.wechatOpenApp.
                            String ACTION_PATH = "pages/result/result?nu=" + item.getPostageCode() + "&querysource=shouye_search";
                            viewLocationButton.setVisibility(View.VISIBLE);
                            viewLocationButton.setOnClickListener((v) -> {
                                openMiniProgram("gh_a63a83fbf60a", ACTION_PATH, v);
                            });
                        } else {
                            viewLocationButton.setVisibility(View.GONE);
                        }
                    } else {
                        postLayout.setVisibility(View.GONE);
                    }

                    // Pay types not listed here clear the payment icon, as the row may be recycled.
                    switch (item.getPayType()) {
                        case ALIPAY_APP:
                            holder.setImageResource(R.id.iv_payment, R.mipmap.lib_plugins_icon_alipay);
                            break;
                        case GOOGLE_PLAY:
                            holder.setImageResource(R.id.iv_payment, R.mipmap.lib_plugins_icon_google);
                            break;
                        case WECHAT_APP:
                        case WX_MINI_APP:
                        case WX_OFFICIAL_ACCOUNT:
                            holder.setImageResource(R.id.iv_payment, R.mipmap.lib_plugins_icon_weixin);
                            break;
                        default:
                            holder.setImageResource(R.id.iv_payment, 0);
                            break;
                    }
                    switch (item.getOrderStatus()) {
                        case WAITING_DELIVERED:
                            textView.setTextColor(getResources().getColor(R.color.lib_plugins_warning));
                            holder.setTextResource(R.id.tv_status, R.string.lib_plugins_dfh);
                            break;
                        case DELIVERED:
                            textView.setTextColor(getResources().getColor(R.color.lib_plugins_success));
                            holder.setTextResource(R.id.tv_status, R.string.lib_plugins_yfh);
                            break;
                        case CANCEL:
                            holder.setTextResource(R.id.tv_status, R.string.lib_plugins_ygb);
                            textView.setTextColor(getResources().getColor(R.color.lib_common_text_hint));
                            break;
                        case CREATING:
                            holder.setTextResource(R.id.tv_status, R.string.lib_plugins_wzf);
                            break;
                    }
                }
            }

            // Copies the postage code to the clipboard and shows the fzcg success message; the
            // view argument is not read.
            private void copyExpressNumber(ShippedOrderCopy item, View v) {
                ClipboardUtils.copyText(context, item.getPostageCode());
                showSuccessRes(R.string.lib_plugins_fzcg);
            }

            private void openMiniProgram(String id, String path, View v) {
                AccountManager.getInstance().wechatOpenApp(context, id, path, null);
            }

        };
        // Types 0 and 1 must match the rows onOrdersLoaded builds: orders use the order layout,
        // placeholders the ad layout.
        m_adapter.registerViewType(0, R.layout.lib_plugins_activity_unify_score_order_item, false);
        m_adapter.registerViewType(1, R.layout.lib_plugins_list_ad_item, false);
        lv_order.setAdapter(m_adapter);
        lv_order.setEmptyView(tv_empty);

        // With isAdManagerMissing true, the login screen opens and this one closes before any
        // refresh listener or load is set up.
        if (app.isAdManagerMissing()) {
            AccountManager.getInstance().openLoginActivity(this);
            finish();
            return;
        }

        m_refreshLayout.setOnRefreshListener(() -> {
            loadOrders();
        });
        // Shows the spinner for the first load; onOrdersLoaded turns it off for both success and
        // failure.
        m_refreshLayout.setRefreshing(true);

        loadOrders();
    }

    private void loadOrders() {
        // With no UserInfo the error message is shown and the screen closes instead of requesting
        // orders.
        UserInfo userInfo = getApp().getAdManager();
        if (userInfo == null) {
            showErrorRes(R.string.lib_plugins_qxdlzh);
            finish();
            return;
        }

        // Integer division drops the last three digits of the channel id, e.g. 12034 gives 12.
        Integer appId = getApp().getChannelId() / 1000;
        PayManager.getInstance().loadScoreOrders(getCommonApp(), appId, userInfo.getId(), this::onOrdersLoaded);
    }

    /**
     * Called by PayManager with the result. View changes go through runOnUiSafe. On failure the
     * error is shown and the screen closes, so the list is not updated.
     */
    private void onOrdersLoaded(boolean success, List<ShippedOrder> orders) {
        runOnUiSafe(this::stopRefreshing);
        dismissProgress();

        if (!success) {
            showErrorRes(R.string.lib_plugins_jzsjsb);
            finish();
            return;
        }

        List<ShippedOrderCopy> list = new ArrayList<>();
        // An empty order list gives an empty adapter, so tv_empty is shown.
        for (int i = 0; i < orders.size(); i++) {
            ShippedOrderCopy orderCopy = new ShippedOrderCopy(orders.get(i));
            list.add(orderCopy);
            // One placeholder follows every fourth order: 9 orders give placeholders after the 4th
            // and 8th, 11 rows in all; 3 orders give none.
            if ((i + 1) % 4 == 0) {
                // The placeholder is built from the number 1, the same number as the ad view type
                // registered above.
                ShippedOrderCopy ad_order = new ShippedOrderCopy(1);
                list.add(ad_order);
            }
        }

        runOnUiSafe(() -> {
            refreshAdapter(list);
        });
    }

    private void stopRefreshing() {
        m_refreshLayout.setRefreshing(false);
    }

    private void refreshAdapter(List<ShippedOrderCopy> list) {
        // The adapter's items are replaced, then notifyDataSetChanged redraws the list.
        m_adapter.setItems(list);
        m_adapter.notifyDataSetChanged();
    }

    private void showFooterAd() {
        super.showAreaAd(footerView);
    }

    private void restartAdTimer() {
        showInterstitialAd();
        scheduleInterstitialAd(3 * 60 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The footer ad comes after 2 s and the first interstitial after 30 s; each resume starts
        // both delays again.
        footerView.postDelayed(footerAdTask, 2000);
        footerView.postDelayed(adTimerTask, 30000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tasks not yet run are taken back; the next resume posts them again.
        footerView.removeCallbacks(footerAdTask);
        footerView.removeCallbacks(adTimerTask);
    }
}
