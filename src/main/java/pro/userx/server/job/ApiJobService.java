/*
 * JobScheduler service that runs a task for three specific job ids. For an accepted job it reads
 * the TaskAction named by the "ACTION" extra and copies the persistable extras into a Bundle. It
 * then submits a TaskRunnable to the shared TaskManager executor. The job stays open until the
 * task's listener calls jobFinished. Any other id, or a failure while starting, makes onStartJob
 * return false at once.
 */
package pro.userx.server.job;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import ru.quarevio.Logger;
import ru.quarevio.TaskExecutor;
import ru.quarevio.TaskManager;
import ru.quarevio.TaskRunnable;

import userx.TaskAction;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ApiJobService extends JobService {

    private static final String TAG = "ApiJobService";

    /**
     * Holds the parameters of the most recently accepted job; getJobParameters reads it from
     * outside.
     */
    private JobParameters jobParameters;

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.info(TAG, "onStartJob");
        int id = params.getJobId();
        // Only the job ids scheduled by this library are handled
        if (id == 2147483147 ||
                id == 2147483146 ||
                id == 2147483145
        ) {
            try {
                jobParameters = params;
                startTask(params);
                // Returning true tells the system the work continues on another thread until
                // jobFinished is called.
                return true;
            } catch (Exception e) {
                // Execution falls through to return false, so a job whose extras cannot be parsed
                // ends immediately.
                Logger.error(TAG, e);
            }
        }
        // Returning false tells the system no work is running for this job.
        return false;
    }

    private void startTask(final JobParameters jobParameters) {
        PersistableBundle bundle = jobParameters.getExtras();
        TaskAction action = TaskAction.valueOf(bundle.getString("ACTION"));
        Logger.info(TAG, "received job with id: " + jobParameters.getJobId() + " and action: " + action.name());
        Context context = getApplicationContext();
        // TaskRunnable takes a Bundle, so the PersistableBundle extras are copied into one.
        Bundle tasksExtra = new Bundle(bundle);
        TaskManager.TaskListener taskListener = new TaskManager.TaskListener() {
            @Override
            public void onTaskFinished() {
                Logger.info(TAG, "job task finished");
                // Passing false reports success and asks the system not to reschedule.
                jobFinished(jobParameters, false);
            }
        };
        Logger.debug("task shcheduled");
        TaskExecutor taskExecutor = TaskManager.taskExecutor;
        TaskRunnable task = new TaskRunnable(action, context, tasksExtra, taskListener);
        taskExecutor.executor.execute(task);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.info(TAG, "onStopJob");
        // Returning false means a job stopped by the system is not rescheduled. Nothing here
        // cancels the task already running on the executor.
        return false;
    }

    public static JobParameters getJobParameters(ApiJobService apiJobService) {
        return apiJobService.jobParameters;
    }

}
