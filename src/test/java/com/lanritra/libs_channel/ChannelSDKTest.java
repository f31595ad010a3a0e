/*
 * Checks ChannelSDK against TheeOperate, mostly through the messages the SDK logs and the
 * CallBackAll calls recorded in calls and logins. TheeOperate keeps its user and billing state in
 * statics that outlive a test, so setUp clears both before building a fresh Activity. JUnit gives
 * each test its own ChannelSDK. laterLaunch prepares an initialised SDK, and the role and pay
 * helpers build the beans the payment path needs.
 */
package com.lanritra.libs_channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.mivaria.operate.api.TheeOperate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelSDKTest {
    /**
     * Records each CallBackAll call in order, with a pay result stored as 'pay ' plus its message.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<CsdkLoginBean> logins = new ArrayList<>();
    private final CallBackAll callBack = new CallBackAll() {
        public void authSuccess() { calls.add("auth"); }
        public void loginSuccess(CsdkLoginBean bean) { calls.add("login"); logins.add(bean); }
        public void logoutSuccess() { calls.add("logout"); }
        public void paySuccess(String msg) { calls.add("pay " + msg); }
    };
    private final CsdkViewInf sdk = new ChannelSDK();
    private Activity activity;

    @Before
    public void setUp() {
        TheeOperate.logout();
        TheeOperate.setPaidForTest(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Collects the messages TheeOperate logged under its tag, in order, so tests can see what
     * reached the SDK.
     */
    private List<String> sdkLog() {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TheeOperate")) msgs.add(item.msg);
        return msgs;
    }

    /**
     * A prefix match, so a log line with extra trailing detail still counts.
     */
    private boolean sdkGot(String prefix) {
        for (String msg : sdkLog()) if (msg.startsWith(prefix)) return true;
        return false;
    }

    private void laterLaunch() {
        // Marks the app as launched before, so csdkInit takes the immediate-init path instead of
        // waiting for csdkOnRestart.
        activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("isFirstLaunch", false).commit();
        sdk.csdkInit(activity, callBack);
    }

    private RoleInfoBean role() {
        RoleInfoBean role = new RoleInfoBean();
        role.setServer_id("s1");
        role.setServer_name("一区");
        role.setRole_id("r9");
        role.setRole_name("勇者");
        role.setRole_level(12);
        return role;
    }

    private void pay() {
        PayOrderInfoBean order = new PayOrderInfoBean();
        order.setAmount(600);
        order.setProductName("60钻石");
        DeepCreateResponse res = new DeepCreateResponse();
        res.setOrderid("ord-1");
        sdk.csdkPay(activity, order, res, null);
    }

    @Test
    public void appStartHandsApplicationToSdk() {
        sdk.csdkAppOnCreate(activity.getApplication());
        assertTrue(sdkGot("onGameStart"));
    }

    @Test
    public void firstLaunchInitsOnRestartAndSavesFlag() {
        sdk.csdkInit(activity, callBack);
        // With no saved flag this is a first launch, so csdkInit alone must not initialise.
        assertFalse(sdkGot("init"));
        sdk.csdkOnRestart(activity);
        assertTrue(sdkGot("init gameId=10001"));
        assertEquals(List.of("auth"), calls);
        // Reading with default true proves that the key was written as false.
        assertFalse(activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("isFirstLaunch", true));
    }

    @Test
    public void laterLaunchReportsAuthAfterThreeSeconds() {
        laterLaunch();
        // 2.9 s stops just short of the three-second auth delay, and the further 0.2 s goes just
        // past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("auth"), calls);
        sdk.csdkOnRestart(activity);
        // A later csdkOnRestart must not initialise a second time.
        assertEquals(1, sdkLog().stream().filter(m -> m.startsWith("init")).count());
    }

    @Test
    public void loginOpensSdkOnceThenReportsCurrentUser() {
        laterLaunch();
        sdk.csdkLogin(activity, null);
        sdk.csdkLogin(activity, null);
        // The second csdkLogin reuses the logged-in user: one SDK login is logged, yet
        // loginSuccess fires twice with identical data.
        assertEquals(1, sdkLog().stream().filter(m -> m.equals("login")).count());
        assertEquals(2, logins.size());
        CsdkLoginBean first = logins.get(0);
        assertEquals(first.getOpenId(), first.getUserId());
        assertNotEquals(null, first.getToken());
        assertEquals(first.getToken(), logins.get(1).getToken());
        assertEquals(first.getOpenId(), logins.get(1).getOpenId());
    }

    @Test
    public void logoutReachesLogoutSuccess() {
        laterLaunch();
        sdk.csdkLogin(activity, null);
        sdk.csdkLogout(activity, null);
        assertTrue(calls.contains("logout"));
        assertFalse(TheeOperate.isLogin());
    }

    @Test
    public void roleIsSentToSdk() {
        sdk.csdkUpRoleMsg(activity, role(), null);
        // The trailing comma ends the prefix at roleLevel, so any further fields in the SDK's role
        // text do not matter.
        assertTrue(sdkGot("sendRoleInfo {serverId=s1, serverName=一区, roleId=r9, roleName=勇者, roleLevel=12,"));
    }

    @Test
    public void payNeedsRoleAndPaidBilling() {
        laterLaunch();
        pay();
        // Without an uploaded role, the payment stops before recharge.
        assertFalse(sdkGot("recharge"));
        sdk.csdkUpRoleMsg(activity, role(), null);
        pay();
        // Order, order id and role are merged into one recharge, and unpaid billing gives no
        // paySuccess.
        assertTrue(sdkGot("recharge {amount=600, orderId=ord-1, productName=60钻石, serverId=s1, serverName=一区, roleId=r9, roleName=勇者, roleLevel=12}"));
        assertFalse(calls.contains("pay 充值成功"));
        TheeOperate.setPaidForTest(true);
        pay();
        // With paid billing, the same payment reports paySuccess with 充值成功.
        assertTrue(calls.contains("pay 充值成功"));
    }

    @Test
    public void exitCancelledKeepsGameRunning() {
        sdk.csdkExit(activity, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button answers false, which must neither finish the Activity nor destroy
        // the SDK.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(sdkGot("destroy"));
    }

    @Test
    public void destroyReleasesSdk() {
        laterLaunch();
        sdk.csdkOnDestroy(activity);
        // After destroy the SDK is no longer initialised, and setUp logged the user out, so login
        // gives no loginSuccess.
        sdk.csdkLogin(activity, null);
        assertTrue(logins.isEmpty());
    }
}
