/*
 * Holds a single ColorValue as an immutable wrapper.
 */
package feedback.ui

import app.lifecycle.ColorValue

class ColorSet(val value: ColorValue)
