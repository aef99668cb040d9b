/*
 * Exposes the splash screen to React Native as ProfiXLottieSplashScreen. The bridge method wraps
 * the JavaScript callback in a CallbackRunnable and posts it to the UI queue thread.
 * addHideCallback queues a callback on ProfiXLottieSplashScreen.pendingCallbacks and asks for a
 * dismissal straight away when the animation state is already FINISHED.
 */
package ru.quarevio.client.x.splash;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import ru.quarevio.CallbackRunnable;

public class ProfiXLottieSplashScreenModule extends ReactContextBaseJavaModule
{
  public ProfiXLottieSplashScreenModule(ReactApplicationContext context)
  {
    super(context);
  }

  @NonNull
  @Override
  public String getName()
  {
    return "ProfiXLottieSplashScreen";
  }

  @ReactMethod
  public void hideAnimationWhenFinishedWithCallback(final Callback callback)
  {
    getReactApplicationContext().runOnUiQueueThread(new CallbackRunnable(callback, 2));
  }

  private static void registerHideCallback(Callback callback)
  {
    ProfiXLottieSplashScreen.pendingCallbacks.add(callback);

    // dismissIfFinished checks FINISHED again and also needs an attached activity; otherwise the
    // callback waits in the queue.
    if (ProfiXLottieSplashScreen.state == ProfiXLottieSplashScreen.State.FINISHED)
      ProfiXLottieSplashScreen.dismissIfFinished();
  }

  public static void addHideCallback(Callback callback)
  {
    registerHideCallback(callback);
  }
}
