package feedback.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CopyrightProvider implements Factory {
    public final FeedbackModule module;

    public CopyrightProvider(FeedbackModule module) {
        this.module = module;
    }

    @Override
    public CopyrightHolder get() {
        return (CopyrightHolder) Preconditions.checkNotNullFromProvides(new CopyrightHolder());
    }
}
