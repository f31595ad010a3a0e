/*
 * Runs one game session end to end under Robolectric and prints each step. The channel is reached
 * only through CsdkViewInf, with its lifecycle and account calls made in the order ChannelSDKTest
 * checks. An H5 script is then fetched from a local HTTP server through MyX5WebviewClient,
 * rewritten by a WebEngineConf rule and sped up. Finally the exit dialog is confirmed.
 */
package com.lanritra.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.mivaria.operate.dll.WebClient.MyX5WebviewClient;
import com.mivaria.operate.dll.WebClient.WebEngineConf;
import com.mivaria.operate.dll.WebEnginePreHook;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

/**
 * The host's part, not a test: plays the game's CSDK base around ChannelSDK and the X5 WebView
 * around MyX5WebviewClient, then quits the game as a player would (the process ends).
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    @Test
    public void play() throws Exception {
        // Echoes android.util.Log output, the SDK's own log lines included, to stdout between the
        // GAME lines.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loaded by name and held as the abstract base, the way the base project reaches a
        // channel; newInstance needs a public no-argument constructor.
        CsdkViewInf channel = (CsdkViewInf) Class.forName("com.lanritra.libs_channel.ChannelSDK").newInstance();
        // Every result comes back through this callback, since the ActionCallBack arguments below
        // are null.
        CallBackAll game = new CallBackAll() {
            public void authSuccess() { System.out.println("GAME authSuccess"); }
            public void loginSuccess(CsdkLoginBean bean) {
                System.out.println("GAME loginSuccess openId=" + bean.getOpenId() + " token=" + bean.getToken());
            }
            public void logoutSuccess() { System.out.println("GAME logoutSuccess"); }
            public void paySuccess(String msg) { System.out.println("GAME paySuccess " + msg); }
        };

        System.out.println("== app start, first launch");
        channel.csdkAppOnCreate(activity.getApplication());
        channel.csdkInit(activity, game);
        // On a first launch, init waits for csdkOnRestart, which also saves isFirstLaunch as
        // false.
        channel.csdkOnRestart(activity);
        System.out.println("== later launch");
        // This second init sees the saved flag, initialises at once and posts authSuccess three
        // seconds later, so the clock is advanced before login.
        channel.csdkInit(activity, game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("== login, role, pay, logout");
        channel.csdkLogin(activity, null);
        RoleInfoBean role = new RoleInfoBean();
        role.setServer_id("1");
        role.setServer_name("一区");
        role.setRole_id("1001");
        role.setRole_name("勇者");
        role.setRole_level(10);
        // The role goes first, because a payment made without one does not reach the SDK's
        // recharge.
        channel.csdkUpRoleMsg(activity, role, null);
        PayOrderInfoBean order = new PayOrderInfoBean();
        order.setAmount(600);
        order.setProductName("60钻石");
        DeepCreateResponse created = new DeepCreateResponse();
        created.setOrderid("order-1");
        // Amount and product come from order, and the order id order-1 comes from created.
        channel.csdkPay(activity, order, created, null);
        // Billing answers unpaid unless setPaidForTest(true) is called, and this run never calls
        // it.
        System.out.println("GAME the stand-in billing answers unpaid: no paySuccess");
        channel.csdkLogout(activity, null);

        System.out.println("== H5 game in the X5 WebView");
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "var Game = { tick: function (dt) { return dt * 1; } };".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // #SpeedUpWord is replaced by the empty speedUpWord, so 'dt * 1' becomes 'dt *
        // jsgearJs.speed' and the printed script returns dt * jsgearJs.speed.
        WebEngineConf.init("{'isWebSpeedUp':true,'filename':'game.js','changeword':'dt * 1',"
                + "'replaceword':'dt * jsgearJs.speed#SpeedUpWord','speedUpWord':''}");
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        MyX5WebviewClient client = new MyX5WebviewClient();
        webView.setWebViewClient(client);
        final Uri uri = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/game.js");
        WebResourceResponse response = client.shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of("Accept", "*/*"); }
        });
        // Stopping before the body is read relies on the response already holding the rewritten
        // script.
        server.stop(0);
        System.out.println("WEB rewritten script: " + new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        // Because the rule contains jsgearJs, this posts a javascript:changewebspeed(2.0) load to
        // the main looper, and idle then runs it.
        WebEnginePreHook.getMyWebViewClientInterface().changespped(2.0);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("WEB loaded: " + shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());

        System.out.println("== exit, confirmed");
        // csdkExit shows the SDK's quit dialog, and clicking its positive button answers quit.
        channel.csdkExit(activity, null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching this line means the confirmed quit returned instead of ending the process.
        throw new AssertionError("the confirmed quit did not end the game");
    }
}
