package feedback.ui

object TintColors {
    class Tint(val hex: String)

    /**
     * The colour with the given alpha (0..255) as #AARRGGBB.
     */
    fun calculate(alpha: Int, color: IntValueHolder): Tint =
        Tint(String.format("#%02X%06X", alpha.coerceIn(0, 255), color.getIntValue() and 0xFFFFFF))
}
