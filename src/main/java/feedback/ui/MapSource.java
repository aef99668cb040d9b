/*
 * Anything that can expose its contents as a Map.
 */
package feedback.ui;

import java.util.Map;

public interface MapSource {
    Map asMap();
}
