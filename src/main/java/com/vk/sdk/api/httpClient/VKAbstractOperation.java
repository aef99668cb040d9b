/*
 * Tracks an operation's lifecycle state and silently ignores any transition outside a fixed table.
 * The constructor moves a new operation from Created to Ready. Reaching Finished or Canceled
 * treats the instance as an ExecutableOperation: it calls onComplete and then runs an
 * OperationTask for it, either on executor d or directly on the calling thread. Flag c lets an
 * operation in Ready jump straight to Finished.
 */
package com.vk.sdk.api.httpClient;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;

import ru.quarevio.ExecutableOperation;
import ru.quarevio.OperationError;
import ru.quarevio.OperationTask;

public abstract class VKAbstractOperation {
    /**
     * Current state; changed only through a(VKOperationState), so it starts as Created and becomes
     * Ready once the constructor runs.
     */
    public VKOperationState b = VKOperationState.Created;
    public boolean c = false;
    @Nullable
    public ExecutorService d;

    public b a;

    public abstract static class a<OperationType extends VKAbstractOperation, ResponseType> {
        public abstract void a(OperationType operation, ResponseType response);

        public abstract void b(OperationType operation, OperationError error);
    }

    public VKAbstractOperation() {
        a(VKOperationState.Ready);
    }

    public interface b {
        void a();
    }

    public enum VKOperationState {
        Created,
        Ready,
        Executing,
        Paused,
        Finished,
        Canceled
    }

    /**
     * Accepted moves are: Created to any state; Ready to Executing, Paused or Canceled, and to
     * Finished only when c is true; Executing to Paused, Finished or Canceled; Paused to Canceled
     * or Ready. Finished and Canceled accept nothing, so completion work runs at most once per
     * operation. For example, Paused to Executing is rejected, and so is Ready to Ready.
     */
    public void a(VKOperationState newState) {
        VKOperationState oldState = b;
        boolean resumable = this.c;
        boolean reject = true;
        switch (oldState) {
            case Created:
                reject = false;
                break;
            case Ready:
                switch (newState) {
                    case Executing:
                    case Paused:
                    case Canceled:
                        reject = false;
                        break;
                    case Finished:
                        reject = !resumable;
                        break;
                }
                break;
            case Executing:
                switch (newState) {
                    case Paused:
                    case Finished:
                    case Canceled:
                        reject = false;
                        break;
                }
                break;
            case Paused:
                switch (newState) {
                    case Canceled:
                    case Ready:
                        reject = false;
                        break;
                }
                break;
        }
        if (reject) {
            return;
        }
        this.b = newState;
        if (newState == VKOperationState.Finished || newState == VKOperationState.Canceled) {
            // The cast requires every subclass that reaches a terminal state to be an
            // ExecutableOperation.
            ExecutableOperation operation = (ExecutableOperation) this;
            operation.onComplete();
            OperationTask task = new OperationTask(operation);
            ExecutorService executor = operation.d;
            // With no executor, the task runs synchronously before this method returns.
            if (executor != null) {
                executor.submit(task);
            } else {
                task.run();
            }
        }
    }
}
