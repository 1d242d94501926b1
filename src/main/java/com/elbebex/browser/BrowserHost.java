package com.elbebex.browser;

/**
 * The screen that shows the comments: it carries out what the comment panels hand it ("cmt" share, type 0
 * friend, 1 timeline) and says whether it did.
 */
public interface BrowserHost {
    boolean handleAction(String action, int type);
}
