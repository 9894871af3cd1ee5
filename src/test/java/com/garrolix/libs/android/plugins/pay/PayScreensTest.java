/*
 * Drives the VIP, donate, order and score-mall order screens under Robolectric against a Backend
 * whose store the tests seed and read directly. setUp puts account 7 and its token into the store,
 * signs the app in with that account and sets up pay channels from the store's config, and
 * tearDown resets PayTask's answer. The tests lock the store whenever they touch it, since the
 * screens' requests reach it from other threads while the test thread polls. waitFor advances the
 * main looper until a screen's asynchronous result lands, and the small helpers read toasts,
 * dialogs and list rows to check what the user sees.
 */
package com.garrolix.libs.android.plugins.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.garrolix.libs.android.plugins.AdApplication;
import com.garrolix.libs.android.plugins.login.activity.UnifyLoginActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyDonateActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyOrderActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyPayVipActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyScoreMallOrderActivity;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.obvonor.stub.backend.Backend;
import com.obvonor.stub.backend.PayApi;
import com.obvonor.tools.filebatch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The VIP, donate and order screens against the backend stand-in, paying through the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    /**
     * The Backend whose store the screens' requests go to; tests seed goods, orders and accounts
     * in it and read back the orders the screens create.
     */
    private Backend backend;
    private AdApplication app;
    /**
     * Account 7, the same object the store's accounts map holds, so a change the server makes to
     * it in place (vip, score) shows here.
     */
    private JSONObject account;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = (AdApplication) RuntimeEnvironment.getApplication();
        account = JSON.parseObject("{id:7,vip:false,score:100,user:{id:7,name:'小明',token:'tk7',avatar:''}}");
        // Accounts are keyed by the id as a string and tokens map a token to that id, which is how
        // a request carrying tk7 is tied to account 7.
        synchronized (backend.store) {
            backend.store.accounts.put("7", account);
            backend.store.tokens.put("tk7", "7");
        }
        // Signs the app in as account 7; donateAfterLoginSendsOnlyAGuestToLogin passes null here
        // to make the user a guest.
        app.setAdManager(new UserInfo(account));
        // fresh() followed by initChannels sets up the pay channels from the store's config;
        // noPayChannelAsksForAPaymentMethod calls fresh() alone to leave none.
        PayManagerTest.fresh().initChannels(app, backend.store.config);
    }

    @After
    public void tearDown() {
        // PayTask's answer is set through a static call, so the answer
        // paymentTheTestCompletesMakesTheUserVip sets would otherwise carry into later tests; this
        // is the answer the failed-pay tests expect.
        PayTask.answer("6001", "");
    }

    /**
     * Polls up to 300 rounds; each advances the main looper's clock by 100 ms so posted and
     * delayed work runs, then sleeps 20 ms so background threads can finish. A condition never met
     * fails after about 6 s of real sleep and 30 s of looper time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) fail("timed out");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Reads the tv_tips view inside the latest toast's view, so it expects toasts built with
        // that layout; null when no toast has been shown.
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.tv_tips);
    }

    private static String dialog() {
        // Message of the latest dialog read from its window, or null when none was created; the
        // dialog need not still be showing.
        return ShadowDialog.getLatestDialog() == null ? null : text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    private <T extends Activity> T open(Class<T> type) throws InterruptedException {
        T a = Robolectric.buildActivity(type).setup().get();
        // The order screens have no goods group; every other screen fills rg_goods from the server
        // after setup, so the test waits for its first row before reading prices or pressing pay.
        if (type != UnifyOrderActivity.class && type != UnifyScoreMallOrderActivity.class) {
            ViewGroup goods = a.findViewById(R.id.rg_goods);
            waitFor(() -> goods.getChildCount() > 0);
        }
        return a;
    }

    private JSONObject onlyOrder() {
        synchronized (backend.store) {
            // Fails unless exactly one order exists, so a second order from one press would show
            // up here.
            assertEquals(1, backend.store.orders.size());
            return backend.store.orders.values().iterator().next();
        }
    }

    @Test
    public void vipScreenListsServerGoodsWithDiscountedPrice() throws Exception {
        Activity a = open(UnifyPayVipActivity.class);
        ViewGroup goods = a.findViewById(R.id.rg_goods);
        // The first goods is selected by default, so its price shows without a click.
        assertEquals("VIP月卡", text(goods.getChildAt(0), R.id.tv_info));
        assertEquals("￥12.00", text(a.getWindow().getDecorView(), R.id.tv_money));
        goods.getChildAt(2).performClick();
        // Picking the third goods shows its price next to the original one: 78.40 is 0.8 of 98.00.
        assertEquals("￥78.40", text(a.getWindow().getDecorView(), R.id.tv_money));
        assertEquals("￥98.00", text(a.getWindow().getDecorView(), R.id.tv_origin_money));
    }

    @Test
    public void unpaidAnswerShowsPayFailedAndLeavesUserNonVip() throws Exception {
        Activity a = open(UnifyPayVipActivity.class);
        a.findViewById(R.id.btn_pay).performClick();
        // With the default PayTask answer the pay fails; the order stays unpaid on the server and
        // neither the store's account nor the app's user becomes VIP.
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals("NOTPAY", onlyOrder().getString("status"));
        assertFalse(account.getBooleanValue("vip"));
        assertFalse(app.getAdManager().isVip());
    }

    @Test
    public void paymentTheTestCompletesMakesTheUserVip() throws Exception {
        PayTask.answer("9000", "{}");
        Activity a = open(UnifyPayVipActivity.class);
        a.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> {
            synchronized (backend.store) {
                return !backend.store.orders.isEmpty();
            }
        });
        // Marks the order paid on the server side; the waits below then advance the looper until
        // the app's user is VIP and the success dialog shows.
        PayApi.markPaid(onlyOrder().getLongValue("id"));
        waitFor(() -> app.getAdManager().isVip());
        waitFor(() -> "充值成功，VIP增加30天".equals(dialog()));
    }

    @Test
    public void noPayChannelAsksForAPaymentMethod() throws Exception {
        // fresh() without initChannels leaves no pay channel, so pressing pay asks for a method
        // and creates no order.
        PayManagerTest.fresh();
        Activity a = open(UnifyPayVipActivity.class);
        a.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "请选择支付方式".equals(toast()));
        assertTrue(backend.store.orders.isEmpty());
    }

    @Test
    public void donationIsSentInRoundedCentsAndAnEmptyAmountIsRefused() throws Exception {
        Activity a = open(UnifyDonateActivity.class);
        ((EditText) a.findViewById(R.id.et_money)).setText("");
        a.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "赞助金额不能小于1分钱".equals(dialog()));
        assertTrue(backend.store.orders.isEmpty());

        ((EditText) a.findViewById(R.id.et_money)).setText("19.99");
        ((EditText) a.findViewById(R.id.et_msg)).setText("加油");
        a.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> {
            synchronized (backend.store) {
                return !backend.store.orders.isEmpty();
            }
        });
        // 19.99 is sent as 1999 integer cents.
        assertEquals(1999, onlyOrder().getIntValue("fee"));
        // the device info every request carries, whichever test of the run this is
        JSONObject device = onlyOrder().getJSONObject("deviceInfo");
        assertEquals(app.getPackageName(), device.getString("pkgName"));
        assertEquals("android", device.getString("platform"));
        // the pay flow ends here, not in the next test
        waitFor(() -> "支付失败".equals(toast()));
    }

    /** The goods of this id has no discount. */
    private void noDiscount(long id) {
        // Removes the discount field in place under the store lock, so the next goods request
        // returns the plain price.
        synchronized (backend.store) {
            backend.store.goods.stream().filter(g -> g.getLongValue("id") == id).forEach(g -> g.remove("discount"));
        }
    }

    @Test
    public void goodsWithoutADiscountSellAtTheirPrice() throws Exception {
        noDiscount(1);
        noDiscount(3);
        // Without a discount the VIP price stays 12.00 and the original-price line is hidden; the
        // donate screen fills its amount field from its goods price.
        Activity vip = open(UnifyPayVipActivity.class);
        assertEquals("￥12.00", text(vip.getWindow().getDecorView(), R.id.tv_money));
        assertEquals(View.GONE, vip.findViewById(R.id.tv_origin_money).getVisibility());
        Activity donate = open(UnifyDonateActivity.class);
        assertEquals("6.00", text(donate.getWindow().getDecorView(), R.id.et_money));
    }

    @Test
    public void donationWithoutGoodsSendsTheAmountTypedIn() throws Exception {
        synchronized (backend.store) {
            backend.store.goods.removeIf(g -> "DONATE".equals(g.getString("type")));
        }
        // Built directly rather than through open(), which would wait for rows in the goods group;
        // it waits instead for the amount field to show 1.
        Activity a = Robolectric.buildActivity(UnifyDonateActivity.class).setup().get();
        waitFor(() -> "1".equals(text(a.getWindow().getDecorView(), R.id.et_money)));
        a.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        // The amount 1 is sent as 100 cents.
        assertEquals(100, onlyOrder().getIntValue("fee"));
    }

    @Test
    public void donateAfterLoginSendsOnlyAGuestToLogin() throws Exception {
        // With donate_after_login set, a signed-in user keeps the screen, while a guest's screen
        // finishes at once and starts the login screen.
        app.getConfig().put("donate_after_login", true);
        assertFalse(open(UnifyDonateActivity.class).isFinishing());
        app.setAdManager(null);
        Activity guest = open(UnifyDonateActivity.class);
        assertTrue(guest.isFinishing());
        assertEquals(UnifyLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    private void order(String json) {
        // A row with an orderStatus key goes to the score-mall orders, any other to the pay
        // orders; both maps are keyed by the id as a string.
        JSONObject o = JSON.parseObject(json);
        synchronized (backend.store) {
            (o.containsKey("orderStatus") ? backend.store.scoreOrders : backend.store.orders).put(o.getString("id"), o);
        }
    }

    private static String[] statuses(ListView list, int count) {
        String[] out = new String[count];
        for (int i = 0; i < count; i++) {
            // Builds each row with no view to reuse, so every status comes from a fresh bind.
            out[i] = text(list.getAdapter().getView(i, null, list), R.id.tv_status);
        }
        return out;
    }

    @Test
    public void orderListShowsEachOrdersStatusAndOnlyItsOwnDate() throws Exception {
        order("{id:1,accountId:7,payType:'ALIPAY_APP',status:'NOTPAY',fee:1200,title:'VIP月卡'}");
        order("{id:2,accountId:7,payType:'WECHAT_APP',status:'SUCCESS',fee:7840,title:'VIP年卡',successTime:'2024-05-01 10:20:00'}");
        ListView list = open(UnifyOrderActivity.class).findViewById(R.id.lv_order);
        // Two orders give an adapter count of 3, so the wait ends once both have loaded.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("未支付,已支付", String.join(",", statuses(list, 2)));
        // a recycled row shows no date for an order that has none
        View row = list.getAdapter().getView(1, null, list);
        // The success time is shown to the minute, without seconds.
        assertEquals("2024-05-01 10:20", text(row, R.id.tv_date));
        assertEquals("", text(list.getAdapter().getView(0, row, list), R.id.tv_date));
    }

    @Test
    public void scoreOrderListShowsStatusAndCopiesTheTrackingCode() throws Exception {
        // Fields shared by the three score orders; each call appends its own id and orderStatus,
        // and orderStatus routes it to the score-mall map.
        String row = "{accountId:7,payType:'ALIPAY_APP',payStatus:'NOT_PAY',fee:500,goodsFee:0,score:50,title:'保温杯',";
        order(row + "id:11,orderStatus:'CREATING'}");
        order(row + "id:12,orderStatus:'WAITING_DELIVERED',postageName:'顺丰',postageCode:'SF123'}");
        order(row + "id:13,orderStatus:'CANCEL'}");
        ListView list = open(UnifyScoreMallOrderActivity.class).findViewById(R.id.lv_order);
        // Three orders give an adapter count of 4.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("未支付,待发货,已关闭", String.join(",", statuses(list, 3)));
        // Row 1 is the order with a tracking code; its copy button puts postageCode on the
        // clipboard.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_copy_post_code).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF123", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
