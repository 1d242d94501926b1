package com.zennora.connect.widget;

import android.content.Context;
import android.widget.Button;

/**
 * The dialog a WifiConfigController fills: its title and buttons.
 */
interface WifiConfigUi {
    Context getContext();

    void setTitle(CharSequence title);

    Button getPositiveButton();

    void setPositiveButton(CharSequence text);

    void setNeutralButton(CharSequence text);

    void setNegativeButton(CharSequence text);
}
