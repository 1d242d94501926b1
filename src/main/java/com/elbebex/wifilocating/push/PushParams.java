/*
 * Serializable holder for the eight push parameters. PushManager fills one from its fields and
 * writes it with ObjectOutputStream to the push_param file, and reads stored params back when its
 * own appId or dhid is missing. PushStarter unpacks one into PushManager.init.
 */
package com.elbebex.wifilocating.push;

import java.io.Serializable;

/**
 * Instances go through Java serialization, so changing the fields changes the default serial form
 * that stored files were written with.
 */
public final class PushParams implements Serializable {
    private String appId;
    private String dhid;
    private String uhid;
    private String channel;
    private String origChannel;
    private String aesKey;
    private String aesIv;
    private String md5Key;

    public final String getAppId() {
        return appId;
    }

    /**
     * Setters do no checks; null is stored as given.
     */
    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getDhid() {
        return dhid;
    }

    public final void setDhid(String dhid) {
        this.dhid = dhid;
    }

    public final String getUhid() {
        return uhid;
    }

    public final void setUhid(String uhid) {
        this.uhid = uhid;
    }

    public final String getChannel() {
        return channel;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final String getOrigChannel() {
        return origChannel;
    }

    public final void setOrigChannel(String origChannel) {
        this.origChannel = origChannel;
    }

    public final String getAesKey() {
        return aesKey;
    }

    public final void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public final String getAesIv() {
        return aesIv;
    }

    public final void setAesIv(String aesIv) {
        this.aesIv = aesIv;
    }

    public final String getMd5Key() {
        return md5Key;
    }

    public final void setMd5Key(String md5Key) {
        this.md5Key = md5Key;
    }
}
