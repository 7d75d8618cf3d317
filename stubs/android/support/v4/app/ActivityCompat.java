/*
 * Stand-in for the Android support library's ActivityCompat, which no registry here serves.
 * Only the members that the SDK calls; they hand on to the framework's own permission calls.
 */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
