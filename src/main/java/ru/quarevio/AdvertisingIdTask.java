package ru.quarevio;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the advertising id off the main thread and settles the promise with it, or rejects when
 * Google Play services can not give one.
 */
public class AdvertisingIdTask extends Thread {
    private final Context context;
    private final Promise promise;

    public AdvertisingIdTask(Context context, Promise promise) {
        this.context = context;
        this.promise = promise;
    }

    @Override
    public void run() {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            promise.resolve(info.getId());
        } catch (Exception e) {
            promise.reject("E_ADVERTISING_ID_ERROR", e.getMessage(), e);
        }
    }
}
