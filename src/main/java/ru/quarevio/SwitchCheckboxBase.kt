/*
 * Makes the switch row a check box whose taps are handled by the row.
 */
package ru.quarevio

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox

abstract class SwitchCheckboxBase(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    SwitchComponentBase(context, attrs, defStyleAttr) {

    /**
     * Not clickable, so a tap on the box reaches the row's listener, which toggles it once.
     */
    override fun createButton(): CompoundButton = AppCompatCheckBox(context).apply { isClickable = false }
}
