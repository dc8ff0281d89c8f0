// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat), called members only:
// a plain platform Activity whose support action bar is the platform action bar.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    /**
     * Returns the platform ActionBar, where AppCompat returns its own androidx ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
