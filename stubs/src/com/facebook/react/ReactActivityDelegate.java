// Stand-in for React Native (com.facebook.react): its native engine can not load here.
// The host shows an empty root view in place of the JavaScript component.
package com.facebook.react;

import android.app.Activity;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    protected Activity getPlainActivity() {
        return activity;
    }

    public void onCreate() {
        FrameLayout root = new FrameLayout(activity);
        root.setContentDescription(mainComponentName);
        activity.setContentView(root);
    }
}
