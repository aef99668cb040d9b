/*
 * Lists three host platforms: NATIVE, RN and FLUTTER.
 */
package app.lifecycle;

public enum SdkPlatform {
  NATIVE,
  RN,
  FLUTTER
}
