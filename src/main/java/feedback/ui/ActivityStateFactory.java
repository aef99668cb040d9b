/*
 * Dagger factory that builds a new ActivityState on each get(), wrapping whatever ActivityHost the
 * injected provider returns at that moment.
 */
package feedback.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityStateFactory implements Factory {
    public final Provider activityHost;

    public ActivityStateFactory(Factory activityHost) {
        this.activityHost = activityHost;
    }

    @Override
    public ActivityState get() {
        ActivityHost host = (ActivityHost) activityHost.get();
        return new ActivityState(host);
    }
}
