/*
 * Holds one provider entry's settings as plain strings, set one at a time with no parsing or
 * checks. Every field starts as "", so a getter returns "" unless its setter was called, and null
 * only if null was passed in.
 */
package com.cyritor.cztv2.Models;

/** One <portals> entry of the provider list XML; a tag left out reads "". */
public class ProviderSetup {

    /**
     * Each field stands for one tag of the entry; a repeated setter call simply overwrites the
     * earlier value.
     */
    private String id = "";
    private String region = "";
    private String url = "";
    private String contact = "";
    private String speedTest = "";
    private String liveImage = "";
    private String appImage = "";
    private String appLogo = "";
    private String logoDomain = "";
    /**
     * loader and client are stored as given; no default is filled in here when they are empty.
     */
    private String loader = "";
    private String client = "";
    private String vodLogoDomain = "";

    /**
     * Setters accept any value, null included, and replace the previous one.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContact() {
        return contact;
    }

    public void setSpeedTest(String speedTest) {
        this.speedTest = speedTest;
    }

    public void setLiveImage(String liveImage) {
        this.liveImage = liveImage;
    }

    public String getLiveImage() {
        return liveImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setLogoDomain(String logoDomain) {
        this.logoDomain = logoDomain;
    }

    public String getLogoDomain() {
        return logoDomain;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }

    public String getLoader() {
        return loader;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getClient() {
        return client;
    }

    public void setVodLogoDomain(String vodLogoDomain) {
        this.vodLogoDomain = vodLogoDomain;
    }

    public String getVodLogoDomain() {
        return vodLogoDomain;
    }
}
