package ru.quarevio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Shows a skeleton layout, the shape of a screen's content, while the content loads. */
class SkeletonFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Made without arguments (the wizard's hosts), it shows the wizard's skeleton.
        val args = arguments?.getParcelable<SkeletonArgs>(ARGS)
        return inflater.inflate(args?.layoutRes ?: R.layout.wizard_skeleton, container, false)
    }

    companion object {
        private const val ARGS = "skeleton_args"

        fun create(args: SkeletonArgs) = SkeletonFragment().apply { arguments = Bundle().apply { putParcelable(ARGS, args) } }
    }
}
