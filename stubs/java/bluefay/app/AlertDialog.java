// Stand-in for the maker's bluefay framework alert dialog (not served): Android's AlertDialog, same Builder calls.
package bluefay.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
