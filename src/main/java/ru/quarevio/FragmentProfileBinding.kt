/*
 * Holds the profile screen's LinearLayout root, its actions view and container, toolbar, list and
 * shadow view. The caller constructs it from views it found itself.
 */
package ru.quarevio

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.lists.profile.views.actions.ProfileActionsView

/** Binding of fragment_profile (ProfileFragment binds it by hand). */
internal class FragmentProfileBinding(
    private val rootView: LinearLayout,
    val actionButtons: ProfileActionsView,
    val actionsContainer: FrameLayout,
    val toolbar: ToolbarComponent,
    val recyclerView: RecyclerView,
    val shadow: View,
) : ViewBinding {
    /**
     * Returns the root passed to the constructor.
     */
    override fun getRoot(): LinearLayout = rootView
}
