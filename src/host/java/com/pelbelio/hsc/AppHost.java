package com.pelbelio.hsc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * The start: runs the app from its launcher activity under Robolectric, the host here, against the
 * stand-in ad network in stubs/ (its port in -Dstub.port), and prints each screen reached. It is
 * run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Host.useProxy(Integer.getInteger("stub.port", 8089));
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("screen: MainActivity (launch_img)");
        while (!(screen instanceof WebViewActivity)) {
            Intent next = Host.nextStarted(30);
            if (next.getComponent() == null) {
                System.out.println("system: " + next.getAction());
                continue;
            }
            screen = Host.start(next);
            System.out.println("screen: " + screen.getClass().getSimpleName());
            if (screen instanceof SplashActivity) {
                WebView splash = screen.findViewById(R.id.wv_splash);
                System.out.println("  splash ad: " + shadowOf(splash).getLastLoadDataWithBaseURL().data);
                Host.pageStarted(splash, "about:blank");
            }
        }
        WebView home = screen.findViewById(R.id.webview);
        Host.runUntil(() -> shadowOf(home).getLastLoadedUrl() != null, 30);
        System.out.println("  home page: " + shadowOf(home).getLastLoadedUrl());
        Host.pageStarted(home, shadowOf(home).getLastLoadedUrl());
        Host.runUntil(() -> latestPopup() != null && latestPopup().isShowing(), 30);
        ViewGroup bannerPopup = (ViewGroup) ((ViewGroup) latestPopup().getContentView()).getChildAt(0);
        WebView banner = (WebView) bannerPopup.getChildAt(0);
        System.out.println("  banner ad: " + shadowOf(banner).getLastLoadDataWithBaseURL().data);
        Host.pageStarted(banner, "about:blank");
        // Lets the banner's impression request go out before the run ends.
        Thread.sleep(1000);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
