/*
 * Provides a ClickhouseJson from DataModule.createJson. It has no provider dependencies, so get()
 * and provide both just call the module and reject a null result.
 */
package di2;

import serialization.ClickhouseJson;

public final class ConfigFactory implements dagger.internal.Factory {
  private final DataModule component;

  public ConfigFactory(DataModule component) {
    this.component = component;
  }

  @Override
  public ClickhouseJson get() {
    return provide(component);
  }

  public static ConfigFactory create(DataModule component) {
    return new ConfigFactory(component);
  }

  public static ClickhouseJson provide(DataModule component) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createJson());
  }
}
