package com.elbebex.wifilocating.push.config;

/**
 * The device and app the push client logs in as.
 */
public class AccountInfo {
    public String dhid;
    public String verCode;
    public String chanId;
    public String token;
    public String appId;
    public String verName;
    public String origChanId;
    public String uhid;
    public String aesKey;
    public String aesIv;
}
