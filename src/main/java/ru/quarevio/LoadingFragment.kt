package ru.quarevio

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.loaders.XLLoader

/** A screen's loading overlay: a loader in the middle over a plain background. */
class LoadingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            setBackgroundResource(R.color.white)
            isClickable = true
            addView(
                XLLoader(context, null),
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }

    companion object {
        /** The argument is a message for the overlay; none is shown yet. */
        fun create(message: String?): LoadingFragment = LoadingFragment()
    }
}
