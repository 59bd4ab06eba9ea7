/*
 * Mutable holder for the parameters of one ad request: each field has a setter, most have a
 * getter, and toString prints every field. Nothing is checked or copied. A String that is never
 * set stays null and a number that is never set stays 0. LaunchTest reads the instance kept in
 * ObjShared to check the IP and the coordinates that the launch screen stored.
 */
package com.pelbelio.hsc.bean;

//请求广告接口的参数，取自本机与 IP 服务
public class AdRequest {

    private String anid;
    private String appname;
    private String appv;
    private String brand;
    private String carrier;
    /**
     * Connection kind as an int code, not a name. 0 is also what the field holds when it is never
     * set.
     */
    private int conn;
    private int height;
    /**
     * Kept as a float so that fractional screen scales such as 2.75 are not cut off.
     */
    private float density;
    /**
     * lat and lon stay 0 when they are never set. LaunchTest expects exactly 0 for lat after the
     * IP service fails, so 0 here cannot be told apart from a real zero coordinate.
     */
    private float lat;
    private float lon;
    /**
     * Dotted address text. LaunchTest expects the IP service's query value here, or a fixed
     * fallback address when the service answers with an empty body, a 500 or a dropped connection.
     */
    private String ip;
    private String imsi;
    private String mac;
    private String model;
    /**
     * Held as an int, while Utils.getDeviceOrientation returns the same number as a String, so
     * that value must be parsed before it is passed to setOrientation.
     */
    private int orientation;
    private String os;
    private String ua;
    private String osv;
    private String pkgname;
    private String uuid;
    private int width;
    /**
     * pw and ph are a second pair of int dimensions next to width and height. Nothing in this type
     * links the two pairs or checks them.
     */
    private int pw;
    private int ph;

    public String getAnid() {
        return anid;
    }

    public void setAnid(String anid) {
        this.anid = anid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppv() {
        return appv;
    }

    public void setAppv(String appv) {
        this.appv = appv;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public int getConn() {
        return conn;
    }

    public void setConn(int conn) {
        this.conn = conn;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getPw() {
        return pw;
    }

    public void setPw(int pw) {
        this.pw = pw;
    }

    public int getPh() {
        return ph;
    }

    public void setPh(int ph) {
        this.ph = ph;
    }

    /**
     * Strings are wrapped in single quotes and numbers are not. A null String prints as 'null'
     * while an unset number prints as 0. Floats use Java's Float.toString form, so a lat of 30.5
     * prints as 30.5.
     */
    @Override
    public String toString() {
        return "AdRequest{"
                + "anid='" + anid + '\''
                + ", appname='" + appname + '\''
                + ", appv='" + appv + '\''
                + ", brand='" + brand + '\''
                + ", carrier='" + carrier + '\''
                + ", conn=" + conn
                + ", height=" + height
                + ", density=" + density
                + ", lat=" + lat
                + ", lon=" + lon
                + ", ip='" + ip + '\''
                + ", imsi='" + imsi + '\''
                + ", mac='" + mac + '\''
                + ", model='" + model + '\''
                + ", orientation=" + orientation
                + ", os='" + os + '\''
                + ", ua='" + ua + '\''
                + ", osv='" + osv + '\''
                + ", pkgname='" + pkgname + '\''
                + ", uuid='" + uuid + '\''
                + ", width=" + width
                + ", pw=" + pw
                + ", ph=" + ph
                + '}';
    }
}
