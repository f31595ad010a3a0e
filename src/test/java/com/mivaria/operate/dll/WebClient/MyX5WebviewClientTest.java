/*
 * Tests MyX5WebviewClient against a local HTTP server that serves a script chosen by path and
 * records every path it is asked for, so a test can tell which requests were actually fetched.
 * conf installs new WebEngineConf rules and a fresh client on the same X5 WebView. load calls
 * shouldInterceptRequest directly with a chosen Accept header, and a null result means the WebView
 * loads the resource itself. Two semaphores let a test hold one fetch open on the server while
 * another request runs.
 */
package com.mivaria.operate.dll.WebClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.mivaria.operate.dll.WebEnginePreHook;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class MyX5WebviewClientTest {
    static final String GAME_JS = "var game = {};\ngame.tick = function (dt) { this.speed=1; return dt; };\n";
    static final String CC_JS = "cc.Scheduler = function (dt) { dt *= this._timeScale; t *= this.timeScale; };";
    private final List<String> hits = new ArrayList<>();
    /**
     * slowReached tells the test that a /slow handler has started, and slowRelease holds that
     * handler until the test lets it finish.
     */
    private final Semaphore slowReached = new Semaphore(0), slowRelease = new Semaphore(0);
    private HttpServer server;
    private WebView webView;
    private MyX5WebviewClient client;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.add(path);
            if (path.startsWith("/slow")) {
                slowReached.release();
                slowRelease.acquireUninterruptibly();
            }
            // Paths containing short get a script lacking the change words, paths containing cc
            // get CC_JS and the rest get GAME_JS, so /slow/cc.js gets CC_JS.
            byte[] body = (path.contains("short") ? "var a=1;" : path.contains("cc") ? CC_JS : GAME_JS)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/javascript");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // A thread pool lets the blocked /slow handler and later requests run side by side; the
        // default executor would serve them one at a time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Rules are installed first and a new client is set afterwards, so each phase of a test works
     * with its own client on the same WebView.
     */
    private void conf(String json) {
        WebEngineConf.init(json);
        client = new MyX5WebviewClient();
        webView.setWebViewClient(client);
    }

    /**
     * Builds the URL on the server's actual port and calls the client directly.
     */
    private WebResourceResponse load(String path, String accept) {
        final Uri uri = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path);
        return client.shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of("Accept", accept); }
        });
    }

    private static String body(WebResourceResponse response) throws Exception {
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Worked example: #SpeedUpWord becomes window.gear, so this.speed=1 turns into
     * this.speed=window.gear.
     */
    private static final String OWN_RULE = "{'isWebSpeedUp':true,'filename':'game.js','changeword':'this.speed=1',"
            + "'replaceword':'this.speed=#SpeedUpWord','speedUpWord':'window.gear'}";

    @Test
    public void speedUpOffPassesEveryRequestThrough() {
        conf("{'isWebSpeedUp':false,'filename':'game.js','changeword':'a','replaceword':'b'}");
        assertNull(load("/game.js", "*/*"));
        // Nothing is intercepted, and the server is never asked for the script.
        assertTrue(hits.isEmpty());
    }

    @Test
    public void ownRuleRewritesServedScriptOnly() throws Exception {
        conf(OWN_RULE);
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        WebResourceResponse response = load("/game.js", "*/*");
        assertEquals(GAME_JS.replace("this.speed=1", "this.speed=window.gear"), body(response));
        // The fetch must leave the process-wide default hostname verifier as it was.
        assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
        assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
        // A query ending in .png, and Accept headers that open with image/webp or text/css, pass
        // through without a fetch, as the single entry in hits confirms.
        assertNull(load("/game.js?v=1.png", "*/*"));
        assertNull(load("/game.js", "image/webp,*/*"));
        assertNull(load("/game.js", "text/css,*/*;q=0.1"));
        assertEquals(List.of("/game.js"), hits);
        // A script with the same file name but no change word comes back unchanged.
        assertEquals("var a=1;", body(load("/short/game.js", "*/*")));

        // #add_speed_word as both change and replace word appends speedUpWord to the end of the
        // script, even with text/html first in Accept.
        conf("{'isWebSpeedUp':true,'filename':'game.js','changeword':'#add_speed_word',"
                + "'replaceword':'#add_speed_word','speedUpWord':';gear();'}");
        assertEquals(GAME_JS + ";gear();", body(load("/game.js", "text/html,*/*")));
    }

    @Test
    public void defaultRulesRewriteCcAndAppendToEgret() throws Exception {
        // filename none keeps the rule at the top level from matching, so only the default rules
        // apply; the egret rule has no change word and appends speedUpWord.
        conf("{'isWebSpeedUp':true,'is_default':true,'filename':'none','speedUpWord':';egretGear();',"
                + "'webinfocc':{'file_name':'.*/cc[.]js','change_word':'dt *= this._timeScale;','replace_word':'dt *= gear;'},"
                + "'webinfolaya':{'file_name':'.*/laya[.]js','change_word':'x','replace_word':'y'},"
                + "'webinfococos':{'file_name':'cocos2d-js-min','change_word':'x','replace_word':'y'},"
                + "'webinfo_egret':{'file_name':'.*/egret[.]js'}}");
        // The expected text has both scale steps of CC_JS replaced by dt *= gear;.
        String ccRewritten = "cc.Scheduler = function (dt) { dt *= gear; dt *= gear; };";
        assertEquals(ccRewritten, body(load("/cc.js", "*/*")));
        assertEquals(GAME_JS + ";egretGear();", body(load("/egret.js", "*/*")));
        assertNull(load("/other.js", "*/*"));

        // a laya script intercepted while the cc script is still being fetched
        FutureTask<WebResourceResponse> slowCc = new FutureTask<>(() -> load("/slow/cc.js", "*/*"));
        // The cc fetch runs on its own thread and stops inside the server handler.
        new Thread(slowCc).start();
        // Waits up to ten seconds for the handler, then intercepts a laya script in the meantime;
        // the cc result must still use the cc rule.
        assertTrue(slowReached.tryAcquire(10, TimeUnit.SECONDS));
        load("/laya.js", "*/*");
        slowRelease.release();
        assertEquals(ccRewritten, body(slowCc.get()));
    }

    @Test
    public void speedChangeRunsInWebViewOnlyWithJsgear() throws Exception {
        conf(OWN_RULE);
        load("/game.js", "*/*");
        // With no jsgearJs in the rule, a speed change is only stored in the config.
        WebEnginePreHook.getMyWebViewClientInterface().changespped(2.0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2.0, WebEngineConf.getInstance().getCurrentSpeed(), 0);
        // getView exposes the platform WebView, whose Robolectric shadow records the last loadUrl;
        // here no URL has been loaded.
        assertNull(shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());

        conf(OWN_RULE.replace("this.speed=#SpeedUpWord", "jsgearJs(#SpeedUpWord)"));
        load("/game.js", "*/*");
        WebEngineConf.getInstance().setCurrentSpeed(3.0);
        // A speed set directly in the config reaches the page on the next intercepted request,
        // even one for an unrelated image.
        load("/other.png", "*/*");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:changewebspeed(3.0)", shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
        // changespped now loads changewebspeed with the new value once the posted task runs.
        WebEnginePreHook.getMyWebViewClientInterface().changespped(0.5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:changewebspeed(0.5)", shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
    }
}
