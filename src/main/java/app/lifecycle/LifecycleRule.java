/*
 * Runtime-retained annotation marking code with one LifecycleAction, readable through reflection.
 */
package app.lifecycle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LifecycleRule {
    LifecycleAction lifecycleRule();
}
