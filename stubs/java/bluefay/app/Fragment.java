// Stand-in for the maker's framework fragment: an android.app.Fragment whose a(int) sets the screen's title
// and a() closes the screen; it takes the action bar's items, as its subclasses handle the home button.
package bluefay.app;

import android.os.Bundle;

public class Fragment extends android.app.Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void a(int titleId) {
        getActivity().setTitle(titleId);
    }

    public void a() {
        getActivity().finish();
    }
}
