/*
 * Plain holder for an advertised app's name, package, icon, size and version strings, which
 * AdInfo.getAppInfo fills from the ad's app JSON. Each field stays null until its setter runs.
 */
package com.elbebex.feed.model;

public final class AppInfo {
    private String name;
    private String pkg;
    private String icon;
    private String size;
    private String version;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setPkg(String value) {
        this.pkg = value;
    }

    public final String getIcon() {
        return icon;
    }

    public final void setIcon(String value) {
        this.icon = value;
    }

    public final void setSize(String value) {
        this.size = value;
    }

    public final void setVersion(String value) {
        this.version = value;
    }
}
