package di2;

import android.content.Context;

import resources.ResourceProvider;

/**
 * Supplies the ResourceProvider that DataModule builds from the resolved Context.
 */
public final class ResourceProviderFactory implements D9.d {
  private final DataModule component;

  private final D9.h_2 contextProvider;

  public ResourceProviderFactory(DataModule component, D9.h_2 contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourceProvider get() {
    // The Context is resolved and the provider built again on each call, since this class keeps no
    // result.
    return provide(component, (Context) contextProvider.get());
  }

  public static ResourceProviderFactory create(DataModule component,
      D9.h_2 contextProvider) {
    return new ResourceProviderFactory(component, contextProvider);
  }

  public static ResourceProvider provide(DataModule component, Context context) {
    return D9.g_2.d(component.createResourceProvider(context));
  }
}
