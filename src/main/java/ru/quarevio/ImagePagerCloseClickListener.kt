package ru.quarevio

import android.app.Activity
import android.view.View

/** The gallery's close button: ends the activity, with [resultCode] as its result. */
class ImagePagerCloseClickListener(private val activity: Activity, private val resultCode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.setResult(resultCode)
        activity.finish()
    }
}
