/*
 * Application subclass whose one field carries an AdRequest from the launch screen to later
 * screens. The field is null until it is set.
 */
package com.pelbelio.hsc.bean;

import android.app.Application;

//应用对象：保存欢迎页生成的广告请求参数，供首页请求横幅广告
public class ObjShared extends Application {

    private AdRequest adRequest;

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }
}
