// Stand-in for the maker's bluefay framework display helper (not served): dp to pixels on the context's screen.
package com.bluefay.util;

import android.content.Context;

public final class DisplayUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
