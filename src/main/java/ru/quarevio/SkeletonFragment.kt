package ru.quarevio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Shows a skeleton layout (see [SkeletonArgs]) in place of content that is still loading. */
class SkeletonFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireNotNull(requireArguments().getParcelable<SkeletonArgs>(KEY_ARGS)) { "Skeleton layout not given" }
        return inflater.inflate(args.layoutRes, container, false)
    }

    companion object {
        private const val KEY_ARGS = "skeleton_args"

        fun create(args: SkeletonArgs): SkeletonFragment = SkeletonFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_ARGS, args) }
        }
    }
}
