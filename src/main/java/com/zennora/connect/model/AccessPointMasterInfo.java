package com.zennora.connect.model;

/**
 * What a network's owner published about it: its home page.
 */
public class AccessPointMasterInfo {
    public String homePage;
}
