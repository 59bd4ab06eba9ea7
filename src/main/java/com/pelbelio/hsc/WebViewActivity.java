/*
 * Hosts a full-screen WebView whose start address is fetched from a remote endpoint, and overlays
 * a periodically refreshed HTML banner ad in a popup at the bottom. onCreate calls getUrl, whose
 * OkHttp callback posts the address to handler so that initUI runs on the main thread and builds
 * the page view and the popup layout. A page start schedules a Timer that calls getBannerAd every
 * 60 seconds. Ads with admt 4 go through showAd to MyHandler, which loads the markup into
 * bannerWebview, fires the tracking requests and shows the popup. The lifecycle methods, the back
 * key and the close icon share timer, timerTask, popupWindow, isPaused and isDissmis to stop and
 * restart this refresh cycle.
 */
package com.pelbelio.hsc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelbelio.hsc.bean.AdRequest;
import com.pelbelio.hsc.bean.Ads;
import com.pelbelio.hsc.bean.ObjShared;
import com.pelbelio.hsc.utils.OkHttpUtils;
import com.pelbelio.hsc.utils.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Main page view; it stays null until handler receives the start address and initUI runs,
     * which is why onKeyDown, onResume and onDestroy check it.
     */
    private WebView webView;
    /**
     * Holds the banner view's settings; it is assigned only in MyHandler.handleMessage, while
     * initUI uses a local variable of the same name.
     */
    private WebSettings webSettings;
    /**
     * Start address; written in getUrl's response callback and again in handler just before initUI
     * loads it.
     */
    private String urlStr;
    private ObjShared objShared;
    /**
     * Device and app values for the ad query, read from the Application object in initUI; the
     * timer is only scheduled after initUI, so getBannerAd finds it set.
     */
    private AdRequest adRequest;
    private StringBuilder stringBuilder;
    /**
     * One instance shared by the ad request and every tracking request.
     */
    private OkHttpUtils okHttpUtils;
    /**
     * Last parsed ad; reset to null at the start of each successful reply.
     */
    private Ads ads;
    /**
     * A single banner view reused for every ad; MyHandler detaches and re-adds it each time, and
     * onDestroy destroys it.
     */
    private WebView bannerWebview;
    private LinearLayout bannerPopupLl;
    private MyHandler myHandler;
    private View bannerView;
    /**
     * Bottom banner popup; it is set to null whenever it is dismissed here, and MyHandler builds a
     * new one when it finds it null.
     */
    private PopupWindow popupWindow;
    private SystemSet systemSet;
    /**
     * Root of the popup content, holding bannerPopupLl and the close icon; it is emptied when
     * onRestart or the back key dismisses the popup.
     */
    private RelativeLayout relativeLayout;

    /**
     * Set when onRestart or the back key dismisses the banner; while it is true onResume does not
     * restart the ad timer, and nothing resets it.
     */
    private boolean isDissmis = false;
    //onPause 停掉了正在运行的横幅广告定时器
    private boolean isPaused = false;

    /**
     * Refresh timer; a cancelled Timer can't be scheduled again, so onResume creates a new one
     * instead of reusing this one.
     */
    Timer timer = new Timer();

    /**
     * First refresh task; a TimerTask can be scheduled only once, so onResume builds a new one
     * alongside the new timer.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            //Ad api 调用
            getBannerAd();
        }
    };

    /**
     * Hides the action bar and starts the address request; the views are wired up later, once
     * getUrl's reply reaches handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.hide();
        }

        systemSet = new SystemSet();
        getUrl();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Returning from stop with the banner showing dismisses it for good: the layout is emptied,
     * isDissmis is set and the timer is stopped. Since onRestart runs before onResume, the
     * isDissmis check in onResume then keeps the refresh off.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            relativeLayout.removeAllViews();
            isDissmis = true;
        }

        if (popupWindow == null) {
            if (isDissmis) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //回到前台时重新开始 onPause 停掉的定时器；页面还没打开时由 onPageStarted 开始
        if (isPaused && !isDissmis) {
            isPaused = false;
            // New Timer and TimerTask, because the cancelled ones can't be reused; the first run
            // comes after 1 s, then every 60 s.
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    getBannerAd();
                }
            };
            // If the page view doesn't exist yet, the new timer stays unscheduled and
            // onPageStarted schedules it later.
            if (webView != null) {
                timer.schedule(timerTask, 1000, 60000);
            }
        }
    }

    /**
     * isPaused is set only when a timer was actually running, so onResume restarts only a refresh
     * that this method stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (timer != null) {
            timer.cancel();
            timer = null;
            isPaused = true;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Called from the Timer's thread; builds the ad query from fixed ids plus adRequest fields,
     * then sends it with okHttpUtils and parses the reply in the listener.
     */
    private void getBannerAd() {
        //Ad api 调用
        stringBuilder = new StringBuilder();
        stringBuilder.append("http://203.0.113.10/api.m?");
        stringBuilder.append("adid=")
                .append("YOUR_AD_ID")
                .append("&adtype=")
                .append("1")
                .append("&anid=");
        stringBuilder.append(adRequest.getAnid())
                .append("&appname=")
                .append(adRequest.getAppname())
                .append("&appv=")
                .append(adRequest.getAppv());
        stringBuilder.append("&brand=")
                .append(adRequest.getBrand())
                .append("&carrier=")
                .append(adRequest.getCarrier());
        stringBuilder.append("&conn=")
                .append(adRequest.getConn())
                .append("&height=")
                .append(adRequest.getHeight());
        stringBuilder.append("&density=")
                .append(adRequest.getDensity())
                .append("&lat=")
                .append(adRequest.getLat());
        stringBuilder.append("&lon=")
                .append(adRequest.getLon())
                .append("&ip=")
                .append(adRequest.getIp())
                .append("&imsi=");
        stringBuilder.append(adRequest.getImsi())
                .append("&mac=")
                .append(adRequest.getMac())
                .append("&model=")
                .append(adRequest.getModel());
        stringBuilder.append("&os=")
                .append(adRequest.getOs())
                .append("&ua=")
                .append(adRequest.getUa())
                .append("&osv=")
                .append(adRequest.getOsv());
        stringBuilder.append("&pkgname=")
                .append(adRequest.getPkgname())
                .append("&uuid=")
                .append("YOUR_DEVICE_UUID")
                .append("&width=");
        stringBuilder.append(adRequest.getWidth())
                .append("&pw=")
                .append(adRequest.getPw())
                .append("&ph=");
        stringBuilder.append(adRequest.getPh());
        okHttpUtils.get(stringBuilder.toString());
        okHttpUtils.setOnOkHttpListener(new OkHttpUtils.OkHttpGetListener() {
            @Override
            public void success(String json) {
                Log.i("AdBanner", json);
                try {
                    // Cleared first, so a reply that fails to parse leaves no stale ad behind.
                    ads = null;
                    JSONObject jsonObject = new JSONObject(json);
                    if ("200".equals(jsonObject.getString("returncode"))) {
                        // An empty ads array leaves ads null and shows nothing, so the popup keeps
                        // whatever it already shows.
                        if (jsonObject.getJSONArray("ads").length() != 0) {
                            ads = new Ads();
                            JSONObject obj = jsonObject.getJSONArray("ads").getJSONObject(0);
                            // adid comes from the top-level reply, not from the ad entry.
                            ads.setAdid(jsonObject.getString("adid"));
                            // admt picks the creative: 2 is an image with a click link, 3 adds an
                            // optional title and text, 4 is raw HTML markup, and any other value
                            // fills no content field. A missing key throws JSONException, which is
                            // caught below, so no ad is shown.
                            switch (obj.getInt("admt")) {
                                case 2:
                                    ads.setImgurl(obj.getString("imgurl"));
                                    ads.setClickurl(obj.getString("clickurl"));
                                    break;
                                case 3:
                                    ads.setImgurl(obj.getString("imgurl"));
                                    ads.setClickurl(obj.getString("clickurl"));
                                    // Empty title or text strings are skipped and leave the field
                                    // unset.
                                    if (obj.getString("displaytitle") != null
                                            && !"".equals(obj.getString("displaytitle"))) {

                                        ads.setDisplaytitle(obj.getString("displaytitle"));
                                    }

                                    if (obj.getString("displaytext") != null
                                            && !"".equals(obj.getString("displaytext"))) {
                                        ads.setDisplaytext(obj.getString("displaytext"));
                                    }

                                    break;

                                case 4:
                                    ads.setAdm(obj.getString("adm"));
                                    break;
                                default:
                                    break;
                            }
                            // adct and admt are read for every type, so an entry missing either
                            // one fails the whole parse.
                            ads.setAdct(obj.getInt("adct"));
                            ads.setAdmt(obj.getInt("admt"));

                            // Tracking lists are stored only when non-empty; showAd and MyHandler
                            // test them for null.
                            if (obj.getJSONArray("imgtracking").length() != 0) {
                                ads.setImgtracking(Utils.jsonObjToArrayList(obj.getJSONArray("imgtracking")));
                            }

                            if (obj.getJSONArray("thclkurl").length() != 0) {
                                ads.setThclkurl(Utils.jsonObjToArrayList(obj.getJSONArray("thclkurl")));
                            }


                            // showAd acts only on admt 4; the other types are parsed but never
                            // displayed.
                            showAd(ads);
                        }
                    } else {

                        // A non-200 code posts what 1, which handler ignores, so nothing is shown
                        // and the next timer tick asks again.
                        handler.sendEmptyMessageDelayed(1, 1000);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors are dropped; the periodic timer's next tick is the only retry.
            @Override
            public void error(String err) {

            }
        });
    }

    /**
     * Packs the markup into msg.obj and the tracking lists into the bundle, then passes them to
     * myHandler, so the view work runs on the main thread whatever thread this is called from.
     */
    private void showAd(Ads ads) {
        if (ads.getAdmt() == 4) {
            Message msg = new Message();
            msg.obj = ads.getAdm();
            Bundle bundle = new Bundle();
            // Empty or absent lists are left out of the bundle, and MyHandler then reads them as
            // null.
            if (ads.getImgtracking() != null && ads.getImgtracking().size() != 0) {
                bundle.putStringArrayList("imgtracking", ads.getImgtracking());
            }

            if (ads.getThclkurl() != null && ads.getThclkurl().size() != 0) {
                bundle.putStringArrayList("thclkurl", ads.getThclkurl());
            }
            msg.setData(bundle);
            msg.what = 1;
            myHandler.sendMessage(msg);

        }
    }

    /**
     * Runs on the main thread from handler once urlStr is known. It sets adRequest, okHttpUtils
     * and myHandler, which getBannerAd and showAd use, and the ad timer is only scheduled by the
     * page callbacks registered here.
     */
    @SuppressLint("JavascriptInterface")
    private void initUI() {

        webView = findViewById(R.id.webview);
        // The Application object must be an ObjShared, or this cast throws ClassCastException.
        objShared = (ObjShared) getApplication();
        adRequest = objShared.getAdRequest();
        okHttpUtils = new OkHttpUtils();
        myHandler = new MyHandler(this);
        bannerWebview = new WebView(this);
        Log.i("test", adRequest.toString());

        bannerPopupLl = new LinearLayout(this);
        LinearLayout.LayoutParams paramsLl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bannerPopupLl.setLayoutParams(paramsLl);


        // The close icon hides the banner and stops the refresh. The timer stays null afterwards,
        // so a later onPause leaves isPaused unchanged and onResume does not restart it.
        ImageView closeIV = new ImageView(this);
        closeIV.setBackgroundResource(R.drawable.icon_del_3x);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
            }
        });

        RelativeLayout.LayoutParams closeParames = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the right edge so the icon sits over the top corner of the banner.
        closeParames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIV.setLayoutParams(closeParames);

        relativeLayout = new RelativeLayout(this);
        relativeLayout.addView(bannerPopupLl);
        relativeLayout.addView(closeIV);

        // Built here but not shown; MyHandler shows it once an ad arrives. The false argument
        // makes it non-focusable.
        popupWindow = new PopupWindow(relativeLayout
                , WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.WRAP_CONTENT, false);


        webView.loadUrl(urlStr);
        // Exposes this activity to page script as window.android; on modern Android only methods
        // marked @JavascriptInterface, such as getClient, can be called from script.
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(webChromeClient);
        // This client's onPageStarted is what first schedules the ad timer.
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true); // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置出现缩放工具

    }

    /**
     * A back press with page history steps back inside the page. Every other key event, including
     * back with no history, takes the else branch: it dismisses the banner, sets isDissmis and
     * stops the timer before passing the event on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("webview", "是否有上一个页面:" + (webView != null && webView.canGoBack()));
        if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();//返回上一个页面
            return true;
        } else {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                relativeLayout.removeAllViews();
                isDissmis = true;
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Schedules the first ad after 1 s and then every 60 s. On a later page start the task
            // is already scheduled, so schedule throws IllegalStateException and it is ignored;
            // once the timer has been stopped and nulled, the null checks skip this.
            if (timer != null && timerTask != null) {
                try {
                    timer.schedule(timerTask, 1000, 60000);
                } catch (IllegalStateException e) {
                    // 定时任务已在运行
                }
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean iswork = true;
            // Exact string match, so an https or trailing-slash variant is not caught. Returning
            // true blocks the load.
            if (url.equals("http://www.google.com/")) {
                Toast.makeText(WebViewActivity.this, "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
                iswork = true;
            } else if (url.equals("http://cdn.adnetwork.example/sme/zs.apk")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                iswork = false;

                return iswork;
            } else {
                // The default returns false, so the WebView loads every other URL itself.
                iswork = super.shouldOverrideUrlLoading(view, url);
            }

            return iswork;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            // 在Javascript中调用window.alert函数，此函数的确定按钮才起作用
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("webview", "网页标题:" + title);
        }
    };

    /**
     * JS调用原生方法
     *
     * @param message
     */
    @JavascriptInterface
    public void getClient(String message) {
        // Reached from page script through the android interface, on a WebView background thread
        // rather than the main thread; it only logs the message.
        Log.i("webview", "html调用客户端:" + message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing first keeps the popup window from outliving the activity; both WebViews are
        // then destroyed to release their resources.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (bannerWebview != null) {
            bannerWebview.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
    }

    /**
     * Created in initUI on the main thread, so handleMessage runs there. It ignores msg.what and
     * expects obj to be HTML markup and the bundle to carry optional tracking lists.
     */
    class MyHandler extends Handler {
        private final WeakReference<Activity> mActivityRef;

        MyHandler(Activity activity) {
            mActivityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            bannerWebview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , 200));

            webSettings = bannerWebview.getSettings();
            webSettings.setSupportZoom(true);//支持缩放
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAppCacheEnabled(false);//是否使用缓存
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
            webSettings.setUseWideViewPort(true);
            // bannerWebview is reused, and a view can have only one parent, so it must be detached
            // before addView. Its parent is bannerPopupLl, so this empties that container.
            ViewGroup parent = (ViewGroup) bannerWebview.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            bannerPopupLl.addView(bannerWebview);
            bannerWebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent();
                    //指定intent的action
                    intent.setAction("android.intent.action.VIEW");
                    //设置intent的data
                    Uri uri = Uri.parse(url);
                    //跳转前检查程序是否可以响应这个uri
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    // resolveActivity returns null when no installed app can handle the URL, and a
                    // toast is shown instead.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        ComponentName componentName = intent.resolveActivity(getPackageManager());
                        Log.i("AdBanner ", "componentName = " + componentName.getClassName());
                        startActivity(Intent.createChooser(intent, "请选择浏览器"));
                    } else {
                        Toast.makeText(getApplicationContext(), "没有匹配的程序", Toast.LENGTH_SHORT).show();
                    }

                    if (bundle.getStringArrayList("thclkurl") != null
                            && bundle.getStringArrayList("thclkurl").size() > 0) {

                        for (int i = 0; i < bundle.getStringArrayList("thclkurl").size(); i++) {
                            Log.i("AdBanner ", bundle.getStringArrayList("thclkurl").get(i));

                            okHttpUtils.get(bundle.getStringArrayList("thclkurl").get(i));
                            okHttpUtils.setOnOkHttpListener(new OkHttpUtils.OkHttpGetListener() {
                                @Override
                                public void success(String json) {
                                    Log.i("AdBanner", " clk report success!");
                                }

                                @Override
                                public void error(String err) {
                                    Log.i("AdBanner", " clk report failed!");
                                }
                            });
                        }
                    }

                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    if (bundle.getStringArrayList("imgtracking") != null
                            && bundle.getStringArrayList("imgtracking").size() > 0) {
                        for (int i = 0; i < bundle.getStringArrayList("imgtracking").size(); i++) {
                            Log.i("AdBanner ", bundle.getStringArrayList("imgtracking").get(i));
                            okHttpUtils.get(bundle.getStringArrayList("imgtracking").get(i));
                            okHttpUtils.setOnOkHttpListener(new OkHttpUtils.OkHttpGetListener() {
                                @Override
                                public void success(String json) {
                                    Log.i("AdBanner", " imp report success!");
                                }

                                @Override
                                public void error(String err) {
                                    Log.i("AdBanner", " imp report failed!");
                                }
                            });
                        }
                    }
                }
            });

            // With a null base URL the markup loads as about:blank, so relative links in it have
            // nothing to resolve against.
            bannerWebview.loadDataWithBaseURL(null, (String) msg.obj, "text/html", "utf-8", null);
            // Rebuilt after the close icon, the menu key or a dismissal has nulled it, reusing the
            // same relativeLayout content.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(relativeLayout, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, false);
            }
            popupWindow.setTouchable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setFocusable(true);
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean flag = false;
                    // The first down event of the menu key dismisses the banner; the timer keeps
                    // running, so the next ad brings up a new popup.
                    if (keyCode == KeyEvent.KEYCODE_MENU
                            && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        flag = true;
                    }

                    return flag;
                }
            });
            // Anchored to the bottom of the activity's root view with no offset.
            popupWindow.showAtLocation((View) findViewById(R.id.activity_webview), Gravity.BOTTOM, 0, 0);

        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it moves getUrl's OkHttp
     * results onto that thread. what 1 comes from getBannerAd; any other message carries the start
     * address.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //横幅广告接口没有广告时发来的消息，不带网址，什么也不显示
                return;
            }
            // Both paths in getUrl set obj, so it is non-null here.
            urlStr = msg.obj.toString();
            System.out.println("urlStr:" + urlStr);
            initUI();
        }
    };

    /**
     * 获取url地址
     */
    private void getUrl() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().get().url("http://media.adnetwork.example/q?type=androidurl&appid=YOUR_APP_ID").build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("Get 失败");
                Message message = Message.obtain();
                message.obj = "http://console.channel.example/channel.html?app_id=YOUR_APP_ID&cid=YOUR_CHANNEL_ID&uid=YOUR_USER_ID";
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body; a non-2xx reply also arrives here and goes
                // on to JSON parsing.
                String result = response.body().string();
                System.out.println("result:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    urlStr = jsonObject.getString("Result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    //没有拿到地址时与请求失败一样，打开渠道页
                    onFailure(call, new IOException(e));
                    // Returning here keeps the fallback message from being followed by a second
                    // message.
                    return;
                }
                Message message = Message.obtain();
                message.obj = urlStr;
                handler.sendMessage(message);
            }
        });
    }
}
