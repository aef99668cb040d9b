/*
 * Coordinates a Lottie splash dialog through static state shared with the React module.
 * preloadSplashAnimation must run first: it moves state from UNKNOWN to PENDING, chooses an
 * animation and registers the shared success and failure listeners on a loader task.
 * attachActivity keeps a weak reference to the activity. playIfLoaded and dismissIfFinished post
 * show or dismiss runnables to that activity's UI thread once state reaches LOADED or FINISHED
 * respectively. showSplash shows the composition in a non-cancelable dialog, or runs the queued
 * hide callbacks at once when no composition is available.
 */
package ru.quarevio.client.x.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.react.bridge.Callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import ru.quarevio.DismissSplashRunnable;
import ru.quarevio.FailureListener;
import ru.quarevio.ShowSplashRunnable;
import ru.quarevio.SplashComposition;
import ru.quarevio.SplashCompositionTask;
import ru.quarevio.SplashLoaderFactory;
import ru.quarevio.SuccessListener;
import ru.quarevio.client.R;

public final class ProfiXLottieSplashScreen
{
  public static final SuccessListener successListener = SuccessListener.INSTANCE;

  public static final FailureListener failureListener = FailureListener.INSTANCE;

  /**
   * Shows the splash dialog with the loaded composition, or releases the pending
   * callbacks when no composition is available.
   */
  public static void showSplash(Activity context)
  {
    // For a finishing activity nothing happens: no dialog is created and the pending callbacks
    // stay queued.
    if (!context.isFinishing())
    {
      if (composition == null)
      {
        invokePendingCallbacks();
      }
      else
      {
        state = State.RUNNING;
        dialog = new Dialog(context, R.style.SplashScreenTheme);

        dialog.setContentView(R.layout.lottie_launch_screen);
        dialog.setCancelable(false);

        LottieAnimationView view = dialog.findViewById(R.id.lottie);

        view.setComposition(composition);
        DefaultLottieOnCompositionLoadedFailureListener listener = new DefaultLottieOnCompositionLoadedFailureListener();
        view.lottieDrawable.animator.addListener(listener);

        if (!dialog.isShowing())
          dialog.show();
        // The composition is cleared once it has been shown, so a second showSplash call takes the
        // null branch and releases the callbacks instead of showing again.
        composition = null;
        // This persisted flag makes every later preload pick one of the short variants instead of
        // the full animation.
        context
          .getSharedPreferences("ProfiXLottieSplashScreen", Context.MODE_PRIVATE)
          .edit()
          .putBoolean("isLottieSplashShown", true)
          .apply();
      }
    }
  }

  public static SplashCompositionTask<SplashComposition> loader;

  /**
   * Unregisters this class's listeners from the loader, drops the loader, marks state LOADED and
   * then tries to play. If no activity is attached yet, playIfLoaded returns and attachActivity
   * triggers it later.
   */
  public static void releaseLoader()
  {
    SplashCompositionTask<SplashComposition> task = loader;
    // The listener sets are guarded by the task's monitor.
    synchronized (task)
    {
      task.successListeners.remove(successListener);
    }
    synchronized (task)
    {
      task.failureListeners.remove(failureListener);
    }
    loader = null;
    state = State.LOADED;
    playIfLoaded();
  }

  public static final ArrayList<Callback> pendingCallbacks = new ArrayList<>();

  public static void invokePendingCallbacks()
  {
    // Each callback is invoked before it is removed. A callback that throws therefore stays in the
    // list, and the ones after it are not run in this pass.
    for (Iterator<Callback> iterator = pendingCallbacks.iterator(); iterator.hasNext(); ) {
      iterator.next().invoke();
      iterator.remove();
    }
  }

  public static void dismissIfFinished()
  {
    if (state != State.FINISHED)
      return;
    Activity context = activityRef == null ? null : activityRef.get();
    if (context == null)
      return;
    context.runOnUiThread(new DismissSplashRunnable(context, 1));
  }

  public static void playIfLoaded()
  {
    if (state != State.LOADED)
      return;
    Activity context = activityRef == null ? null : activityRef.get();
    if (context == null)
      return;
    context.runOnUiThread(new ShowSplashRunnable(context, 1));
  }

  public static WeakReference<Activity> activityRef;
  public static SplashComposition composition;

  public enum State
  {
    UNKNOWN,
    PENDING,
    LOADED,
    RUNNING,
    FINISHED,
  }

  public static State state = State.UNKNOWN;

  public static Dialog dialog;

  public static void preloadSplashAnimation(@NonNull Context context)
  {
    // Only the first call does any work; every later call finds state past UNKNOWN and returns.
    if (ProfiXLottieSplashScreen.state != State.UNKNOWN)
      return;
    ProfiXLottieSplashScreen.state = State.PENDING;
    int id;
    SharedPreferences prefs = context.getSharedPreferences("ProfiXLottieSplashScreen", Context.MODE_PRIVATE);
    // A first launch, with the flag unset, gets splash_full. After that, one of four variants is
    // chosen uniformly; for example, nextInt(4) returning 2 selects splash_plumber.
    if (prefs.getBoolean("isLottieSplashShown", false))
    {
      Random r = new Random();
      int max = 4;
      int randInt = r.nextInt(max);
      int[] variants = {
          R.raw.splash_cleaning,
          R.raw.splash_hairdresser,
          R.raw.splash_plumber,
          R.raw.splash_tutor,
      };
      id = variants[randInt];
    }
    else
    {
      id = R.raw.splash_full;
    }
    SplashCompositionTask task = SplashLoaderFactory.fromRawRes(context, id);
    task.addSuccessListener(successListener);
    task.addFailureListener(failureListener);
    loader = task;
  }

  public static void attachActivity(@NonNull Activity context)
  {
    // State is still UNKNOWN only before preloadSplashAnimation, so attaching first is rejected.
    if (ProfiXLottieSplashScreen.state == State.UNKNOWN)
      throw new IllegalStateException(ProfiXLottieSplashScreen.class.getSimpleName() + ".preloadSplashAnimation()" + " has not been called!");
    WeakReference<Activity> ref = new WeakReference<>(context);
    activityRef = ref;
    // This covers the case where loading finished before any activity was attached.
    playIfLoaded();
  }
}
