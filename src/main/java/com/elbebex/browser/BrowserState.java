/*
 * Serializable holder for a browser's enabled and visible flags, both starting false, plus a URL
 * that starts null, each reached through a plain getter and setter.
 */
package com.elbebex.browser;

import java.io.Serializable;

public final class BrowserState implements Serializable
{
	private boolean enabled = false;
	private boolean visible = false;
    private String url;

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final boolean isVisible()
    {
        return this.visible;
    }

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public final String getUrl()
    {
        return this.url;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Renders only the two flags joined by a comma, for example "true,false"; the URL is left out.
     */
    public final String toString()
    {
        return this.enabled + "," + this.visible;
    }
}
