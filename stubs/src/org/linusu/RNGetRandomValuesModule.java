// Stand-in for react-native-get-random-values' native module (org.linusu), which no Maven registry serves:
// JavaScript asks for a byte count and gets that many secure random bytes as base64.
package org.linusu;

import android.util.Base64;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.security.SecureRandom;

public class RNGetRandomValuesModule extends ReactContextBaseJavaModule {
    private final SecureRandom random = new SecureRandom();

    public RNGetRandomValuesModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNGetRandomValues";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getRandomBase64(int byteLength) {
        byte[] data = new byte[byteLength];
        random.nextBytes(data);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
