// Stand-in for the maker's bluefay framework (not served): a menu built for a panel, the platform's MenuBuilder.
package bluefay.app;

import android.content.Context;

import com.android.internal.view.menu.MenuBuilder;

public class PanelMenu extends MenuBuilder {
    public PanelMenu(Context context) {
        super(context);
    }
}
