/*
 * A text view whose default attributes come from theme attribute ds_text_style_title; its only
 * constructor needs a non-null attribute set.
 */
package ru.quarevio.client.core.designsystem.text

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import ru.quarevio.client.R

class TitleTextView(context: Context, attrs: AttributeSet): AppCompatTextView(
    context, attrs, R.attr.ds_text_style_title
)
