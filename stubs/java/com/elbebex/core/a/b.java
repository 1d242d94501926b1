// Stand-in for the maker's ad service (not rebuilt): the places an ad banner can stand.
package com.elbebex.core.a;

public enum b {
    banner_map, banner_bbx, banner_browser, banner_news
}
