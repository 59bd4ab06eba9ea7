/*
 * Shows an ad handed in through the launching intent and then moves on to WebViewActivity. Each
 * onStart passes the ad markup and its tracking URL lists to MyHandler, which loads the markup
 * into the WebView, sends impression requests whenever a page starts and click requests whenever a
 * link is followed, and then starts the countdown on handler. handler counts seconds in indexAd
 * until it equals restartIndex, then opens WebViewActivity and finishes this screen. A click
 * raises restartIndex so the countdown does not cut the opened app short, and coming back to this
 * activity jumps straight on.
 */
package com.pelbelio.hsc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelbelio.hsc.bean.Ads;
import com.pelbelio.hsc.utils.OkHttpUtils;

import java.lang.ref.WeakReference;

public class SplashActivity extends AppCompatActivity {

    private WebView adWebView;
    private WebSettings webSettings;
    private OkHttpUtils okHttpUtils;
    /**
     * Number of one-second ticks to wait before leaving; onCreate sets it to 4 and a click on the
     * ad raises it to 1000.
     */
    int restartIndex;


    private MyHandler myHandler;

    /**
     * Ticks counted so far; it is read and written only inside handler on the main thread.
     */
    private int indexAd;
    /**
     * Message 0 is a countdown tick and 1 means leave now. With restartIndex 4, the first 0 finds
     * indexAd 0, so it increments to 1 and schedules another 0 one second later; after four such
     * ticks indexAd is 4, the next 0 matches and posts 1, so the switch comes about four seconds
     * after the ad load starts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("广告加载" + indexAd);
            if (msg.what == 0 && restartIndex == indexAd) {//计时达到 restartIndex 秒后跳转
                handler.sendEmptyMessageDelayed(1, 0);
            } else if (1 == msg.what) {//跳转到主页面
                // Reset so that any later countdown starts again from zero.
                indexAd = 0;
                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from the main page
                // does not return here.
                finish();
            } else {//每秒计数一次
                indexAd++;
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Ad read from the intent extra "ads" in onCreate, before initAd uses it in onStart.
     */
    private Ads ads;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ads = (Ads) getIntent().getSerializableExtra("ads");
        initUI();
        // Set after initUI but before onStart, which is where the countdown begins.
        indexAd = 0;
        restartIndex = 4;

    }

    private void initUI() {
        okHttpUtils = new OkHttpUtils();
        // MyHandler holds the activity weakly and ignores messages once it is gone or finishing.
        myHandler = new MyHandler(this);
        adWebView = findViewById(R.id.wv_splash);
        initWebViewUI(adWebView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again on every return to the foreground, so the markup is loaded again and the
        // countdown may restart.
        initAd();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back, for example from the app opened by a click, leaves for the main page at
        // once instead of waiting out the raised restartIndex; onRestart runs before onStart, so
        // this message is queued before the reload.
        handler.sendEmptyMessageDelayed(1, 0);
    }

    private void initAd() {
        // Only ad type 4 has markup to show; for any other value there is nothing to show, so the
        // screen moves on to the main page at once.
        if (ads.getAdmt() == 4) {
            Message msg = new Message();
            msg.obj = ads.getAdm();
            Bundle bundle = new Bundle();
            // Null or empty lists are left out of the bundle, so MyHandler's getStringArrayList
            // calls return null for them.
            if (ads.getImgtracking() != null && ads.getImgtracking().size() != 0) {
                bundle.putStringArrayList("imgtracking", ads.getImgtracking());
            }
            if (ads.getThclkurl() != null && ads.getThclkurl().size() != 0) {
                bundle.putStringArrayList("thclkurl", ads.getThclkurl());
            }
            msg.setData(bundle);
            // 1 is the only code MyHandler acts on.
            msg.what = 1;
            myHandler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    private void initWebViewUI(WebView webView) {
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);         //是否支持缩放
        webSettings.setJavaScriptEnabled(true);    //是否使用脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);    //是否打开窗口
        webSettings.setAppCacheEnabled(false);        //是否使用缓存
        webSettings.setLoadWithOverviewMode(true);    //是否使用概览模式加载页面
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);   //适应内容大小
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);        //缓存模式
        webSettings.setUseWideViewPort(true);            //是否使用宽视口
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that is gone, for example after Back, stops its countdown and opens nothing.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * Renders the ad on the main thread; it acts only on what 1 and only while the activity still
     * exists and is not finishing.
     */
    private class MyHandler extends Handler {
        private final WeakReference<Activity> mActivityRef;

        MyHandler(Activity activity) {
            mActivityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityRef.get();
            if (activity != null &&
                    !activity.isFinishing()) {
                if (msg.what == 1) {
                    final Bundle bundle = msg.getData();
                    // The client captures this message's bundle, so the tracking lists stay
                    // reachable for every later click and page start.
                    adWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Pushes the countdown target to 1000 ticks so the splash does not
                            // move on while the user is in the opened app.
                            restartIndex = 1000;
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(content_url);
                            // A null result means no installed app can show the URL, so only a
                            // toast is shown.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                ComponentName componentName = intent.resolveActivity(getPackageManager());
                                Log.i("Adinall ", "componentName = " + componentName.getClassName());
                                // A chooser lets the user pick which app opens the link.
                                startActivity(Intent.createChooser(intent, "请选择浏览器"));
                            } else {
                                Toast.makeText(getApplicationContext(), "没有匹配的程序", Toast.LENGTH_SHORT).show();
                            }
                            // Each click-tracking URL gets one GET request; the outcome is only
                            // logged.
                            if (bundle
                                    .getStringArrayList("thclkurl") != null &&
                                    bundle.getStringArrayList("thclkurl").size() > 0) {
                                for (int i = 0; i < bundle.getStringArrayList("thclkurl").size(); i++) {
                                    Log.i("Adinall ", bundle.getStringArrayList("thclkurl").get(i));
                                    okHttpUtils.get(bundle.getStringArrayList("thclkurl").get(i));
                                    okHttpUtils.setOnOkHttpListener(new OkHttpUtils.OkHttpGetListener() {
                                        @Override
                                        public void error(String err) {
                                            Log.i("Adinall", " clk report failed!");
                                        }

                                        @Override
                                        public void success(String json) {
                                            Log.i("Adinall", " clk report success!");
                                        }
                                    });
                                }
                            }
                            // Returning true keeps the WebView from loading the clicked URL
                            // itself.
                            return true;
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);

                            // Impression URLs are requested each time a page starts loading, so
                            // every page load inside the WebView reports again.
                            if (bundle
                                    .getStringArrayList("imgtracking") != null &&
                                    bundle.getStringArrayList("imgtracking").size() > 0) {
                                for (int i = 0; i < bundle.getStringArrayList("imgtracking").size(); i++) {
                                    Log.i("Adinall ", bundle.getStringArrayList("imgtracking").get(i));
                                    okHttpUtils.get(bundle.getStringArrayList("imgtracking").get(i));
                                    okHttpUtils.setOnOkHttpListener(new OkHttpUtils.OkHttpGetListener() {
                                        @Override
                                        public void error(String err) {
                                            Log.i("Adinall", " imp report failed!");
                                        }

                                        @Override
                                        public void success(String json) {
                                            Log.i("Adinall", " imp report success!");
                                        }
                                    });
                                }
                            }
                        }
                    });
                    // With a null base URL the markup is loaded as a plain HTML string decoded as
                    // UTF-8.
                    adWebView.loadDataWithBaseURL(null, (String) msg.obj, "text/html", "utf-8", null);


                    // The first tick is sent right after the load is requested, so the countdown
                    // does not wait for the page to finish.
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }
}
