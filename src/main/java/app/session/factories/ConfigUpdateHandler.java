/*
 * Coroutine-style handler that takes a map and two two-argument callbacks, and returns its result
 * or a suspension marker as Object.
 */
package app.session.factories;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface ConfigUpdateHandler {
    Object handle(Map map, Function2 firstCallback, Function2 secondCallback, Continuation continuation);
}
