/*
 * Reads each theme value from the wrapped UxFbTheme on every property access, and nothing is
 * cached here. Sizes are wrapped in SizeSpecAdapter, text styles in TextStyleAdapter and colours
 * in ColorSet. Each getter builds a new wrapper object on every call.
 */
package feedback.ui

import app.lifecycle.UxFbTheme

/**
 * Exposes the values of a [UxFbTheme] as a [FeedbackConfig].
 */
class UxFbThemeAdapter(val uxFbTheme: UxFbTheme) : FeedbackConfig {

    /**
     * darkTheme is the only value handed back without a wrapper.
     */
    override val darkTheme: Boolean get() = uxFbTheme.darkTheme()

    override val cornerRadius: SizeSpec get() = SizeSpecAdapter(uxFbTheme.cornerRadius())
    override val borderWidth: SizeSpec get() = SizeSpecAdapter(uxFbTheme.borderWidth())

    override val titleTextStyle: ThemeTextStyle get() = TextStyleAdapter(uxFbTheme.titleTextStyle())
    override val bodyTextStyle: ThemeTextStyle get() = TextStyleAdapter(uxFbTheme.bodyTextStyle())
    /**
     * animations is typed as a ThemeTextStyle and built with TextStyleAdapter like the real text
     * styles. HeaderText hands it on as its animations argument.
     */
    override val animations: ThemeTextStyle get() = TextStyleAdapter(uxFbTheme.animations())
    override val buttonTextStyle: ThemeTextStyle get() = TextStyleAdapter(uxFbTheme.buttonTextStyle())
    override val captionTextStyle: ThemeTextStyle get() = TextStyleAdapter(uxFbTheme.captionTextStyle())

    /**
     * Each colour getter allocates a new ColorSet on every read, including every read made during
     * recomposition, such as HeaderText's reads of errorColor and overlayColor.
     */
    override val backgroundColor: ThemeColor get() = ColorSet(uxFbTheme.backgroundColor())
    override val surfaceColor: ThemeColor get() = ColorSet(uxFbTheme.surfaceColor())
    override val primaryColor: ThemeColor get() = ColorSet(uxFbTheme.primaryColor())
    override val onPrimaryColor: ThemeColor get() = ColorSet(uxFbTheme.onPrimaryColor())
    override val secondaryColor: ThemeColor get() = ColorSet(uxFbTheme.secondaryColor())
    override val onSecondaryColor: ThemeColor get() = ColorSet(uxFbTheme.onSecondaryColor())
    override val errorColor: ThemeColor get() = ColorSet(uxFbTheme.errorColor())
    override val textColor: ThemeColor get() = ColorSet(uxFbTheme.textColor())
    override val secondaryTextColor: ThemeColor get() = ColorSet(uxFbTheme.secondaryTextColor())
    override val hintColor: ThemeColor get() = ColorSet(uxFbTheme.hintColor())
    override val borderColor: ThemeColor get() = ColorSet(uxFbTheme.borderColor())
    override val dividerColor: ThemeColor get() = ColorSet(uxFbTheme.dividerColor())
    override val iconColor: ThemeColor get() = ColorSet(uxFbTheme.iconColor())
    override val accentColor: ThemeColor get() = ColorSet(uxFbTheme.accentColor())
    override val disabledColor: ThemeColor get() = ColorSet(uxFbTheme.disabledColor())
    override val selectedColor: ThemeColor get() = ColorSet(uxFbTheme.selectedColor())
    override val unselectedColor: ThemeColor get() = ColorSet(uxFbTheme.unselectedColor())
    override val linkColor: ThemeColor get() = ColorSet(uxFbTheme.linkColor())
    override val overlayColor: ThemeColor get() = ColorSet(uxFbTheme.overlayColor())
    override val shadowColor: ThemeColor get() = ColorSet(uxFbTheme.shadowColor())

}
