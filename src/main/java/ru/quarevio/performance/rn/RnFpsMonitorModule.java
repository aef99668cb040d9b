/*
 * Collects UI and JS frame counts from an FpsMonitorRunnable and emits them to JavaScript as
 * onMeasureDataReceive events. startMonitor creates the runnable and a single-thread executor.
 * Each onFrameCountUpdate queues a task on that executor that buffers two samples, and once
 * reportInterval has passed since the last emit it submits a ListCommitCallback. Host resume and
 * pause start and stop counting, and host destroy tears everything down through stopMonitor.
 */
package ru.quarevio.performance.rn;

import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ru.quarevio.ListCommitCallback;

public final class RnFpsMonitorModule
  extends ReactContextBaseJavaModule
  implements LifecycleEventListener,
             FpsMonitorRunnable.ImageViewsHolder
{
  /**
   * Defaults, in milliseconds, used when the startMonitor options omit countInterval or
   * reportInterval.
   */
  private static final long DEFAULT_COUNT_INTERVAL_MS = 1_000;
  private static final long DEFAULT_REPORT_INTERVAL_MS = 5_000;

  private long reportInterval = DEFAULT_REPORT_INTERVAL_MS;

  public RnFpsMonitorModule(ReactApplicationContext reactContext)
  {
    super(reactContext);
  }

  /**
   * Wall-clock time of the last emit. A value of 0 means there is no baseline yet, so the next
   * frame update only sets it.
   */
  private long previousUpdateTime = 0;

  /**
   * Pending samples, two per frame-count update. Tasks on updateService write to it, and
   * stopMonitor clears it after that executor has terminated.
   */
  private final List<WritableMap> measureData = new ArrayList<>();

  private FpsMonitorRunnable runnable;
  private ExecutorService updateService;


  private void flushMeasureData()
  {
    // The unmodifiable view still reflects measureData, so the clear after the loop is what
    // empties the buffer. An empty buffer emits nothing and leaves previousUpdateTime unchanged.
    final List<WritableMap> maps = Collections.unmodifiableList(measureData);
    if (maps.isEmpty())
      return;
    final WritableArray measurements = Arguments.createArray();
    for (ReadableMap map : maps)
    {
      measurements.pushMap(map);
    }
    final WritableMap data = Arguments.createMap();
    data.putArray("measurements", measurements);

    final DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    emitter.emit("onMeasureDataReceive", data);
    measureData.clear();
    // Resetting the baseline starts the next reportInterval window from this emit.
    previousUpdateTime = System.currentTimeMillis();
  }

  private void submitUpdate(Runnable r)
  {
    // Before startMonitor or after stopMonitor, the executor is null or shut down, and the task is
    // dropped without notice.
    if (updateService != null && !updateService.isShutdown())
    {
      updateService.submit(r);
    }
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public void startMonitor(final ReadableMap options)
  {
    // A second start while the monitor is running is ignored, along with its options.
    if (runnable != null)
      return;

    Iterator<Map.Entry<String, Object>> entries = options.getEntryIterator();
    Long countInterval = null;
    Long reportInterval = null;
    while (entries.hasNext())
    {
      Map.Entry<String, Object> entry = entries.next();
      // Values that are not numbers are skipped, and any numeric type is truncated to long; for
      // example, 2500.7 becomes 2500. The loop stops early once both keys are found.
      if (entry.getValue() instanceof Number)
      {
        if (entry.getKey().equals("countInterval"))
        {
          countInterval = ((Number) entry.getValue()).longValue();
        }
        else if (entry.getKey().equals("reportInterval"))
        {
          reportInterval = ((Number) entry.getValue()).longValue();
        }
        if (countInterval != null && reportInterval != null)
          break;
      }
    }
    if (countInterval == null)
    {
      countInterval = DEFAULT_COUNT_INTERVAL_MS;
      Log.d(getName(), "No countInterval provided, using default value " + countInterval);
    }
    // reportInterval lives in a field that stopMonitor never resets, so a later start without this
    // key reuses the previous value rather than the default.
    if (reportInterval != null)
    {
      this.reportInterval = reportInterval;
    }
    else
    {
      Log.d(getName(), "No reportInterval provided, using default value " + this.reportInterval);
    }

    ReactContext context = getReactApplicationContext();
    runnable = new FpsMonitorRunnable(context, countInterval, this);
    updateService = Executors.newSingleThreadExecutor();
    context.addLifecycleEventListener(this);
    // If the host is not resumed yet, counting starts later from onHostResume.
    if (context.getLifecycleState() == LifecycleState.RESUMED)
    {
      runnable.start();
    }
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public void stopMonitor()
  {
    if (runnable == null)
      return;

    runnable.stop();
    // Queued tasks are discarded and a running one is interrupted and waited for; buffered
    // samples are cleared below.
    updateService.shutdownNow();
    try
    {
      // Waits with no time limit for the task the executor is running to end.
      updateService.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt flag; cleanup continues even if the wait was cut short.
      Thread.currentThread().interrupt();
    }
    runnable = null;
    updateService = null;
    measureData.clear();
    previousUpdateTime = 0;
    getReactApplicationContext().removeLifecycleEventListener(this);
  }

  public static void flushMeasureDataOf(RnFpsMonitorModule module)
  {
    module.flushMeasureData();
  }

  @Override
  public void onHostResume()
  {
    /*
     * Send any pending measure data, if any
     */
    sendMeasureData();
    // The flush is submitted before counting restarts, and it is dropped if the monitor has not
    // been started.
    if (runnable != null)
    {
      runnable.start();
    }
  }

  @Override
  public void onHostPause()
  {
    if (runnable != null)
    {
      runnable.stop();
    }
  }

  @Override
  public void onHostDestroy()
  {
    // Destroying the host tears down the monitor the same way an explicit stop from JavaScript
    // does.
    stopMonitor();
  }

  private void sendMeasureData()
  {
    submitUpdate(new ListCommitCallback(this, 3));
  }

  @NonNull
  @Override
  public String getName()
  {
    return "RnFpsMonitor";
  }

  @Override
  public void onFrameCountUpdate(final int uiFrameCount, final int jsFrameCount, final int time)
  {
    submitUpdate(() -> {
      WritableMap uiData = Arguments.createMap();
      uiData.putInt("frameCount", uiFrameCount);
      uiData.putInt("time", time);
      uiData.putString("thread", "UI");
      measureData.add(uiData);
      WritableMap jsData = Arguments.createMap();
      jsData.putInt("frameCount", jsFrameCount);
      jsData.putInt("time", time);
      jsData.putString("thread", "JS");
      measureData.add(jsData);

      // Only the first update after a start sees 0. It records the baseline and leaves its samples
      // in the buffer for the next report.
      if (previousUpdateTime == 0)
      {
        previousUpdateTime = System.currentTimeMillis();
        return;
      }

      // For example, with the 5000 ms default, a baseline at t and an update at t+5200 queue a
      // ListCommitCallback behind this task on the same executor.
      if (System.currentTimeMillis() - previousUpdateTime >= reportInterval)
      {
        sendMeasureData();
      }
    });
  }
}
