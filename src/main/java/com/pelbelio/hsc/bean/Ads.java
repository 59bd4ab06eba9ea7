/*
 * Serializable value for one ad parsed from the ad answer, so that it can travel as an Intent
 * extra. Only adm, admt and the two tracking lists can be read back. LaunchTest reads exactly
 * these after the extra has crossed to the next screen.
 */
package com.pelbelio.hsc.bean;

import java.io.Serializable;
import java.util.ArrayList;

//广告接口返回的一条广告，经 Intent 的 "ads" 传给开屏广告页
public class Ads implements Serializable {

    private String adid;
    private String imgurl;
    private String clickurl;
    private String adm;
    private int adct;
    /**
     * LaunchTest's sample ad carries 4 here, and the splash test checks that the value survives
     * the Intent.
     */
    private int admt;
    private String displaytitle;
    private String displaytext;
    //展示监测地址
    private ArrayList<String> imgtracking;
    //点击监测地址
    private ArrayList<String> thclkurl;

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    public String getAdm() {
        return adm;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }

    public void setAdct(int adct) {
        this.adct = adct;
    }

    public int getAdmt() {
        return admt;
    }

    public void setAdmt(int admt) {
        this.admt = admt;
    }

    public void setDisplaytitle(String displaytitle) {
        this.displaytitle = displaytitle;
    }

    public void setDisplaytext(String displaytext) {
        this.displaytext = displaytext;
    }

    public ArrayList<String> getImgtracking() {
        return imgtracking;
    }

    /**
     * The list is stored as given, not copied. ArrayList, unlike the List interface, is
     * Serializable, so this field type keeps Ads serializable.
     */
    public void setImgtracking(ArrayList<String> imgtracking) {
        this.imgtracking = imgtracking;
    }

    public ArrayList<String> getThclkurl() {
        return thclkurl;
    }

    public void setThclkurl(ArrayList<String> thclkurl) {
        this.thclkurl = thclkurl;
    }
}
