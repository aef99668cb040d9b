/*
 * Fixed FeedbackConfig palette whose isDarkTheme reports false. Every color accessor builds a new
 * IntValueHolder from a hex literal through ColorFactory.hexColor, sizes come back as PixelValue,
 * and text styles come back as SizedTextStyle. Nothing is cached, so each call creates a new
 * object, and callers comparing results should compare values, not references.
 */
package feedback.ui;

public final class ColorPalette implements FeedbackConfig {
    @Override
    public IntValueHolder borderColor() {
        // Every color accessor below follows this pattern: the hex literal appears as the first
        // and third argument, with the "hexString" label between them.
        return ColorFactory.hexColor("#D3D4D8", "hexString", "#D3D4D8");
    }

    @Override
    public IntValueHolder backgroundColor() {
        return ColorFactory.hexColor("#FFFFFF", "hexString", "#FFFFFF");
    }

    @Override
    public IntValueHolder surfaceColor() {
        return ColorFactory.hexColor("#F3F3F3", "hexString", "#F3F3F3");
    }

    @Override
    public IntValueHolder secondaryTextColor() {
        return ColorFactory.hexColor("#505565", "hexString", "#505565");
    }

    @Override
    public IntValueHolder cardColor() {
        return ColorFactory.hexColor("#FFFFFF", "hexString", "#FFFFFF");
    }

    @Override
    public IntValueHolder errorTextColor() {
        return ColorFactory.hexColor("#E84047", "hexString", "#E84047");
    }

    @Override
    public IntValueHolder accentColor() {
        return ColorFactory.hexColor("#1983C8", "hexString", "#1983C8");
    }

    @Override
    public IntValueHolder errorHighlightColor() {
        // Eight hex digits rather than six. The last six match the literal used by errorTextColor
        // and errorColor.
        return ColorFactory.hexColor("#7FE84047", "hexString", "#7FE84047");
    }

    @Override
    public SizeSpec mediumSize() {
        // PixelValue(8) here is twice the PixelValue(4) returned by smallSize.
        return new PixelValue(8);
    }

    @Override
    public IntValueHolder buttonTextColor() {
        return ColorFactory.hexColor("#FFFFFF", "hexString", "#FFFFFF");
    }

    @Override
    public TextStyle2 smallTextStyle() {
        // Text sizes: small and caption share 14, body is 16, title is 20 and header is 24.
        return new SizedTextStyle(14);
    }

    @Override
    public TextStyle2 captionTextStyle() {
        return new SizedTextStyle(14);
    }

    @Override
    public IntValueHolder textColor() {
        return ColorFactory.hexColor("#232735", "hexString", "#232735");
    }

    @Override
    public IntValueHolder hintColor() {
        return ColorFactory.hexColor("#8B90A0", "hexString", "#8B90A0");
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public SizeSpec smallSize() {
        return new PixelValue(4);
    }

    @Override
    public IntValueHolder buttonColor() {
        // Several accessors share one literal: buttonColor and linkColor, textColor and
        // titleColor, starColor and ratingColor, surfaceColor and inputBackgroundColor,
        // errorTextColor and errorColor, and the value used by backgroundColor, cardColor and
        // buttonTextColor.
        return ColorFactory.hexColor("#0076C2", "hexString", "#0076C2");
    }

    @Override
    public IntValueHolder starColor() {
        return ColorFactory.hexColor("#FECA00", "hexString", "#FECA00");
    }

    @Override
    public TextStyle2 titleTextStyle() {
        return new SizedTextStyle(20);
    }

    @Override
    public TextStyle2 headerTextStyle() {
        return new SizedTextStyle(24);
    }

    @Override
    public IntValueHolder selectedColor() {
        return ColorFactory.hexColor("#DBF1FF", "hexString", "#DBF1FF");
    }

    @Override
    public IntValueHolder titleColor() {
        return ColorFactory.hexColor("#232735", "hexString", "#232735");
    }

    @Override
    public TextStyle2 bodyTextStyle() {
        return new SizedTextStyle(16);
    }

    @Override
    public IntValueHolder disabledColor() {
        return ColorFactory.hexColor("#B5B8C2", "hexString", "#B5B8C2");
    }

    @Override
    public IntValueHolder linkColor() {
        return ColorFactory.hexColor("#0076C2", "hexString", "#0076C2");
    }

    @Override
    public IntValueHolder inputBackgroundColor() {
        return ColorFactory.hexColor("#F3F3F3", "hexString", "#F3F3F3");
    }

    @Override
    public IntValueHolder errorColor() {
        return ColorFactory.hexColor("#E84047", "hexString", "#E84047");
    }

    @Override
    public IntValueHolder ratingColor() {
        return ColorFactory.hexColor("#FECA00", "hexString", "#FECA00");
    }
}
