/*
 * An abstract class with no members, state or behaviour of its own.
 */
package di;

public abstract class ComponentMarker {
}
