// Stand-in for the maker's framework base activity: a plain Activity.
package bluefay.app;

import android.app.Activity;

public class b extends Activity {
}
