/*
 * React Native package that registers one native module, RNGetRandomValuesModule, and no view
 * managers. Each call to createNativeModules builds a new module bound to the given context.
 */
package app.randomvalues;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.linusu.RNGetRandomValuesModule;

public class GetRandomValuesPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so callers cannot add to it.
        return Arrays.asList(new NativeModule[]{new RNGetRandomValuesModule(reactContext)});
    }

@Override
public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // Returns the shared immutable empty list.
    return Collections.emptyList();
  }
}
