/*
 * Shows a full-screen error built from the FullscreenErrorArgs in the fragment's arguments.
 * newInstance stores the args in a bundle, onCreateView inflates the layout without attaching it,
 * and onViewCreated reads the args back to fill the image, texts and button.
 */
package ru.quarevio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.button.LButton

/**
 * A screen's full-screen error: picture, title, message and a button. The button retries through
 * the parent screen's presenter, or closes the parent's activity.
 */
class FullscreenErrorFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_fullscreen_error, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws when the fragment has no arguments, and requireNotNull throws
        // when the bundle lacks the args, so the fragment must come from newInstance.
        val args = requireNotNull(requireArguments().getParcelable<FullscreenErrorArgs>(ARGS))
        view.findViewById<ImageView>(R.id.fullscreen_error_image).setImageResource(args.image)
        view.findViewById<TextView>(R.id.fullscreen_error_title).setText(args.title)
        view.findViewById<TextView>(R.id.fullscreen_error_message).setText(args.message)
        view.findViewById<LButton>(R.id.fullscreen_error_button).apply {
            setText(args.buttonTitle)
            setOnClickListener {
                when (args.buttonAction) {
                    // Retry does nothing when there is no parent fragment, when the parent is not
                    // a PresenterOwner, or when it has no presenter.
                    ErrorButtonAction.RETRY -> (parentFragment as? PresenterOwner)?.presenter?.onRetry()
                    // activity is null once the fragment is detached, so a late tap does nothing.
                    ErrorButtonAction.CLOSE -> activity?.finish()
                }
            }
        }
    }

    companion object {
        private const val ARGS = "fullscreen_error_args"

        /**
         * Puts the args under the private ARGS key, the same key onViewCreated reads.
         */
        fun newInstance(args: FullscreenErrorArgs): FullscreenErrorFragment =
            FullscreenErrorFragment().apply { arguments = bundleOf(ARGS to args) }
    }
}
