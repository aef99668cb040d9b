/*
 * Holds the city picker layout's root and its named child views as public fields, so code reaches
 * them without looking them up by id.
 */
package ru.quarevio

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField

/** Binding of fragment_cities (the city picker binds it by hand). */
class FragmentCitiesBinding(
    private val rootView: ConstraintLayout,
    @JvmField val citiesActionsGroup: Group,
    @JvmField val citiesCloseButton: RoundButton,
    @JvmField val citiesConfirmBackground: View,
    @JvmField val citiesConfirmShadow: View,
    @JvmField val citiesTextField: MIconsTextField,
    @JvmField val citiesTvConfirm: LButton,
    @JvmField val rvCities: RecyclerView,
) : ViewBinding {
    /**
     * Returns the root given at construction. Every field is non-null, so each view has to exist
     * when the binding is built.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
