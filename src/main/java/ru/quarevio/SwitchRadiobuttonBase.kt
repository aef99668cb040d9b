/*
 * Makes the switch row a radio button that a tap on the row checks but does not uncheck.
 */
package ru.quarevio

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatRadioButton

abstract class SwitchRadiobuttonBase(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    SwitchComponentBase(context, attrs, defStyleAttr) {

    /**
     * Not clickable, so taps reach the row's listener, and RadioButton.toggle only checks it.
     */
    override fun createButton(): CompoundButton = AppCompatRadioButton(context).apply { isClickable = false }
}
