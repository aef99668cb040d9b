/*
 * Holds a hex color string and parses it with Color.parseColor on every getIntValue call, which
 * throws IllegalArgumentException if the string cannot be parsed.
 */
package feedback.ui;

import android.graphics.Color;

public final class HexColor implements IntValueHolder {
    public final String hexValue;

    public HexColor(String hexValue) {
        this.hexValue = hexValue;
    }

    @Override
    public int getIntValue() {
        return Color.parseColor(hexValue);
    }
}
