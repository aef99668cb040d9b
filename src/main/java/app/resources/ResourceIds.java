/*
 * Holds a layout resource id in a public static field that is not final, so any code can reassign
 * it.
 */
package app.resources;

public abstract class ResourceIds {

    public static int layoutResId = 2131558471;

}
