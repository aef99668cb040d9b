/*
 * Models the extra actions a chat can offer: each concrete subclass passes its own fixed
 * ActionType to the shared base constructor and adds the one target field it needs, except
 * ApiAction, which adds none. Title, subtitle, icon and an optional confirmation dialog are common
 * to all of them. Confirm and ConfirmButton compare by value, so two dialogs built from the same
 * data are equal, and Confirm's list comparison relies on ConfirmButton.equals.
 */
package ru.quarevio.shared.chats.data.models

abstract class ChatAdditionalChatAction(
    val actionType: ActionType,
    val title: String?,
    val subtitle: String?,
    val icon: ActionIcon?,
    val confirm: Confirm?
) {
    enum class ActionIcon(val api: String?) {
        PHONE("phone"),
        PROFILE("profile"),
        LIKE("like"),
        DISLIKE("dislike"),
        REVIEW("review"),
        DELETE("delete"),
        UNKNOWN(null);

        companion object {
            /**
             * Returns the constant whose api string equals the argument; an unrecognised string
             * and null both give UNKNOWN (for example, fromApi("chat") returns UNKNOWN), so the
             * result is never null.
             */
            fun fromApi(api: String?): ActionIcon {
                return values().firstOrNull { it.api == api } ?: UNKNOWN
            }
        }
    }

    class Confirm(val confirmTitle: String?, val confirmText: String?, val buttons: List<ConfirmButton>?) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Confirm) return false

            if (confirmTitle != other.confirmTitle) return false
            if (confirmText != other.confirmText) return false
            // List equality compares buttons pairwise in order, so it depends on
            // ConfirmButton.equals, and the same buttons in another order are not equal.
            if (buttons != other.buttons) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the fields with the usual multiplier of 31, with a null field adding 0, so
            // equal Confirm objects always get equal hashes, as equals requires.
            var result = confirmTitle?.hashCode() ?: 0
            result = 31 * result + (confirmText?.hashCode() ?: 0)
            result = 31 * result + (buttons?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Confirm(title=$confirmTitle, text=$confirmText, buttons=$buttons)"
        }
    }

    class ConfirmButton(val buttonId: String?, val buttonLabel: String?, val primary: Boolean) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ConfirmButton) return false

            if (buttonId != other.buttonId) return false
            if (buttonLabel != other.buttonLabel) return false
            if (primary != other.primary) return false

            return true
        }

        override fun hashCode(): Int {
            var result = buttonId?.hashCode() ?: 0
            result = 31 * result + (buttonLabel?.hashCode() ?: 0)
            // boolean contributes 1 or 0
            result = 31 * result + (if (primary) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ConfirmButton(id=$buttonId, label=$buttonLabel, isPrimary=$primary)"
        }

        private companion object
    }

    /**
     * Carries the address to open in a web view plus an extra params string, both kept as plain
     * text here.
     */
    class WebViewAction(
        title: String?,
        subtitle: String?,
        icon: ActionIcon?,
        confirm: Confirm?,
        val webViewUrl: String?,
        val webViewParams: String?
    ): ChatAdditionalChatAction(ActionType.WEB_VIEW, title, subtitle, icon, confirm)

    class UrlAction(
        title: String?,
        subtitle: String?,
        icon: ActionIcon?,
        confirm: Confirm?,
        val url: String?
    ): ChatAdditionalChatAction(ActionType.URL, title, subtitle, icon, confirm)

    class DeepLinkAction(
        title: String?,
        subtitle: String?,
        icon: ActionIcon?,
        confirm: Confirm?,
        val deepLink: String?
    ): ChatAdditionalChatAction(ActionType.DEEP_LINK, title, subtitle, icon, confirm)

    class CallAction(
        title: String?,
        subtitle: String?,
        icon: ActionIcon?,
        confirm: Confirm?,
        val phoneNumber: String?
    ): ChatAdditionalChatAction(ActionType.CALL, title, subtitle, icon, confirm)

    class WizardAction(
        title: String?,
        subtitle: String?,
        icon: ActionIcon?,
        confirm: Confirm?,
        val wizardId: String?
    ): ChatAdditionalChatAction(ActionType.WIZARD, title, subtitle, icon, confirm)

    /**
     * Adds no field of its own, so only its ActionType.API tag sets it apart from the other
     * actions.
     */
    class ApiAction(
        title: String?,
        subtitle: String?,
        icon: ActionIcon?,
        confirm: Confirm?
    ): ChatAdditionalChatAction(ActionType.API, title, subtitle, icon, confirm)
}
