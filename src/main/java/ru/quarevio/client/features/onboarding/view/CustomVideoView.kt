/*
 * A VideoView that installs a VideoPreparedListener on itself at construction and exposes a
 * looping flag and a background colour read from resources.
 */
package ru.quarevio.client.features.onboarding.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView
import androidx.core.content.ContextCompat
import ru.quarevio.VideoPreparedListener
import ru.quarevio.client.R

class CustomVideoView(context: Context, attrs: AttributeSet) : VideoView(context, attrs) {

    val backgroundColor: Int = ContextCompat.getColor(context, R.color.onboarding_default_background)

    var looping = false

    companion object {
        const val STATE_NONE = 0
    }

    init {
        // Set in init, so the listener is in place before any caller can give the view a video.
        setOnPreparedListener(VideoPreparedListener(this))
    }
}
