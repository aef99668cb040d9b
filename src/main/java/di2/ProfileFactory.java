/*
 * Provides a core.Logger created by DataModule.createExceptionLogger from the Context that
 * contextProvider supplies. The Context is resolved anew on each get() call.
 */
package di2;

import android.content.Context;

import core.Logger;

public final class ProfileFactory implements dagger.internal.Factory {
  private final DataModule component;

  private final dagger.internal.Provider contextProvider;

  public ProfileFactory(DataModule component, dagger.internal.Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  /**
   * The raw provider's value is cast to Context here.
   */
  @Override
  public Logger get() {
    return provide(component, (Context) contextProvider.get());
  }

  public static ProfileFactory create(DataModule component,
      dagger.internal.Provider contextProvider) {
    return new ProfileFactory(component, contextProvider);
  }

  /**
   * Any null from createExceptionLogger becomes a NullPointerException through
   * checkNotNullFromProvides.
   */
  public static Logger provide(DataModule component, Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createExceptionLogger(context));
  }
}
