/*
 * Shows the signed-in user's orders in a pull-to-refresh list, with an ad row after every fourth
 * order, plus a footer ad and recurring interstitial ads while the screen is visible. initViews
 * builds the list, footer and adapter, then starts the first load. loadOrders asks PayManager for
 * the orders, and onOrdersLoaded wraps them as OrderCopy rows and hands them to the adapter on the
 * UI thread. A missing user or a failed load shows an error and closes the screen. onResume posts
 * the two ad tasks on the footer view, and onPause removes any that have not run yet.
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
import com.garrolix.libs.android.common.viewholder.ViewHolder;
import com.garrolix.libs.android.common.widgets.PinnedSectionListView;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.activity.BaseAppActivity;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.garrolix.libs.android.plugins.pay.PayManager;
import com.garrolix.libs.android.plugins.wxpay.orders.Order;
import com.garrolix.libs.android.plugins.wxpay.orders.OrderCopy;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表页
 */
public class UnifyOrderActivity extends BaseAppActivity {

    private PinnedSectionListView orderList = null;
    private SectionListAdapter<OrderCopy> adapter = null;
    private View emptyView = null;
    /**
     * Serves both as the list footer that holds the area ad and as the view the delayed ad tasks
     * are posted on.
     */
    private LinearLayout footerLayout = null;
    private SwipeRefreshLayout refreshLayout = null;
    // Kept so that onPause can take back the tasks onResume posts.
    private final Runnable footerAdTask = this::loadFooterAd;
    /**
     * Each run shows an interstitial and schedules the next one, so polling continues for as long
     * as the base class keeps scheduling.
     */
    private final Runnable pollingTask = this::schedulePolling;

    /**
     * 加载订单列表
     */
    private void loadOrders() {
        // getAdManager yields the signed-in user here. With no user there is no account id to
        // query, so the screen closes instead of loading.
        UserInfo userInfo = getApp().getAdManager();
        if (userInfo == null) {
            showErrorRes(R.string.lib_plugins_qxdlzh);
            finish();
            return;
        }

        // Integer division drops the last three digits of the app id, e.g. 12345 / 1000 = 12; this
        // value is sent as the app id.
        Integer appId = getApp().getChannelId() / 1000;
        // onOrdersLoaded moves its view work onto the UI thread, so this callback is not assumed
        // to arrive there.
        PayManager.getInstance().loadOrders(getCommonApp(), appId, userInfo.getId(), (success, orders) -> onOrdersLoaded(success, orders));
    }

    /**
     * 订单列表加载完成
     */
    private void onOrdersLoaded(boolean success, List<Order> orders) {
        // The spinner is hidden on success and on failure alike, for both the first load and a
        // pull-to-refresh.
        runOnUiSafe(this::hideRefreshing);
        dismissProgress();

        if (success) {
            List<OrderCopy> orderCopies = new ArrayList<>();
            // The list is built off the UI thread and handed over whole. For example, 9 orders
            // give 11 rows: orders 1 to 4, an ad, orders 5 to 8, an ad, then order 9. With exactly
            // 8 orders, the list ends in an ad row.
            for (int i = 0; i < orders.size(); i++) {
                orderCopies.add(new OrderCopy(orders.get(i)));
                // 每4项插入一个广告占位
                if ((i + 1) % 4 == 0) {
                    // convert fills only view type 0, so this row keeps its inflated layout
                    // untouched.
                    orderCopies.add(new OrderCopy(1));
                }
            }

            runOnUiSafe(() -> {
                updateAdapter(orderCopies);
            });
            return;
        }

        // A failure also closes the screen when it comes from a pull-to-refresh.
        showErrorRes(R.string.lib_plugins_jzsjsb);
        finish();
    }

    private void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void updateAdapter(List<OrderCopy> orderCopies) {
        // The whole item list is replaced. notifyDataSetChanged is what makes the ListView redraw
        // it.
        adapter.setItems(orderCopies);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载底部广告
     */
    private void loadFooterAd() {
        showAreaAd(footerLayout);
    }

    private void schedulePolling() {
        showInterstitialAd();
        // 3 * 60 * 1000 = 180000 ms between interstitials.
        scheduleInterstitialAd(3 * 60 * 1000);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // 设置布局文件
        setContentView(R.layout.lib_plugins_activity_unify_order);

        // 初始化Toolbar
        initToolbar();
        setTitle(R.string.lib_plugins_gmjl);

        // 1.初始化控件
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_refresh);
        orderList = (PinnedSectionListView) findView(R.id.lv_order);
        emptyView = findView(R.id.tv_empty);

        footerLayout = new LinearLayout(this);
        // A ListView footer needs AbsListView.LayoutParams rather than a plain LayoutParams.
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        // The footer is added before setAdapter, which older Android versions require for footers.
        orderList.addFooterView(footerLayout);

        // 2.初始化列表适配器
        adapter = new SectionListAdapter<OrderCopy>(this) {
            @Override
            public void convert(ViewHolder vh, OrderCopy item, int position, int viewType) {
                // Only order rows (type 0) are bound. Ad rows (type 1) are left as inflated.
                if (viewType == 0) {
                    if (StringUtils.isNotBlank(item.getIcon())) {
                        vh.setImageUrl(R.id.iv_icon, item.getIcon());
                    } else {
                        vh.setImageResource(R.id.iv_icon, 0);
                    }
                    vh.setText(R.id.tv_title, item.getTitle());

                    // Fee is in cents: 1999 becomes 1999 / 100f = 19.99, shown after the currency
                    // string.
                    String fee = getString(R.string.lib_plugins_rmb) + StringUtils.format("%.2f", item.getFee() / 100f);
                    vh.setText(R.id.tv_fee, fee);

                    // Only a non-blank remark is trimmed. Null or blank is passed on as it is.
                    String remark = item.getRemark();
                    if (StringUtils.isNotBlank(remark)) {
                        remark = remark.trim();
                    }
                    vh.setText(R.id.tv_remarks, remark);

                    // With no success time the date view is cleared, as the row may be recycled.
                    if (item.getSuccessTime() != null) {
                        vh.setText(R.id.tv_date, StringUtils.formatDate(item.getSuccessTime(), "yyyy-MM-dd HH:mm"));
                    } else {
                        vh.setText(R.id.tv_date, "");
                    }

                    TextView statusTv = (TextView) vh.getView(R.id.tv_status);
                    // The colour is reset on every bind because recycled rows may still carry the
                    // success colour. Only PAYED and SUCCESS set it again.
                    statusTv.setTextColor(getResources().getColor(R.color.lib_plugins_text_vip_deactive));
                    switch (item.getPayType()) {
                        case WECHAT_APP:
                            vh.setImageResource(R.id.iv_payment, R.mipmap.lib_plugins_icon_weixin);
                            break;
                        case ALIPAY_APP:
                            vh.setImageResource(R.id.iv_payment, R.mipmap.lib_plugins_icon_alipay);
                            break;
                        case GOOGLE_PLAY:
                            vh.setImageResource(R.id.iv_payment, R.mipmap.lib_plugins_icon_google);
                            break;
                        default:
                            vh.setImageResource(R.id.iv_payment, 0);
                            break;
                    }

                    switch (item.getStatus()) {
                        case NOTPAY:
                            vh.setTextResource(R.id.tv_status, R.string.lib_plugins_wzf);
                            break;
                        case PAYED:
                        case SUCCESS:
                            statusTv.setTextColor(getResources().getColor(R.color.lib_plugins_success));
                            vh.setTextResource(R.id.tv_status, R.string.lib_plugins_yzf);
                            break;
                        case CLOSED:
                            vh.setTextResource(R.id.tv_status, R.string.lib_plugins_ygb);
                            break;
                        case REVOKED:
                            vh.setTextResource(R.id.tv_status, R.string.lib_plugins_ycx);
                            break;
                        case REFUNDING:
                            vh.setTextResource(R.id.tv_status, R.string.lib_plugins_tkz);
                            break;
                        case REFUNDED:
                            vh.setTextResource(R.id.tv_status, R.string.lib_plugins_ytk);
                            break;
                        case PAYERROR:
                            vh.setTextResource(R.id.tv_status, R.string.lib_plugins_zfcw);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        // Type 0 uses the order layout and type 1 the ad layout. These ids must match the types
        // convert checks.
        adapter.registerViewType(0, R.layout.lib_plugins_activity_unify_order_item, false);
        adapter.registerViewType(1, R.layout.lib_plugins_list_ad_item, false);

        orderList.setAdapter(adapter);
        // The empty view shows whenever the adapter has no rows, including after a load that
        // returned nothing.
        orderList.setEmptyView(emptyView);

        // 3.设置事件监听器
        refreshLayout.setOnRefreshListener(() -> loadOrders());

        // 4.加载数据
        refreshLayout.setRefreshing(true);
        // setRefreshing(true) does not fire the refresh listener, so the first load is called
        // directly.
        loadOrders();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted on every resume: the footer ad after 2 s and the first interstitial after 30 s.
        footerLayout.postDelayed(footerAdTask, 2 * 1000);
        footerLayout.postDelayed(pollingTask, 30 * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tasks not yet run are taken back; the next resume posts them again.
        footerLayout.removeCallbacks(footerAdTask);
        footerLayout.removeCallbacks(pollingTask);
    }
}
