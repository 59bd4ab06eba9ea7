/*
 * Robolectric tests of the home screen, WebViewActivity, driven through FakeAdNetwork and Host. A
 * test reaches the page either through the launch screen's real hand-off in openHome or by
 * building the activity directly. It then calls the WebView's clients, the key handling and the
 * banner popup, and checks the requests the fake server recorded. setUp starts a new server for
 * each test. tearDown pauses the activity before stopping the server, and pausing clears the
 * banner timer, so the timer does not outlive its server.
 */
package com.pelbelio.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final String LINK = "http://www.example.com/";

    private FakeAdNetwork network;
    /**
     * Set only by openHome. Tests that build their own activity leave it null, which tearDown
     * checks before pausing.
     */
    private ActivityController<WebViewActivity> controller;

    @Before
    public void setUp() throws Exception {
        network = new FakeAdNetwork();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause();
        }
        network.stop();
    }

    // Reaches the home page as the app does: the launch screen gets no splash ad and opens it.
    private WebView openHome() {
        // network.launch() returns the intent that MainActivity started. With the default no-ad
        // splash answer, that intent names WebViewActivity, so the home screen is built with the
        // same extras the app passed.
        controller = Robolectric.buildActivity(WebViewActivity.class, network.launch()).setup();
        WebView webView = controller.get().findViewById(R.id.webview);
        // The page URL comes from the config answer, so the load happens only after that answer
        // arrives. The wait is capped at 10 s.
        Host.runUntil(() -> shadowOf(webView).getLastLoadedUrl() != null, 10);
        return webView;
    }

    /**
     * The latest popup the application has seen, which may already be dismissed, so callers also
     * check isShowing.
     */
    private static PopupWindow banner() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void loadsTheConfiguredPageWithItsBridgeAndAlerts() {
        WebView webView = openHome();

        assertEquals(FakeAdNetwork.HOME, shadowOf(webView).getLastLoadedUrl());
        // The activity itself is the JavaScript bridge, registered under the name android.
        assertSame(controller.get(), shadowOf(webView).getJavascriptInterface("android"));
        boolean[] confirmed = {false};
        // confirmed[0] becomes true only through done.getResult(). It is checked without clicking
        // the dialog, so the alert handler must confirm the result by itself.
        JsResult result = new JsResult(done -> confirmed[0] = done.getResult());
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, FakeAdNetwork.HOME, "hello", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("hello", shadowOf(dialog).getMessage());
        assertTrue(confirmed[0]);
    }

    @Test
    public void failedConfigLoadsTheChannelPage() {
        String channel = "http://console.channel.example/channel.html?app_id=YOUR_APP_ID&cid=YOUR_CHANNEL_ID&uid=YOUR_USER_ID";
        // A dropped connection makes the config call fail, and the page falls back to the fixed
        // channel URL.
        network.answer(FakeAdNetwork.CONFIG, new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        assertEquals(channel, shadowOf(openHome()).getLastLoadedUrl());

        // A non-JSON body must also fall back. This second activity is built without the launch
        // intent, so the fallback cannot depend on its extras.
        network.answer(FakeAdNetwork.CONFIG, "<html>busy</html>");
        WebView webView = Robolectric.buildActivity(WebViewActivity.class).setup().get().findViewById(R.id.webview);
        Host.runUntil(() -> shadowOf(webView).getLastLoadedUrl() != null, 10);
        assertEquals(channel, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void keyAndCloseBeforeThePageAddressArrives() {
        // The two-second header delay keeps the page address pending while the back key and the
        // full teardown run. The test has no asserts: it passes only if neither step throws
        // without a loaded page and the late answer causes no error.
        network.answer(FakeAdNetwork.CONFIG, new MockResponse().setBody("{}").setHeadersDelay(2, TimeUnit.SECONDS));
        ActivityController<WebViewActivity> early = Robolectric.buildActivity(WebViewActivity.class).setup();

        early.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        early.pause().stop().destroy();
    }

    @Test
    public void urlRulesAndBack() {
        WebView webView = openHome();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A google URL is consumed and shows a toast. An apk URL is not consumed but also starts a
        // VIEW intent. Any other URL loads in place.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.google.com/"));
        assertEquals("国内不能访问google,拦截该url", ShadowToast.getTextOfLatestToast());
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://cdn.adnetwork.example/sme/zs.apk"));
        // The apk intent is already queued by the call above, so a one-second wait is enough.
        Intent apk = Host.nextStarted(1);
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals(Uri.parse("http://cdn.adnetwork.example/sme/zs.apk"), apk.getData());
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://home.example/next.html"));

        // With history, back calls goBack and is consumed. Without history, goBack is not called
        // again and the banner timer is null afterwards.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(controller.get().timer);
    }

    @Test
    public void bannerAdIsShownTrackedAndDismissed() {
        network.answer(FakeAdNetwork.BANNER, FakeAdNetwork.ad("<b>banner</b>", "b"));
        WebView webView = openHome();

        Host.pageStarted(webView, FakeAdNetwork.HOME);
        Host.runUntil(() -> banner() != null && banner().isShowing(), 10);
        // The banner request carries the IP from the IP answer that the launch screen kept.
        assertTrue(network.request(FakeAdNetwork.BANNER).contains("&ip=198.51.100.7&"));
        ViewGroup content = (ViewGroup) banner().getContentView();
        // Popup layout: the content view holds a container at index 0 whose first child is the ad
        // WebView, and the close image at index 1.
        WebView bannerWebview = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("<b>banner</b>", shadowOf(bannerWebview).getLastLoadDataWithBaseURL().data);
        // The impression tracker is awaited only after onPageStarted fires on the ad view.
        Host.pageStarted(bannerWebview, "about:blank");
        Host.runUntil(() -> network.request("http://track.example/imp/b") != null, 10);
        // The link must resolve to some app. Following it then starts an ACTION_CHOOSER intent and
        // sends the click tracker.
        FakeAdNetwork.installBrowserFor(LINK);
        assertTrue(shadowOf(bannerWebview).getWebViewClient().shouldOverrideUrlLoading(bannerWebview, LINK));
        assertEquals(Intent.ACTION_CHOOSER, Host.nextStarted(1).getAction());
        Host.runUntil(() -> network.request("http://track.example/clk/b") != null, 10);

        // The menu key dismisses the popup; the timer's next run shows the next banner.
        PopupWindow first = banner();
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(first.isShowing());
        // The task is run by hand instead of waiting for its schedule. A new popup object must
        // appear, not the dismissed one reopened.
        controller.get().timerTask.run();
        Host.runUntil(() -> banner() != first && banner().isShowing(), 10);

        // The close image dismisses it and stops the timer.
        ((ViewGroup) banner().getContentView()).getChildAt(1).performClick();
        assertFalse(banner().isShowing());
        // Closing stops the timer, and a pause and resume must not start it again. The next test
        // shows that a resume after a plain pause does restart it.
        assertNull(controller.get().timer);
        controller.pause().resume();
        assertNull(controller.get().timer);
    }

    @Test
    public void bannerTimerStopsWhilePausedAndRunsAgainOnResume() {
        Host.pageStarted(openHome(), FakeAdNetwork.HOME);
        Host.runUntil(() -> network.request(FakeAdNetwork.BANNER) != null, 10);

        controller.pause();
        assertNull(controller.get().timer);
        // Clearing the recorded requests makes the next wait prove that a new banner request went
        // out after resume.
        network.requests.clear();
        controller.resume();
        Host.runUntil(() -> network.request(FakeAdNetwork.BANNER) != null, 10);
    }

    @Test
    public void bannerAnswerWithoutAdShowsNothing() {
        WebView webView = openHome();

        Host.pageStarted(webView, FakeAdNetwork.HOME);
        Host.runUntil(() -> network.request(FakeAdNetwork.BANNER) != null, 10);
        // Waits 1.5 s of real time, so that a late popup would have time to appear before the
        // assert that none did.
        long until = System.currentTimeMillis() + 1500;
        Host.runUntil(() -> System.currentTimeMillis() > until, 5);

        assertNull(banner());
        // An answer without an ad must not close the home screen.
        assertFalse(controller.get().isFinishing());
    }
}
