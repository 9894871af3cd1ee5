/*
 * Robolectric tests of the account flows: QQ-button login, the account centre, daily sign-in,
 * reward-ad score, logout and unregister, the score list, and score-mall exchange with payment.
 * Backend.start() gives a backend whose store maps the tests seed and read directly. Requests
 * finish on other threads, so waitFor alternates sleeping with idling the main looper until a UI
 * or store condition holds. Most tests begin with loginWithQq, which leaves the current UserInfo
 * on the application, reached through getAdManager.
 */
package com.garrolix.libs.android.plugins.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.AdApplication;
import com.garrolix.libs.android.plugins.ad.AdManager;
import com.garrolix.libs.android.plugins.callback2.ResultCallback;
import com.garrolix.libs.android.plugins.login.activity.UnifyAccountCenterActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyLoginActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyScoreListActivity;
import com.garrolix.libs.android.plugins.login.activity.UnifyScoreMallCartActivity;
import com.garrolix.libs.android.plugins.pay.PayManager;
import com.garrolix.libs.android.plugins.weixin.model.ScoreRecord;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.alipay.sdk.app.PayTask;
import com.obvonor.stub.backend.Backend;
import com.obvonor.stub.backend.PayApi;
import com.obvonor.tools.filebatch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Sign-in, the account centre and the score list against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Backend backend;
    private AdApplication app;

    @Before
    public void setUp() throws Exception {
        // A new backend for each test; the store fields read below belong to this instance.
        backend = Backend.start();
        app = (AdApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void vipAndLoginTypesFollowTheConfig() throws Exception {
        // Holds only if no user is set on the application when the test starts.
        assertFalse(AccountManager.isVipUser(app));
        app.setAdManager(new UserInfo(JSON.parseObject("{\"id\":1,\"vip\":true,\"user\":{\"token\":\"t\"}}")));
        assertTrue(AccountManager.isVipUser(app));
        // Of the three login types checked, only 2 is reported as enabled by this config.
        AccountManager.getInstance().initPlugins(app, JSON.parseObject("{\"can_qq_login\":true,\"can_google_login\":false}"));
        assertTrue(AccountManager.getInstance().hasLoginType(2));
        assertFalse(AccountManager.getInstance().hasLoginType(1));
        assertFalse(AccountManager.getInstance().hasLoginType(4));
    }

    @Test
    public void qqLoginReachesLoggedInAccountCenterAndNextStart() throws Exception {
        ActivityController<UnifyAccountCenterActivity> center = Robolectric.buildActivity(UnifyAccountCenterActivity.class).setup();
        center.get().findViewById(R.id.btn_login).performClick();
        // For a guest, the login button must open UnifyLoginActivity.
        assertEquals(UnifyLoginActivity.class.getName(), shadowOf(center.get()).getNextStartedActivity().getComponent().getClassName());
        UserInfo user = loginWithQq();
        assertEquals(user.getToken(), AccountManager.getInstance().getCachedToken(app));
        // Pausing and resuming makes the centre reload with the logged-in user. The nickname
        // arrives asynchronously, hence the waitFor.
        center.pause().resume();
        waitFor(() -> user.getName().equals(text(center.get(), R.id.tv_nick)));
        assertEquals("账号ID：  " + user.getId(), text(center.get(), R.id.tv_account_id));

        // The in-memory user is cleared while the cached token is kept. Login type 3 with empty
        // params must then bring back the same account id.
        app.setAdManager(null);
        List<Integer> answers = new ArrayList<>();
        AccountManager.getInstance().login(center.get(), 3, new HashMap<>(), record(answers));
        waitFor(() -> !answers.isEmpty());
        assertEquals(user.getId(), app.getAdManager().getId());
    }

    @Test
    public void signInOnceADay() throws Exception {
        // A copy of the user as it was before signing in, set back on the application further
        // down.
        UserInfo stale = loginWithQq();
        UnifyAccountCenterActivity center = Robolectric.buildActivity(UnifyAccountCenterActivity.class).setup().get();
        waitFor(() -> "0".equals(text(center, R.id.tv_points)));
        center.findViewById(R.id.btn_add_score).performClick();
        waitFor(() -> "10".equals(text(center, R.id.tv_points)));

        // The second click goes out with the pre-sign-in UserInfo. The refusal dialog and the
        // score still at 10 show that the second sign-in on the same day is refused.
        app.setAdManager(stale);
        center.findViewById(R.id.btn_add_score).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("今天已签到，明天再来吧", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertEquals(10, backend.store.account(stale.getToken()).getIntValue("score"));
    }

    @Test
    public void rewardAdAddsTheServersRewardScoreOnce() throws Exception {
        UserInfo user = loginWithQq();
        // With ads enabled and the backend's ad config applied, the second click on btn_add_score
        // earns a reward-video score, not a second sign-in.
        app.setAdsEnabled(true);
        AdManager.getInstance().applyConfig(app, backend.store.config);
        UnifyAccountCenterActivity center = Robolectric.buildActivity(UnifyAccountCenterActivity.class).setup().get();
        waitFor(() -> "0".equals(text(center, R.id.tv_points)));
        center.findViewById(R.id.btn_add_score).performClick();
        waitFor(() -> "10".equals(text(center, R.id.tv_points)));
        center.findViewById(R.id.btn_add_score).performClick();
        waitFor(() -> "15".equals(text(center, R.id.tv_points)));
        JSONObject acc = backend.store.account(user.getToken());
        assertEquals(15, acc.getIntValue("score"));
        List<JSONObject> ledger = backend.store.scoreLedger.get(acc.getString("id"));
        assertEquals(2, ledger.size());
        // Ledger entries are keyed by account id. 10 from sign-in plus 5 from the reward gives 15,
        // and the second entry holds the 5.
        assertEquals(5, ledger.get(1).getIntValue("chage"));
    }

    @Test
    public void failedDeductionAnswersOnce() throws Exception {
        loginWithQq();
        // Pointing the API at a path that does not exist makes the deduction request fail.
        app.setApiUrl(app.getApiUrl() + "/missing");
        List<Integer> answers = Collections.synchronizedList(new ArrayList<>());
        AccountManager.getInstance().deductScore(app, 5, "test", (ok, code) -> answers.add(code));
        waitFor(() -> !answers.isEmpty());
        // The pause gives a second callback time to arrive, so exactly one answer, 999999, must be
        // recorded.
        Thread.sleep(300);
        assertEquals(Collections.singletonList(999999), answers);
    }

    @Test
    public void logoutLeavesAGuestForTheNextStart() throws Exception {
        loginWithQq();
        UnifyAccountCenterActivity center = Robolectric.buildActivity(UnifyAccountCenterActivity.class).setup().get();
        // Logout clears the user and the cached token. A following login of type 3 then fails with
        // code 2, which record stores as -2.
        confirmMenu(center, R.id.action_logout);
        assertNull(app.getAdManager());
        assertEquals("", AccountManager.getInstance().getCachedToken(app));
        List<Integer> answers = new ArrayList<>();
        AccountManager.getInstance().login(center, 3, new HashMap<>(), record(answers));
        assertEquals(-2, (int) answers.get(0));
    }

    @Test
    public void addScoreButtonWorksAgainAfterLogout() throws Exception {
        loginWithQq();
        UnifyAccountCenterActivity center = Robolectric.buildActivity(UnifyAccountCenterActivity.class).setup().get();
        waitFor(() -> "0".equals(text(center, R.id.tv_points)));
        center.findViewById(R.id.btn_add_score).performClick();
        waitFor(() -> "10".equals(text(center, R.id.tv_points)));
        // A successful sign-in disables the button, and logout must enable it again.
        assertFalse(center.findViewById(R.id.btn_add_score).isEnabled());
        confirmMenu(center, R.id.action_logout);
        assertTrue(center.findViewById(R.id.btn_add_score).isEnabled());
    }

    @Test
    public void unregisterRemovesTheAccount() throws Exception {
        UserInfo user = loginWithQq();
        UnifyAccountCenterActivity center = Robolectric.buildActivity(UnifyAccountCenterActivity.class).setup().get();
        confirmMenu(center, R.id.action_unregister);
        // Unregister completes asynchronously. It must remove the backend account and empty the
        // cached token.
        waitFor(() -> app.getAdManager() == null);
        assertNull(backend.store.account(user.getToken()));
        assertEquals("", AccountManager.getInstance().getCachedToken(app));
    }

    @Test
    public void guestOpeningScoresGoesToLogin() {
        UnifyAccountCenterActivity center = Robolectric.buildActivity(UnifyAccountCenterActivity.class).setup().get();
        RecyclerView menus = center.findViewById(R.id.clv_menus);
        // Rows exist as children only after the RecyclerView is laid out, so it is measured and
        // laid out by hand before they are searched.
        menus.measure(0, 0);
        menus.layout(0, 0, 1000, 2000);
        for (int i = 0; i < menus.getChildCount(); i++) {
            View row = menus.getChildAt(i);
            // The row is found by its label text, not by its position.
            if ("我的积分".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.performClick();
            }
        }
        assertEquals(UnifyLoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scoreListShowsTheLedgerAndLoadsTheNextPage() throws Exception {
        UserInfo user = loginWithQq();
        List<JSONObject> ledger = new ArrayList<>();
        // Twelve entries with chage 1 to 12 and created times that increase with them; the list
        // must show them newest first, so 记录12 is at position 0.
        for (int i = 1; i <= 12; i++) {
            ledger.add(JSON.parseObject("{\"info\":\"记录" + i + "\",\"chage\":" + i + ",\"created\":" + (1700000000000L + i) + "}"));
        }
        // Seeded under the user id as a string, the same key the reward test reads the ledger by.
        backend.store.scoreLedger.put(String.valueOf(user.getId()), ledger);
        UnifyScoreListActivity list = Robolectric.buildActivity(UnifyScoreListActivity.class).setup().get();
        ListView view = list.findViewById(R.id.lv_scores);
        waitFor(() -> view.getAdapter().getCount() == 12);
        assertEquals("记录12", ((ScoreRecord) view.getAdapter().getItem(0)).getInfo());
        assertEquals(2, ((ScoreRecord) view.getAdapter().getItem(11)).getViewType());
        // Position 11 holds the row of view type 2. Clicking it must grow the adapter from 12 to
        // 14 items, with 记录1 at position 12.
        view.performItemClick(null, 11, 11);
        waitFor(() -> view.getAdapter().getCount() == 14);
        assertEquals("记录1", ((ScoreRecord) view.getAdapter().getItem(12)).getInfo());
    }

    @Test
    public void exchangeShortOfPointsSaysSo() throws Exception {
        // Goods 1 costs 100 points (500 before and 400 after in the paid test), so 50 is too few.
        // The refusal must come before any score order is created.
        exchange(1, 50);
        waitFor(() -> ShadowToast.getLatestToast() != null
                && "积分不足".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tips)).getText().toString()));
        assertTrue(backend.store.scoreOrders.isEmpty());
    }

    @Test
    public void unpaidExchangeCancelsTheOrder() throws Exception {
        // Payment is not answered with success here, so the created order must end up as CANCEL
        // and the 500 points stay untouched.
        exchange(1, 500);
        waitFor(() -> backend.store.scoreOrders.values().stream().anyMatch(o -> "CANCEL".equals(o.getString("orderStatus"))));
        assertEquals(500, backend.store.account(app.getAdManager().getToken()).getIntValue("score"));
    }

    @Test
    public void paidExchangeWaitsForDeliveryWithFewerPoints() throws Exception {
        // Sets the answer the payment SDK gives. The finally block sets "6001" again so that tests
        // run later do not get this success.
        PayTask.answer("9000", "{\"trade_no\":\"A1\",\"out_trade_no\":\"T1\"}");
        try {
            exchange(1, 500);
            waitFor(() -> !backend.store.scoreOrders.isEmpty());
            JSONObject order = backend.store.scoreOrders.values().iterator().next();
            PayApi.markPaid(order.getLongValue("id"));
            // Polls up to 20 times, sleeping 100 ms and idling up to 2 s of main-looper time each
            // round, until the success dialog appears.
            for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            }
            assertEquals("订单支付成功，我们会在第一时间为您发货", text(ShadowDialog.getLatestDialog(), android.R.id.message));
            assertEquals("WAITING_DELIVERED", order.getString("orderStatus"));
            // 500 - 400: the 100 points for goods 1 are deducted only after payment.
            assertEquals(400, backend.store.account(app.getAdManager().getToken()).getIntValue("score"));
        } finally {
            PayTask.answer("6001", "");
        }
    }

    /** A logged-in user with these points exchanges a score good, address filled in, Alipay chosen. */
    private UnifyScoreMallCartActivity exchange(long goodsId, int points) throws Exception {
        UserInfo user = loginWithQq();
        backend.store.account(user.getToken()).put("score", points);
        // PayManager keeps its channels in a singleton. Nulling the instance field by reflection
        // gives a new manager, configured from the backend's config.
        Field instance = PayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PayManager.getInstance().initChannels(app, backend.store.config);
        Intent intent = new Intent(app, UnifyScoreMallCartActivity.class).putExtra("KGI", goodsId);
        UnifyScoreMallCartActivity cart = Robolectric.buildActivity(UnifyScoreMallCartActivity.class, intent).setup().get();
        // The form is filled and btn_pay clicked only after tv_title2 shows text, so the screen's
        // asynchronous load has run first.
        waitFor(() -> !text(cart, R.id.tv_title2).isEmpty());
        ((EditText) cart.findViewById(R.id.et_name)).setText("小明");
        ((EditText) cart.findViewById(R.id.et_cell)).setText("13800000000");
        ((EditText) cart.findViewById(R.id.et_region)).setText("北京市海淀区");
        cart.findViewById(R.id.btn_pay).performClick();
        return cart;
    }

    /** The login screen's QQ button through the QQ stand-in and /api/app/account/login/qq. */
    private UserInfo loginWithQq() throws Exception {
        // Plugins are initialised from the backend config before UnifyLoginActivity is built.
        AccountManager.getInstance().initPlugins(app, backend.store.config);
        UnifyLoginActivity login = Robolectric.buildActivity(UnifyLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_qq).performClick();
        // The login screen finishes once login completes, and the user is then read back from the
        // application.
        waitFor(login::isFinishing);
        return app.getAdManager();
    }

    private static void confirmMenu(UnifyAccountCenterActivity center, int item) {
        shadowOf(center).clickMenuItem(item);
        // The first idle lets the confirmation dialog show. The one after the click runs whatever
        // the positive button posted.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Records the login callback: the type on success, minus the code on failure. */
    private static ResultCallback record(List<Integer> answers) {
        return new ResultCallback() {
            @Override
            public void onSuccess(int type, Map<String, Object> data) {
                answers.add(type);
            }

            @Override
            public void onFailure(int type, int errorCode, String reason) {
                // Negated so that failures and successes share one list; error code 2, for
                // example, becomes -2.
                answers.add(-errorCode);
            }
        };
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 50 ms, about 20 s. The condition is checked before each sleep and
        // the main looper idled after it, and the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
