// Stand-in for the maker's framework activity that hosts one fragment: e() shows the action bar's back
// button, a(fragment class, saved state, boolean) puts the fragment in the content view on a first start.
package bluefay.app;

import android.app.Activity;
import android.os.Bundle;

public class m extends Activity {
    public void e() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void a(String fragmentClass, Bundle savedInstanceState, boolean unused) {
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, android.app.Fragment.instantiate(this, fragmentClass)).commit();
        }
    }
}
