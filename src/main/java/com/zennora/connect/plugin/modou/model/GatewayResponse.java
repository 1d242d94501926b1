/*
 * Holds the gateway probe reply as strings, set one at a time. The portal address is read back
 * through getHost, getPort, getProtocol and getUrl, and the gateway through the gw getters. src
 * and serviceName can only be set.
 */
package com.zennora.connect.plugin.modou.model;

/**
 * The gateway probe's answer: where the portal server is and which gateway the phone is behind.
 */
public class GatewayResponse {
    /**
     * Every field is a string, ports included, so callers convert them themselves.
     */
    private String status;
    private String protocol;
    private String domain;
    private String ip;
    private String port;
    private String url;
    private String src;
    private String serviceName;
    private String serviceNum;
    private String sessionId;
    private String gwAddress;
    private String gwPort;
    private String gwId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /** The portal server's domain, else its IP. */
    public String getHost() {
        // Example: a null or "" domain gives whatever ip holds, null included. A domain of
        // "portal" gives "portal" whatever ip holds.
        return domain != null && domain.length() > 0 ? domain : ip;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Exposes serviceNum under another name; it is null until setServiceNum runs.
     */
    public String getServiceCode() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getGwAddress() {
        return gwAddress;
    }

    public void setGwAddress(String gwAddress) {
        this.gwAddress = gwAddress;
    }

    public String getGwPort() {
        return gwPort;
    }

    public void setGwPort(String gwPort) {
        this.gwPort = gwPort;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }
}
