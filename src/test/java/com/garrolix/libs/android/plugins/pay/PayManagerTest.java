/*
 * Robolectric tests of PayManager's channel setup and order routing. fresh() resets the singleton
 * by reflection, so channels from one test do not carry into the next. pay() builds a NOTPAY order
 * for one payType and turns whichever PayCallback method fires into a single string, waiting at
 * most 5 seconds. The expected strings pin each channel's error code and message when its SDK does
 * not pay.
 */
package com.garrolix.libs.android.plugins.pay;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.garrolix.libs.android.plugins.AdApplication;
import com.garrolix.libs.android.plugins.pay.callback.PayCallback;
import com.garrolix.libs.android.plugins.pay.model.PayChannel;
import com.garrolix.libs.android.plugins.wxpay.orders.Order;
import com.obvonor.stub.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** PayManager: channels from the server config, and pay() routed to the order's channel. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /** The one PayManager keeps its channels; each test starts with none. */
    static PayManager fresh() throws Exception {
        java.lang.reflect.Field f = PayManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clearing the static field makes the following getInstance() hand out a manager with no
        // channels.
        f.set(null, null);
        return PayManager.getInstance();
    }

    static String pay(PayManager pm, String payType) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        // Only payType differs between calls, so it alone decides which channel answers.
        Order order = new Order(JSON.parseObject("{id:1,status:'NOTPAY',aliPayInfo:'a=1',wxPrepayId:'p1',payType:'" + payType + "'}"));
        // Either callback completes the same future, with "<channel> paid" or "<channel> <code>
        // <msg>".
        pm.pay(null, order, new PayCallback() {
            public void onSuccess(PayChannel c, Map<String, Object> p) {
                answer.complete(c + " paid");
            }

            public void onError(PayChannel c, int code, String msg) {
                answer.complete(c + " " + code + " " + msg);
            }
        });
        return answer.get(5, TimeUnit.SECONDS);
    }

    private PayManager pm;

    @Before
    public void setUp() throws Exception {
        pm = fresh();
    }

    @Test
    public void payGoesToTheOrdersChannelAndTheSdksAnswerUnpaid() throws Exception {
        pm.initChannels(RuntimeEnvironment.getApplication(), JSON.parseObject("{can_ali_pay:true,can_wx_pay:true,can_google_pay:true}"));
        // All three flags are true, so three pay types are registered.
        assertEquals(3, pm.getPayTypes().size());
        assertEquals("ALIPAY_APP 2 pay faild", pay(pm, "ALIPAY_APP"));
        assertEquals("WECHAT_APP 1 pay method is not supported yet", pay(pm, "WECHAT_APP"));
        assertEquals("GOOGLE_PLAY 1 unsupported", pay(pm, "GOOGLE_PLAY"));
        // BALANCE is not among the configured channels, and it still gets an answer with code 1
        // instead of no callback at all.
        assertEquals("BALANCE 1 不支持的支付方式", pay(pm, "BALANCE"));
    }

    @Test
    public void onlyChannelsTheConfigEnablesAreRegistered() throws Exception {
        pm.initChannels(RuntimeEnvironment.getApplication(), JSON.parseObject("{can_ali_pay:false,can_wx_pay:true}"));
        assertEquals(Collections.singletonList(PayChannel.WECHAT_APP), pm.getPayTypes());
        // With can_ali_pay false only WECHAT_APP is registered, and an ALIPAY_APP order gets a
        // code-1 message of its own, not the one for BALANCE.
        assertEquals("ALIPAY_APP 1 不支持支付宝支付", pay(pm, "ALIPAY_APP"));
    }

    @Test
    public void orderStatusFindsTheOrderByItsNumber() throws Exception {
        Backend backend = Backend.start();
        // Order "21" for account 7 is seeded while this thread holds the store's monitor.
        synchronized (backend.store) {
            backend.store.orders.put("21", JSON.parseObject("{id:21,accountId:7,payType:'ALIPAY_APP',status:'SUCCESS',fee:1200}"));
        }
        CompletableFuture<String> answer = new CompletableFuture<>();
        // Looks up order "21" for account 7. The ok flag chooses between "id status" and "failed",
        // so a lookup that finds nothing fails the equality check.
        pm.queryOrderStatus((AdApplication) RuntimeEnvironment.getApplication(), "21", 7L,
                (ok, order) -> answer.complete(ok ? order.getId() + " " + order.getStatus() : "failed"));
        assertEquals("21 SUCCESS", answer.get(5, TimeUnit.SECONDS));
    }
}
