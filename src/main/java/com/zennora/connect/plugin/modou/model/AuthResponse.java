package com.zennora.connect.plugin.modou.model;

/**
 * The portal server's getinfo answer: the gateway's fields, the service code to check with, and an error text.
 */
public class AuthResponse extends GatewayResponse {
    private String errMsg;

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
