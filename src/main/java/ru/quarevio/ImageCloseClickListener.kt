package ru.quarevio

import android.app.Activity
import android.view.View

/** Closes the image screen with the given result code. */
class ImageCloseClickListener(private val activity: Activity, private val resultCode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.setResult(resultCode)
        activity.finish()
    }
}
