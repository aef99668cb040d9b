package ru.quarevio

/** One button of the profile's action block: its title, the value sent when it is pressed, and whether it is a link. */
data class ProfileActionItem(val title: String, val value: String?, val isLink: Boolean) {

    /** A link is drawn as a link; a lone button is the filled primary one; a disabled one is greyed. */
    fun getButtonStyle(isSingle: Boolean, isDisabled: Boolean): ButtonUtils.Style = when {
        isDisabled -> ButtonUtils.Style.DISABLED
        isLink -> ButtonUtils.Style.LINK
        isSingle -> ButtonUtils.Style.PRIMARY
        else -> ButtonUtils.Style.SECONDARY
    }
}
