package com.pelbelio.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/*
 * The servers that the app names, as the tests answer them: a MockWebServer that the app reaches
 * through the JVM's proxy setting, answering each URL prefix as set, and "ok" to the rest.
 */
class FakeAdNetwork extends Dispatcher {

    static final String IP = "http://ip-api.com/json";
    static final String SPLASH = "http://app.adinall.com/api.m?adid=YOUR_AD_ID&adtype=2";
    static final String BANNER = "http://203.0.113.10/api.m?adid=YOUR_AD_ID&adtype=1";
    static final String CONFIG = "http://media.adnetwork.example/q?type=androidurl";
    static final String HOME = "http://home.example/index.html";
    static final String NO_AD = "{\"returncode\":\"204\",\"ads\":[]}";
    static final String IP_ANSWER = "{\"status\":\"success\",\"query\":\"198.51.100.7\",\"lat\":30.5,\"lon\":114.25}";

    MainActivity launched;
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();

    FakeAdNetwork() throws IOException {
        answer(IP, IP_ANSWER);
        answer(SPLASH, NO_AD);
        answer(BANNER, NO_AD);
        answer(CONFIG, "{\"Result\":\"" + HOME + "\"}");
        server.setDispatcher(this);
        server.start();
        Host.useProxy(server.getPort());
    }

    static String ad(String markup, String tracker) {
        return "{\"returncode\":\"200\",\"adid\":\"YOUR_AD_ID\",\"ads\":[{\"admt\":4,\"adct\":1,\"adm\":\"" + markup
                + "\",\"imgtracking\":[\"http://track.example/imp/" + tracker + "\"],"
                + "\"thclkurl\":[\"http://track.example/clk/" + tracker + "\"]}]}";
    }

    void answer(String prefix, String body) {
        answer(prefix, new MockResponse().setBody(body));
    }

    void answer(String prefix, MockResponse response) {
        answers.put(prefix, response);
    }

    // The first URL asked for that starts with the prefix, or null.
    String request(String prefix) {
        for (String url : requests) {
            if (url.startsWith(prefix)) {
                return url;
            }
        }
        return null;
    }

    // Runs the launch screen until it starts the app's next screen, and hands over that intent.
    Intent launch() {
        launched = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = Host.nextStarted(20);
        if (next.getComponent() == null) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
            next = Host.nextStarted(20);
        }
        assertNotNull(next.getComponent());
        return next;
    }

    // Installs an app that can view the link, so that a followed link finds one.
    static void installBrowserFor(String link) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
    }

    void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // A proxied request line holds the whole URL: GET http://host/path?query HTTP/1.1
        String url = request.getRequestLine().split(" ")[1];
        requests.add(url);
        for (Map.Entry<String, MockResponse> answer : answers.entrySet()) {
            if (url.startsWith(answer.getKey())) {
                return answer.getValue();
            }
        }
        return new MockResponse().setBody("ok");
    }
}
