/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which does not build here (its dependencies
 * don't resolve and its resources don't link with Debian's aapt). It is a plain Activity: the
 * project calls only members that android.app.Activity has.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
