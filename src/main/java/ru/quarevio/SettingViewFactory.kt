package ru.quarevio

import android.content.Context
import android.view.View
import android.widget.TextView
import ru.quarevio.android.wizardold.objects.Setting

/** The view that shows a question's label or hint setting; none for settings that carry no text to show. */
object SettingViewFactory {

    fun create(context: Context, setting: Setting, settings: List<Setting>): View? = when (setting.type) {
        Setting.Type.IMG_AFTER, Setting.Type.IMG_BEFORE -> null
        else -> setting.value.takeIf { it.isNotBlank() }?.let { TextView(context).apply { text = it } }
    }

    fun createView(context: Context, setting: Setting, settings: List<Setting>): View? = create(context, setting, settings)
}
