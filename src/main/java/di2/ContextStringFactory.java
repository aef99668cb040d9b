/*
 * Provides a String: the value DataModule.getAppInstallDate returns for the Context that
 * contextProvider yields on every get() call.
 */
package di2;

import android.content.Context;

public final class ContextStringFactory implements dagger.internal.Factory {
  private final DataModule component;

  private final dagger.internal.Provider contextProvider;

  public ContextStringFactory(DataModule component, dagger.internal.Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return provide(component, (Context) contextProvider.get());
  }

  public static ContextStringFactory create(DataModule component,
      dagger.internal.Provider contextProvider) {
    return new ContextStringFactory(component, contextProvider);
  }

  /**
   * The result goes through checkNotNullFromProvides, so a null install date surfaces as
   * NullPointerException instead of reaching consumers.
   */
  public static String provide(DataModule component, Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.getAppInstallDate(context));
  }
}
