/*
 * A React Native module registered as ProfiXAdvertisingID. Its only bridge method gives the
 * caller's promise, together with the application context, to a new AdvertisingIdTask and starts
 * it, so that task is the one that settles the promise.
 */
package ru.quarevio.client.x.advertising_id;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import ru.quarevio.AdvertisingIdTask;

public class ProfiXAdvertisingIDModule extends ReactContextBaseJavaModule
{
  @ReactMethod
  public void getAdvertisingId(final Promise promise)
  {
    final ReactApplicationContext context = getReactApplicationContext();
    new AdvertisingIdTask(context, promise).start();
  }

  @Override
  public String getName()
  {
    return "ProfiXAdvertisingID";
  }

  public ProfiXAdvertisingIDModule(ReactApplicationContext reactContext)
  {
    super(reactContext);
  }
}
