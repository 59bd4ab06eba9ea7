/*
 * Drives SplashActivity under Robolectric, with its launch intent built by a FakeAdNetwork that
 * answers the splash ad request, through four paths. An HTML ad is loaded into a
 * JavaScript-enabled WebView, its impression is tracked and the countdown ends in WebViewActivity.
 * Back during the countdown leaves nothing started later. An ad without markup goes straight on. A
 * tapped link opens a chooser, is tracked, and holds the countdown until the activity restarts.
 * setUp gives each test a fresh network and tearDown stops it.
 */
package com.pelbelio.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelbelio.hsc.bean.Ads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static final String MARKUP = "<a href='http://www.example.com/'>ad</a>";
    private static final String LINK = "http://www.example.com/";

    private FakeAdNetwork network;

    @Before
    public void setUp() throws Exception {
        network = new FakeAdNetwork();
        // Every test starts with the splash slot answered by an ad built from MARKUP with id s;
        // the tests later wait for requests ending in /imp/s and /clk/s.
        network.answer(FakeAdNetwork.SPLASH, FakeAdNetwork.ad(MARKUP, "s"));
    }

    @After
    public void tearDown() throws Exception {
        network.stop();
    }

    private ActivityController<SplashActivity> openSplash() {
        // setup() runs create, start, resume and the first layout, so the ad is already loaded
        // when a test receives the activity.
        return Robolectric.buildActivity(SplashActivity.class, network.launch()).setup();
    }

    @Test
    public void showsTheAdTracksItsImpressionAndMovesOnAfterTheCountdown() {
        SplashActivity splash = openSplash().get();
        WebView webView = splash.findViewById(R.id.wv_splash);
        assertEquals(MARKUP, shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Three seconds of main-looper time pass and nothing has started, even before any
        // page-start callback has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Only once the page has started is the impression request awaited and the next activity
        // expected.
        Host.pageStarted(webView, "about:blank");
        Host.runUntil(() -> network.request("http://track.example/imp/s") != null, 10);
        Intent next = Host.nextStarted(10);

        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheCountdownOpensNothingLater() {
        ActivityController<SplashActivity> controller = openSplash();
        controller.get().onBackPressed();
        // Back is pressed and the activity is then fully destroyed; ten further seconds without a
        // started activity show that the pending move was dropped.
        controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void adWithoutMarkupIsHandedOnWholeAndMovesOnAtOnce() throws Exception {
        // This replaces the setUp answer with an ad that has image, click URL, title and text but
        // no adm markup field.
        network.answer(FakeAdNetwork.SPLASH, "{\"returncode\":\"200\",\"adid\":\"YOUR_AD_ID\",\"ads\":[{\"admt\":3,\"adct\":1,"
                + "\"imgurl\":\"http://img.example/a.png\",\"clickurl\":\"" + LINK + "\",\"displaytitle\":\"title\","
                + "\"displaytext\":\"text\",\"imgtracking\":[],\"thclkurl\":[]}]}");
        Intent intent = network.launch();
        Ads ads = (Ads) intent.getSerializableExtra("ads");
        for (String name : new String[]{"displaytitle", "displaytext"}) {
            Field field = Ads.class.getDeclaredField(name);
            field.setAccessible(true);
            // substring(7) strips the seven-letter prefix display, so displaytitle must hold
            // "title" and displaytext must hold "text". This shows that the JSON fields reach the
            // Ads object in the intent.
            assertEquals(name.substring(7), field.get(ads));
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // With no markup to show, the next activity has already started by the time setup returns.
        assertEquals(WebViewActivity.class.getName(), Host.nextStarted(1).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void followedLinkOpensChooserTracksClickAndHoldsCountdownUntilRestart() {
        ActivityController<SplashActivity> controller = openSplash();
        WebView webView = controller.get().findViewById(R.id.wv_splash);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // With no app able to view LINK, the URL is still consumed (true), and only the asserted
        // toast text appears.
        assertTrue(client.shouldOverrideUrlLoading(webView, LINK));
        assertEquals("没有匹配的程序", ShadowToast.getTextOfLatestToast());

        // Once a browser is registered for LINK, the same call starts an ACTION_CHOOSER wrapping a
        // view intent for LINK, and a click tracking request follows.
        FakeAdNetwork.installBrowserFor(LINK);
        assertTrue(client.shouldOverrideUrlLoading(webView, LINK));
        Intent chooser = Host.nextStarted(1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(LINK), view.getData());
        Host.runUntil(() -> network.request("http://track.example/clk/s") != null, 10);

        // Ten seconds away at the chooser start nothing. After pause, stop and restart, a single
        // idle is enough for the countdown to move on to WebViewActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        controller.pause().stop().restart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebViewActivity.class.getName(), Host.nextStarted(1).getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
