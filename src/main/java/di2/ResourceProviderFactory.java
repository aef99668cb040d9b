/*
 * Supplies a ResourceProvider built by DataModule.createResourceProvider from the Context held by
 * contextProvider. The Context is resolved on each get() call.
 */
package di2;

import android.content.Context;

import resources.ResourceProvider;

public final class ResourceProviderFactory implements dagger.internal.Factory {
  private final DataModule component;

  private final dagger.internal.Provider contextProvider;

  public ResourceProviderFactory(DataModule component, dagger.internal.Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourceProvider get() {
    return provide(component, (Context) contextProvider.get());
  }

  public static ResourceProviderFactory create(DataModule component,
      dagger.internal.Provider contextProvider) {
    return new ResourceProviderFactory(component, contextProvider);
  }

  /**
   * This static form can be used with a Context already obtained. A null from the module triggers
   * NullPointerException through checkNotNullFromProvides.
   */
  public static ResourceProvider provide(DataModule component, Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createResourceProvider(context));
  }
}
