/*
 * Shows a launch image while it gathers device and network details, asks an ad server for one
 * splash ad, then opens SplashActivity with that ad or WebViewActivity without one. onCreate fires
 * an activation ping and calls initUI, which starts an IP lookup and a one-second countdown in
 * handler. The lookup callbacks call initAdReq, which fills adRequest and only then stores it in
 * the shared Application object. The countdown waits at its third tick until that stored reference
 * matches and then calls getAdRes. Failed or empty ad replies post message 1, which the handler
 * turns into the move to WebViewActivity.
 */
package com.pelbelio.hsc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelbelio.hsc.bean.AdRequest;
import com.pelbelio.hsc.bean.Ads;
import com.pelbelio.hsc.bean.ObjShared;
import com.pelbelio.hsc.utils.OkHttpUtils;
import com.pelbelio.hsc.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private LinearLayout linearLayout;
    private LinearLayout.LayoutParams layoutParams;

    private ImageView imageView;

    private WebView adWebView;
    private PackageManager packageManager;
    private PackageInfo packageInfo;
    private WebSettings webSettings;
    private Resources resources;
    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;
    /**
     * Captured once in initUI, so the connection type sent with the ad request is the one active
     * at launch.
     */
    private NetworkInfo networkInfo;
    /**
     * Application instance cast in initUI; its stored AdRequest is compared by reference with
     * adRequest to tell whether initAdReq has finished.
     */
    private ObjShared objShared;
    private AdRequest adRequest;
    /**
     * One HTTP helper serves both the IP lookup and the ad request, and each request sets its own
     * listener on it.
     */
    private OkHttpUtils okHttpUtils;
    private StringBuilder stringBuilder;
    private Ads ads;
    /**
     * Tick count kept by handler: it rises from 0 to 3, stays at 3 while the ad reply is pending,
     * reaches 4 only on the fallback path, and is reset to 0 before WebViewActivity opens.
     */
    private int indexAd;
    //检测广告是否可以显示
    private Handler handler =new Handler(){
        // Message 0 is a tick, message 1 asks to leave for the home page, and message 2 only
        // starts the count; while initAdReq has not stored adRequest, the check at indexAd 3 keeps
        // polling every second with no limit.
        @Override
        public void handleMessage(Message msg) {
            System.out.println("欢迎页"+indexAd+"s");
            // Fallback trace: getAdRes posts 1 while indexAd is 3, which is not above 3, so the
            // last else makes it 4 and posts 0; this branch turns that into an immediate 1, and 4
            // > 3 then opens WebViewActivity about two seconds after the reply.
            if(msg.what==0&&4==indexAd){
                handler.sendEmptyMessageDelayed(1,0);
            }else if(msg.what==0&&3==indexAd&&objShared.getAdRequest()!=adRequest){
                //IP 还未返回，广告参数还没初始化，一秒后再看
                handler.sendEmptyMessageDelayed(0,1000);
            }else if(msg.what==0&&3==indexAd){
                // No tick is queued here, so the countdown halts until the ad reply either opens
                // SplashActivity or posts message 1.
                getAdRes(adRequest);
            } else if(1==msg.what&&indexAd>3){
                indexAd=0;
                //显示首页
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                startActivity(intent);
                // Finishing removes the launch screen so back does not return to it.
                MainActivity.this.finish();

            }else{
                indexAd+=1;
                handler.sendEmptyMessageDelayed(0,1000);
            }
        }
    };

    private PopupWindow popupWindow;
    private LinearLayout popupLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置手动读取手机信息等功能是否可用
        initPermissions();

        linearLayout = new LinearLayout(this);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(linearLayout,layoutParams);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // indexAd must be 0 before initUI posts the starting message; on a first launch
        // Post_activation can run before the permission prompt is answered, so its uuid is then
        // built without the phone identifiers.
        indexAd=0;
        //post激活
        Post_activation();
        initUI();
    }

    private void initUI(){
        imageView = new ImageView(this);
        imageView.setX(0);
        imageView.setY(0);
        imageView.setImageResource(R.drawable.launch_img);
        // FIT_XY stretches the launch image to the view bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        linearLayout.addView(imageView);

        adRequest = new AdRequest();
        okHttpUtils = new OkHttpUtils();
        // The cast requires the app's Application class to be ObjShared, otherwise launch fails
        // with ClassCastException.
        objShared = (ObjShared) getApplication();
        resources = getResources();
        // adWebView is not added to the layout; initAdReq only reads the user agent from it.
        adWebView= new WebView(this);
        telephonyManager=(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager =  (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager =  (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        packageManager = getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(Utils.getAppPackagename(this),0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, packageInfo stays null and is still passed to Utils.getAppVer
            // in initAdReq.
            e.printStackTrace();
        }
        //获取IP
        okHttpUtils.get("http://ip-api.com/json?lang=zh-CN");
        // The listener is set after get() is issued; on error or an empty body it fills a fixed
        // fallback IP with 0,0 coordinates before initAdReq.
        okHttpUtils.setOnOkHttpListener(new OkHttpUtils.OkHttpGetListener() {
            @Override
            public void error(String err) {
                Log.e("Adinall",err);
                adRequest.setIp("203.0.113.1");
                adRequest.setLat(0F);
                adRequest.setLon(0F);
                initAdReq();
            }

            @Override
            public void success(String json) {
                if(json==null||json.isEmpty()){
                    adRequest.setIp("203.0.113.1");
                    adRequest.setLat(0F);
                    adRequest.setLon(0F);
                }else {
                    JSONObject jsonObject= null;
                    try {
                        // query is taken as the public IP and lat and lon are read as strings and
                        // parsed to float; a JSONException keeps whatever was set before it and
                        // still falls through to initAdReq.
                        jsonObject = new JSONObject(json);
                        adRequest.setIp(jsonObject.getString("query"));
                        adRequest.setLat(Float.valueOf(jsonObject.getString("lat")));
                        adRequest.setLon(Float.valueOf(jsonObject.getString("lon")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //初始化请求广告的参数
                initAdReq();
            }
        });



        // What 2 matches none of the named branches, so it lands in the last else: indexAd becomes
        // 1 and the first one-second tick is queued.
        handler.sendEmptyMessage(2);

    }

    private void initPermissions(){
        // Before Android 6 this permission is granted at install, so only API 23 and later ask at
        // run time; request code 1 marks this request in the result callback.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // 手动设置权限
            int rs= ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE);
            if(rs!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},1);
            }
        }
    }
    @SuppressLint("JavascriptInterface")
    private void initWebViewUI(WebView webView){
        webSettings=webView.getSettings();
        //设置能否支持缩放
        webSettings.setSupportZoom(true);
        //支持JavaSript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 取消缓存
        webSettings.setAppCacheEnabled(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //启用viewport标签的支持
        webSettings.setUseWideViewPort(true);
    }

    /**
     * Ads goes to SplashActivity as a Serializable extra under the key ads, and finish keeps back
     * from returning to the launch screen.
     */
    private void showAd(Ads ads){
        Log.i("indexAD",String.valueOf(indexAd));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ads",ads);
        intent.putExtras(bundle);
        intent.setClass(this,SplashActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * The query string is plain concatenation of adRequest's values, so only appname, ua and
     * model, which initAdReq URL-encodes, are escaped; adtype is fixed at 2.
     */
    private void getAdRes(AdRequest adRequest){
        //请求广告
        stringBuilder = new StringBuilder();
        stringBuilder.append("http://app.adinall.com/api.m?");
        stringBuilder.append("adid=").append("YOUR_AD_ID").append("&adtype=").append("2").append("&anid=");
        stringBuilder.append(adRequest.getAnid()).append("&appname=").append(adRequest.getAppname()).append("&appv=").append(adRequest.getAppv());
        stringBuilder.append("&brand=").append(adRequest.getBrand()).append("&carrier=").append(adRequest.getCarrier());
        stringBuilder.append("&conn=").append(adRequest.getConn()).append("&height=").append(adRequest.getHeight());
        stringBuilder.append("&density=").append(adRequest.getDensity()).append("&lat=").append(adRequest.getLat());
        stringBuilder.append("&lon=").append(adRequest.getLon()).append("&ip=").append(adRequest.getIp()).append("&imsi=");
        stringBuilder.append(adRequest.getImsi()).append("&mac=").append(adRequest.getMac()).append("&model=").append(adRequest.getModel());
        stringBuilder.append("&os=").append(adRequest.getOs()).append("&ua=").append(adRequest.getUa()).append("&osv=").append(adRequest.getOsv());
        stringBuilder.append("&pkgname=").append(adRequest.getPkgname()).append("&uuid=").append("YOUR_DEVICE_UUID").append("&width=");
        stringBuilder.append(adRequest.getWidth()).append("&pw=").append(adRequest.getPw()).append("&ph=");
        stringBuilder.append(adRequest.getPh());
        Log.i("Adinall",stringBuilder.toString());
        //发送请求
        okHttpUtils.get(stringBuilder.toString());
        okHttpUtils.setOnOkHttpListener(new OkHttpUtils.OkHttpGetListener() {
            @Override
            public void error(String err) {
                // A transport error posts message 1 after one second, which with indexAd at 3 runs
                // the fallback sequence traced in handleMessage.
                handler.sendEmptyMessageDelayed(1,1000);
            }

            @Override
            public void success(String json) {
                Log.i("Adinall",json);
                try {
                    // Cleared first so a failed parse never leaves an earlier ad in the field.
                    ads = null;
                    JSONObject jsonObject = new JSONObject(json);
                    // Only returncode 200 with a non-empty ads array yields an ad, and only the
                    // first element is used; adid comes from the top-level object, not from that
                    // element.
                    if ("200".equals(jsonObject.getString("returncode")) ) {
                        if ((jsonObject.getJSONArray("ads")).length() !=0) {
                            ads = new Ads();
                            JSONObject obj = (jsonObject.getJSONArray("ads")).getJSONObject(0);
                            ads.setAdid(jsonObject.getString("adid"));

                            // admt 4 carries its creative as adm markup, every other admt uses
                            // imgurl and clickurl, and admt 3 also takes displaytitle and
                            // displaytext when they are not empty.
                            if (obj.getInt("admt") != 4) {
                                ads.setImgurl(obj.getString("imgurl"));
                                ads.setClickurl(obj.getString("clickurl"));
                            } else {
                                ads.setAdm(obj.getString("adm"));
                            }

                            ads.setAdct(obj.getInt("adct"));
                            ads.setAdmt(obj.getInt("admt"));

                            if (obj.getInt("admt") == 3){
                                if (obj.getString("displaytitle") != null && !"".equals(obj.getString("displaytitle")) ){

                                    ads.setDisplaytitle(obj.getString("displaytitle"));
                                }
                                if (obj.getString("displaytext") != null && !"".equals(obj.getString("displaytext")) ){

                                    ads.setDisplaytext(obj.getString("displaytext"));
                                }
                            }

                            // The tracking lists are set only when non-empty; getJSONArray and
                            // getString throw when a key is absent, so a missing imgtracking or
                            // thclkurl sends the whole reply to the catch below.
                            if ((obj.getJSONArray("imgtracking")).length() !=0){
                                ads.setImgtracking(Utils.jsonObjToArrayList(obj.getJSONArray("imgtracking")));
                            }

                            if ((obj.getJSONArray("thclkurl")).length() !=0) {
                                ads.setThclkurl(Utils.jsonObjToArrayList(obj.getJSONArray("thclkurl")));
                            }

                            showAd(ads);
                        }else {
                            handler.sendEmptyMessageDelayed(1,1000);
                        }

                    }else {
                        handler.sendEmptyMessageDelayed(1,1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any malformed or incomplete reply ends like an empty one, with message 1
                    // after one second.
                    handler.sendEmptyMessageDelayed(1,1000);
                }
            }
        });
    }

    private void initAdReq(){
        //初始化发送广告请求的参数
        adRequest.setAnid(Utils.getDeviceAnid(this));
        try {
            // URLEncoder with UTF-8 percent-encodes bytes and turns spaces into plus signs; these
            // three are encoded here because getAdRes appends all values unescaped.
            adRequest.setAppname(URLEncoder.encode(Utils.getAppName(this, packageManager),"utf-8"));
            //android WebView设置以及获取UserAgent
            adRequest.setUa(URLEncoder.encode(Utils.getDeviceUserAgent(adWebView),"utf-8"));
            adRequest.setModel(URLEncoder.encode(Utils.getDeviceModel(),"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        adRequest.setAppv(Utils.getAppVer(this.packageInfo));
        adRequest.setBrand(Utils.getDeviceBrand());

        adRequest.setCarrier(Utils.getDeviceCarrier(this,telephonyManager));
        //getDeviceNetworkType
        adRequest.setConn(Utils.getDeviceNetworkType(telephonyManager,networkInfo));
        //getDeviceDensity
        adRequest.setDensity(Utils.getDeviceDensity(resources));
        // The requested ad size is fixed at 640 by 960 whatever the screen.
        adRequest.setWidth(640);
        adRequest.setHeight(960);
        adRequest.setMac(Utils.getDeviceMac(wifiManager));
        //getDeviceOrientation
        adRequest.setOrientation(Integer.valueOf(Utils.getDeviceOrientation(this)));
        //ANDROID平台请用"0"
        adRequest.setOs("0");
        //getDeviceOsv
        adRequest.setOsv(Utils.getDeviceOsv());
        //getDevicePh
        adRequest.setPh(Utils.getDevicePh(resources));
        //getDevicePw
        adRequest.setPw(Utils.getDevicePw(resources));
        //getAppPackagename
        adRequest.setPkgname(Utils.getAppPackagename(this));
        //getDeviceImei
        adRequest.setUuid(Utils.getDeviceImei(this,telephonyManager));
        //getImsi
        adRequest.setImsi(Utils.getImsi(this,telephonyManager));

        // Storing this same object is what lets the handler's reference check at indexAd 3 pass,
        // so it must stay the last step.
        objShared.setAdRequest(adRequest);
        Log.i("Adinall",adRequest.toString());
    }

    private void openApp(){
        SharedPreferences sharedPreferences =getSharedPreferences("is", Context.MODE_PRIVATE);
        boolean isfer= sharedPreferences.getBoolean("isfer", true);
        sharedPreferences.edit();
        if(isfer){
            System.out.println("第一次加载");
        }else{
            System.out.println("多次加载");
        }
    }

    /**
     * Sends a one-off activation GET through its own OkHttpClient; enqueue runs it off the main
     * thread and the reply is only printed, so the launch flow never waits on it.
     */
    private void Post_activation(){

        System.out.println("Post_activation");
        String urlStr = "http://media.adinall.com/q?type=androidactivation"+"&appid="+"0"+"&channel="+"ac"+"&uuid="+getMyUUID();
        System.out.println("urlStr:" + urlStr);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().get().url(urlStr).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("Get 失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it.
                String responseStr = response.body().string();
                System.out.println("result:" + responseStr);
            }
        });

    }
    /**
     * Hashes three identifiers into one UUID, so the result stays the same only while ANDROID_ID,
     * the device ID and the SIM serial stay the same.
     */
    @SuppressLint("MissingPermission")
    private  String getMyUUID(){
        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        //Android 6 起要等用户授予 READ_PHONE_STATE 后才能读取
        final boolean canRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        // Without the permission, "" + null gives the text null, so both phone values then hash
        // that same four-letter string.
        tmDevice = "" + (canRead ? tm.getDeviceId() : null);
        tmSerial = "" + (canRead ? tm.getSimSerialNumber() : null);
        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // ANDROID_ID's hash, sign-extended, fills the high 64 bits; the device ID's hash shifted
        // left 32 and ORed with the SIM serial's hash fills the low 64 bits.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开欢迎页后不再计时、不再处理返回的广告
        handler.removeCallbacksAndMessages(null);
        okHttpUtils.setOnOkHttpListener(null);
    }

}
