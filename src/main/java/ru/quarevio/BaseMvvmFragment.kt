/*
 * Gives view-model screens their shared plumbing. onCreate reads the Parcelable parameters from
 * the arguments, injects them, gets the view model (through the custom factory when there is one),
 * attaches the actions and starts it. onViewCreated binds the views and observes state and effects
 * for the view's lifecycle. The view model itself is cast to the actions type A, and each state is
 * cast to RenderableState and rendered through a Renderer.
 */
package ru.quarevio

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KClass

/**
 * A screen over a [BaseViewModel]: its parameters [P] come from the arguments and go to [inject] before the view
 * model is made; the view model is the screen's actions [A]; its state, a [RenderableState], is rendered as [S],
 * and its effects are handed to [handleEffect].
 */
abstract class BaseMvvmFragment<VB : ViewBinding, VM : BaseViewModel, S : Any, A : Any, P : Parcelable> : Fragment() {

    abstract val viewModelClass: KClass<VM>

    open fun provideViewModelFactory(): ViewModelProvider.Factory? = null

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup): VB

    abstract fun attachActions(component: A)

    abstract fun bindActions(vb: VB, component: A)

    abstract fun handleEffect(vb: VB, component: A, effect: ViewEffect)

    abstract fun inject(component: P)

    abstract fun render(owner: Renderer.Scope<S>, vb: VB)

    open fun onBindingDestroyed(vb: VB) {}

    open fun showLoading(vb: VB, isLoading: Boolean) {}

    private lateinit var params: P
    lateinit var viewModel: VM
        private set
    private var binding: VB? = null
    private val renderer = Renderer<S>()

    fun setParams(params: P) {
        this.params = params
    }

    @Suppress("UNCHECKED_CAST")
    private val actions: A get() = viewModel as A

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must come from createArguments; missing arguments or a missing parameter
        // throw here, before any view model exists.
        inject(requireNotNull(requireArguments().getParcelable<P>(ARG_PARAMS)) { "No parameters for $this" })
        val factory = provideViewModelFactory()
        // The provider is scoped to this fragment, so after recreation it hands back the same view
        // model, and start() is called on it again.
        viewModel = (if (factory != null) ViewModelProvider(this, factory) else ViewModelProvider(this))[viewModelClass.java]
        attachActions(actions)
        viewModel.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        // The binding is made against a bare FrameLayout, which is returned as the root; whether
        // its view is attached is left to createBinding.
        binding = createBinding(inflater, frame)
        return frame
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vb = binding!!
        bindActions(vb, actions)
        viewModel.state.observe(viewLifecycleOwner) { state ->
            val renderable = state as RenderableState<S, P>
            showLoading(vb, renderable.isScreenLoading)
            // params is the field set through setParams, not the value read from the arguments; it
            // must be set before the first state arrives, or the lateinit read throws.
            renderer.render(renderable.render(params)) { render(this, vb) }
        }
        viewModel.effects.observe(viewLifecycleOwner) { effect -> handleEffect(vb, actions, effect) }
    }

    override fun onDestroyView() {
        binding?.let(::onBindingDestroyed)
        // Clearing the binding releases the old view hierarchy, while the fragment and its view
        // model stay.
        binding = null
        renderer.reset()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_PARAMS = "arg_params"

        /**
         * The fragment's arguments bundle; onCreate reads the parameters back under the same key.
         */
        fun createArguments(params: Parcelable): Bundle = bundleOf(ARG_PARAMS to params)
    }
}
