/*
 * Maps a list index to the transformed item at that index.
 */
package feedback.ui

internal class ListItemMapper(
    private val items: List<Any?>,
    private val transform: Function1<Any?, Any?>
): Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        // An index outside the items list throws IndexOutOfBoundsException.
        return transform.invoke(items[index])
    }

}
