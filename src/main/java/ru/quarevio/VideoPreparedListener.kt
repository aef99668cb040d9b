package ru.quarevio

import android.media.MediaPlayer
import ru.quarevio.client.features.onboarding.view.CustomVideoView

/** Starts the prepared video with the view's looping setting. */
class VideoPreparedListener(private val view: CustomVideoView) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        mp.isLooping = view.looping
        view.start()
    }
}
