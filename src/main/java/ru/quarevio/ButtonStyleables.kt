package ru.quarevio

import ru.quarevio.client.R

/** The attribute sets of the design-system widgets, as the widgets read them by index. */
object ButtonStyleables {
    @JvmField val DefaultButton: IntArray = R.styleable.DefaultButton
    @JvmField val TextFieldLimitLayout: IntArray = R.styleable.TextFieldLimitLayout
    @JvmField val RoundButton: IntArray = R.styleable.RoundButton
    @JvmField val ListItemComponent: IntArray = R.styleable.ListItemComponent
    @JvmField val styleable: IntArray = R.styleable.ClickableRecyclerView
    @JvmField val floatingLabelTextField: IntArray = R.styleable.FloatingLabelTextField
    @JvmField val TAG_COMPONENT: IntArray = R.styleable.TagComponent
}
