// Stands in for the AppsFlyer licence-verification add-on (com.appsflyer:lvl), which Maven Central serves in no
// version matching af-android-sdk 6.13.0; the SDK names it in a listener class that the JVM must load. Always refuses.
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception error);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("no licence service"));
    }
}
