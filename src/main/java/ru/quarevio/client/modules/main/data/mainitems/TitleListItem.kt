/*
 * Represents a titled row in the main list, with an optional title and an optional action kind.
 * Equality and hashing both use only these two fields, so two rows with equal title and action
 * compare equal.
 */
package ru.quarevio.client.modules.main.data.mainitems

class TitleListItem(
    val title: String?,
    val action: ActionType?
) : MainListItem {

    override val type: MainListItem.Type
        get() = MainListItem.Type.TITLE

    /**
     * Taken from the ordinal of type, so it always equals the position of TITLE in
     * MainListItem.Type; reordering that enum changes this value.
     */
    val viewType: Int
        get() = type.ordinal

    enum class ActionType {
        NEW_ORDER, NONE
    }

    override fun equals(other: Any?): Boolean =
        this === other || (
                other is TitleListItem
                        && title == other.title
                        && action == other.action
                )

    /**
     * Kotlin's hashCode on a nullable value returns 0 for null, so a row with null title and null
     * action hashes to 0.
     */
    override fun hashCode(): Int =
        title.hashCode().times(31) + action.hashCode()

    override fun toString(): String =
        buildString {
            append("TitleListItem(title=")
            append(title)
            append(", action=")
            append(action)
            append(")")
        }
}
