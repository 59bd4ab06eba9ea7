package com.pelbelio.hsc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/*
 * The host's part when the app runs under Robolectric: it points the app's HTTP at a local server
 * through the JVM's proxy setting, lets time pass while the app's requests are answered, starts each
 * activity that the app starts, and fires the page-start callback that a real WebView fires. The
 * start (AppHost) and the tests run the app through it.
 */
public final class Host {

    private Host() {
    }

    public static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    // Lets time pass on the main looper, in step with real time so that answers arrive, until the condition holds.
    public static void runUntil(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within " + seconds + " s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(50);
        }
    }

    // Waits for the next intent that the app starts an activity with, and takes it.
    public static Intent nextStarted(int seconds) {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        runUntil(() -> application.peekNextStartedActivity() != null, seconds);
        return application.getNextStartedActivity();
    }

    // Starts the app's activity that the intent names, as the system would.
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void pageStarted(WebView webView, String url) {
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
