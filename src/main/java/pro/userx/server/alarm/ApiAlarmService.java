/*
 * Android Service that runs one background task per start intent. It reads a TaskAction name from
 * the "ACTION" extra and wraps it, with the application context and the full extras bundle, in a
 * TaskRunnable. It then submits that runnable to the shared TaskManager executor. The completion
 * listener only logs.
 */
package pro.userx.server.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import ru.quarevio.Logger;
import ru.quarevio.TaskExecutor;
import ru.quarevio.TaskManager;
import ru.quarevio.TaskRunnable;

import userx.TaskAction;

public class ApiAlarmService extends Service {

    private static final String TAG = "ApiAlarmService";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.info(TAG, "onStartCommand");
        // A null intent or extras, a missing ACTION, or a name that matches no TaskAction constant
        // makes startTask throw. The error is logged and no task is submitted.
        try {
            Bundle bundle = intent.getExtras();
            startTask(bundle);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    private void startTask(Bundle bundle) {
        TaskAction action = TaskAction.valueOf(bundle.getString("ACTION"));
        Logger.info(TAG, "received alarm task with action: " + action.name());
        Context context = getApplicationContext();
        TaskManager.TaskListener taskListener = new TaskManager.TaskListener() {
            @Override
            public void onTaskFinished() {
                Logger.info(TAG, "alarm task finished");
            }
        };
        Logger.debug("task shcheduled");
        TaskExecutor taskExecutor = TaskManager.taskExecutor;
        TaskRunnable task = new TaskRunnable(action, context, bundle, taskListener);
        taskExecutor.executor.execute(task);
    }

}
