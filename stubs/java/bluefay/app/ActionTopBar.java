// Stand-in for the maker's bluefay framework (not served): the page's top bar, over the host activity's action bar.
package bluefay.app;

import android.app.ActionBar;
import android.view.View;

public class ActionTopBar {
    private final ActionBar bar;
    private ActionListener listener;

    ActionTopBar(ActionBar bar) {
        this.bar = bar;
    }

    public void setTitleVisibility(int visibility) {
        bar.setDisplayShowTitleEnabled(visibility == View.VISIBLE);
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void addCustomView(View view) {
        bar.setCustomView(view);
        bar.setDisplayShowCustomEnabled(true);
    }

    public void removeCustomView(View view) {
        if (bar.getCustomView() == view) {
            bar.setCustomView(null);
            bar.setDisplayShowCustomEnabled(false);
        }
    }
}
