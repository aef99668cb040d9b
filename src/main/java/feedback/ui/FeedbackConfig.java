/*
 * Read-only theme settings for the feedback UI: colors, sizes, spacing and typography as
 * IntValueHolder, TextStyle2 or SizeSpec values, plus a dark-theme flag. Implementations supply
 * each value through a getter.
 */
package feedback.ui;

public interface FeedbackConfig {
    IntValueHolder getAccentColor();

    TextStyle2 getAnimations();

    IntValueHolder getBackgroundColor();

    IntValueHolder getBorderColor();

    IntValueHolder getButtonColor();

    IntValueHolder getCornerRadius();

    IntValueHolder getDisabledColor();

    IntValueHolder getDividerColor();

    IntValueHolder getElevation();

    IntValueHolder getErrorColor();

    IntValueHolder getFontFamily();

    IntValueHolder getHintColor();

    TextStyle2 getIcons();

    IntValueHolder getIconTint();

    /**
     * Layout mode and size scale are SizeSpec values, which PixelValue implements with a dp count
     * and a density-scaled size.
     */
    SizeSpec getLayoutMode();

    IntValueHolder getLinkColor();

    IntValueHolder getMargin();

    IntValueHolder getOverlayColor();

    IntValueHolder getPadding();

    IntValueHolder getRippleColor();

    IntValueHolder getShadowColor();

    TextStyle2 getShapes();

    SizeSpec getSizeScale();

    TextStyle2 getSpacing();

    IntValueHolder getSelectedColor();

    IntValueHolder getTextColor();

    TextStyle2 getTypography();

    boolean isDarkTheme();
}
