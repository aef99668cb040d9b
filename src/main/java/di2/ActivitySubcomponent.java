/*
 * Declares an AndroidInjector subtype whose nested Builder is an AndroidInjector.Factory.
 */
package di2;

import dagger.android.AndroidInjector;

public interface ActivitySubcomponent extends AndroidInjector {
  public interface Builder extends AndroidInjector.Factory {
  }
}
