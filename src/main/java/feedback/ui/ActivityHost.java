/*
 * Gives callers the current Activity in plain, AppCompat, weak-reference and host forms, accepts
 * lifecycle listeners, and registers result launchers keyed by an integer request code with a
 * result or launcher callback.
 */
package feedback.ui;

import android.app.Activity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public interface ActivityHost {
    void addListener(ActivityLifecycle.ActivityListener activityListener);

    Activity getActivity();

    AppCompatActivity getAppCompatActivity();

    WeakReference getActivityRef();

    Activity getHostActivity();

    ActivityResultLauncher registerCallbackLauncher(int requestCode, ResultCallback resultCallback);

    ActivityResultLauncher registerLauncher(int requestCode, LauncherCallback launcherCallback);
}
