// Stand-in for the maker's bluefay framework dialog (not served): Android's AlertDialog, whose own layout shows the
// title, icon, view and buttons; getButton() is the positive button.
package bluefay.app;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;

public class CustomDialog extends AlertDialog {
    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public Button getButton() {
        return getButton(BUTTON_POSITIVE);
    }

    /** AlertDialog lays out its title, view and buttons itself in onCreate: nothing to set up before. */
    public void setupContentView() {
    }
}
