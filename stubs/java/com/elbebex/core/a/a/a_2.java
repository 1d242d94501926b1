// Stand-in for the maker's ad service (not rebuilt): who serves an ad.
package com.elbebex.core.a.a;

public enum a_2 {
    wifimob
}
