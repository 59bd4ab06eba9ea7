/*
 * Robolectric tests of the launch screen, MainActivity: which screen it opens for each splash
 * answer, what it sends to the network, and what it keeps in ObjShared. Each test gets a new
 * FakeAdNetwork whose defaults answer with no ad, so each case changes only the prefix it stubs.
 * launch() runs the screen until it starts the next one and absorbs a permission request on the
 * way.
 */
package com.pelbelio.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.pelbelio.hsc.bean.AdRequest;
import com.pelbelio.hsc.bean.Ads;
import com.pelbelio.hsc.bean.ObjShared;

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

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private FakeAdNetwork network;

    @Before
    public void setUp() throws Exception {
        network = new FakeAdNetwork();
    }

    @After
    public void tearDown() throws Exception {
        network.stop();
    }

    /**
     * The cast holds because the application these tests run under is ObjShared, and it returns
     * whatever AdRequest the launch screen stored.
     */
    private AdRequest keptAdRequest() {
        return ((ObjShared) RuntimeEnvironment.getApplication()).getAdRequest();
    }

    @Test
    public void splashAdAnswerOpensSplashActivityWithTheAd() {
        network.answer(FakeAdNetwork.SPLASH, FakeAdNetwork.ad("<b>splash</b>", "s"));

        Intent next = network.launch();

        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The ad travels as a Serializable extra under "ads". Reading it back checks that the JSON
        // fields survived both parsing and serialization.
        Ads ads = (Ads) next.getSerializableExtra("ads");
        assertEquals(4, ads.getAdmt());
        assertEquals("<b>splash</b>", ads.getAdm());
        assertEquals("http://track.example/imp/s", ads.getImgtracking().get(0));
        assertEquals("http://track.example/clk/s", ads.getThclkurl().get(0));
        // An activation call must go out alongside the splash ad request.
        assertNotNull(network.request("http://media.adinall.com/q?type=androidactivation&appid=0&channel=ac&uuid="));
        assertEquals("198.51.100.7", keptAdRequest().getIp());
        // The values from the IP answer appear in the splash query in the order lat, lon, ip.
        assertTrue(network.request(FakeAdNetwork.SPLASH).contains("&lat=30.5&lon=114.25&ip=198.51.100.7&"));
        // The launch screen finishes once it has handed over, so back does not return to it.
        assertTrue(network.launched.isFinishing());
    }

    @Test
    public void answersWithoutAnAdOpenHomeAndFinish() {
        // Four answers that all lack a usable ad: code 204, code 200 with an empty list, a
        // non-JSON body and a dropped connection. Each one must open the home screen.
        MockResponse[] answers = {
                new MockResponse().setBody(FakeAdNetwork.NO_AD),
                new MockResponse().setBody("{\"returncode\":\"200\",\"ads\":[]}"),
                new MockResponse().setBody("<html>busy</html>"),
                new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)};
        // Each pass launches again against the same server with the next answer swapped in.
        for (MockResponse answer : answers) {
            network.answer(FakeAdNetwork.SPLASH, answer);
            Intent next = network.launch();
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(network.launched.isFinishing());
        }
    }

    @Test
    public void lateIpAnswerIsWaitedForBeforeTheAdRequest() {
        // The IP answer is delayed by three seconds, yet the splash request must still carry its
        // IP, so the launch screen must wait for the IP answer before asking for the ad.
        network.answer(FakeAdNetwork.IP, new MockResponse().setBody(FakeAdNetwork.IP_ANSWER).setHeadersDelay(3, TimeUnit.SECONDS));

        network.launch();

        assertTrue(network.request(FakeAdNetwork.SPLASH).contains("&ip=198.51.100.7&"));
    }

    @Test
    public void launchesBeforeReadPhoneStateIsGranted() {
        // As on a device that refuses phone ids until the user grants the permission.
        TelephonyManager telephonyManager = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // The permission is refused only during create and granted afterwards. The activation call
        // must still go out, so reading phone ids before the grant must not stop the launch.
        shadowOf(telephonyManager).setReadPhoneStatePermission(false);
        Robolectric.buildActivity(MainActivity.class).create();
        shadowOf(telephonyManager).setReadPhoneStatePermission(true);

        Host.runUntil(() -> network.request("http://media.adinall.com/q?type=androidactivation") != null, 10);
    }

    @Test
    public void leavingTheLaunchScreenOpensNothingLater() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Back, then a full teardown. For the next 5 s no started intent may name a component, so
        // no answer that arrives late may open a screen. Intents without a component, such as the
        // permission request, are allowed.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        long until = System.currentTimeMillis() + 5000;
        Host.runUntil(() -> System.currentTimeMillis() > until, 10);
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void ipServiceFailureOrEmptyAnswerFallsBack() {
        // An empty body, a 500 whose body looks valid, and a dropped connection must each count as
        // a failure of the IP service.
        MockResponse[] answers = {
                new MockResponse().setBody(""),
                new MockResponse().setResponseCode(500).setBody("{\"query\":\"198.51.100.9\"}"),
                new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)};
        for (MockResponse answer : answers) {
            ((ObjShared) RuntimeEnvironment.getApplication()).setAdRequest(null);
            network.answer(FakeAdNetwork.IP, answer);
            Robolectric.buildActivity(MainActivity.class).setup();
            Host.runUntil(() -> keptAdRequest() != null, 20);
            // The fallback uses a fixed IP and leaves lat at 0, even though the 500 body carries a
            // query field.
            assertEquals("203.0.113.1", keptAdRequest().getIp());
            assertEquals(0F, keptAdRequest().getLat(), 0F);
        }
    }
}
