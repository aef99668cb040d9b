/*
 * Shows one preset's description, price list and order button, forwarding taps to a
 * PresetPresenter and redrawing when that presenter calls back through the PresetView methods. The
 * view binding is created in createView, used by onViewCreated and the show methods, and cleared
 * in clearBinding. Each of those methods dereferences it with !!, so they may only run between
 * those two calls. The price list goes through PresetPricesAdapter, which gets pricesPresenter
 * when it is built and a weak reference to presenter afterwards. When an order succeeds, the
 * button loses its listener and fades out while the done image and success title fade in.
 */
package ru.quarevio.client.modules.preset.presentation.view

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import java.lang.ref.WeakReference
import ru.quarevio.BackPressHandler
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.FragmentPresetBinding
import ru.quarevio.PresetInfo
import ru.quarevio.PresetItemPresenter
import ru.quarevio.PresetListItemDiffCallback
import ru.quarevio.PresetPresenter
import ru.quarevio.PresetPricesAdapter
import ru.quarevio.PresetPricesItemDecoration
import ru.quarevio.PresetView
import ru.quarevio.Presenter
import ru.quarevio.android.view.AlertBuilder
import ru.quarevio.client.R
import ru.quarevio.client.modules.preset.data.PresetListItem
import ru.quarevio.color
import ru.quarevio.dimen
import ru.quarevio.setVisible
import ru.quarevio.toSpannableWithLink

class PresetFragment : LegacyPresenterFragment(), PresetView, BackPressHandler {

    lateinit var presenter: PresetPresenter
    lateinit var pricesPresenter: PresetItemPresenter
    /**
     * Built on first access, which happens in onViewCreated or showPrices, so pricesPresenter must
     * already be assigned by then.
     */
    private val pricesAdapter by lazy { PresetPricesAdapter(PresetListItemDiffCallback(), pricesPresenter) }
    private val linkColor by lazy { color(R.color.black) }

    /**
     * One listener class serves both clickable views: type 0 starts an order and type 1 asks for
     * price info, and in both cases target must be this fragment.
     */
    private class PresetFragmentClickListener(
        private val type: Int,
        private val target: Any
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            when (type) {
                0 -> (target as PresetFragment).presenter.onOrderClicked()
                1 -> (target as PresetFragment).presenter.onPriceInfoClicked()
                else -> throw NullPointerException()
            }
        }
    }

    companion object {
        val TAG: String = PresetFragment::class.java.name
    }

    private var binding: FragmentPresetBinding? = null

    override fun getFragmentTag(): String = TAG

    override fun providePresenter(): Presenter = presenter

    override fun setScreenTitle(title: String?) {
        activity?.title = title
    }

    override fun clearBinding() {
        binding = null
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The root is returned rather than attached to container, so the fragment machinery
        // inserts it into the hierarchy.
        this.binding = FragmentPresetBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.presetOrderPriceTitleTv.applyFont()
        binding!!.presetPricesRecycler.let {
            val largePadding = it.dimen(R.dimen.large_padding)
            val stdPadding = it.dimen(R.dimen.std_padding)
            val moreStdPadding = it.dimen(R.dimen.more_std_padding)
            // The fragment must be attached to a context here, or the !! throws.
            val drawable = ContextCompat.getDrawable(context!!, R.drawable.bg_preset_prices_divider)
            val itemDecoration = PresetPricesItemDecoration(largePadding, stdPadding, moreStdPadding, drawable)
            it.addItemDecoration(itemDecoration)
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = pricesAdapter
            // A WeakReference does not keep the presenter reachable from the adapter.
            pricesAdapter.presenterReference = WeakReference(presenter)
        }
        binding!!.presetOrderButtonTv.let {
            it.binding.buttonText.applyFont()
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label is 18sp and follows the user's
            // font scale.
            it.binding.buttonText.setTextSize(2, 18F)
            it.setOnClickListener(PresetFragmentClickListener(0, this))
        }
        binding!!.presetOrderPriceInfoIv.setOnClickListener(PresetFragmentClickListener(1, this))
    }

    override fun showOrderFailDialog() {
        // The spinner stops before the dialog opens, so the button can be used again, and the
        // dialog's primary button asks the presenter to retry.
        binding!!.presetOrderButtonTv.setLoading(false)
        context?.let {
            AlertBuilder(it).apply {
                titleRes = R.string.preset_something_wrong
                subtitleRes = R.string.preset_try_again_should_work
                primaryButtonRes = R.string.preset_one_more_time
                onPrimaryButtonClick = { presenter.onRetryOrderClicked() }
                setSecondaryButton(R.string.preset_undo)
                isCancelable = true
            }.create().show()
        }
    }

    override fun showOrderLoading() {
        binding!!.presetOrderButtonTv.setLoading(true)
    }

    override fun showOrderSuccess(successTitle: String?, successSubtitle: String?) {
        // The link is added only when both parts are non-empty, and otherwise the description
        // keeps its earlier text. For example, title "Order placed" and subtitle "My orders" give
        // "Order placed My orders", where "My orders" is the clickable route passed to
        // onLinkClicked.
        if (!successTitle.isNullOrEmpty() && !successSubtitle.isNullOrEmpty()) {
            val mainTitle = "$successTitle $successSubtitle"
            val route = successSubtitle
            binding!!.presetOrderDescriptionTv.text =
                mainTitle.toSpannableWithLink(route, route, linkColor, true) { presenter.onLinkClicked(it) }
            // Clickable spans in a TextView only respond to taps with LinkMovementMethod set.
            binding!!.presetOrderDescriptionTv.movementMethod = LinkMovementMethod.getInstance()
        }

        val orderButton = binding!!.presetOrderButtonTv
        val orderSuccessTitleTv = binding!!.presetOrderSuccessTitleTv
        val doneImageView = binding!!.presetImageDone
        // With the listener removed, the button can no longer send another order while it fades
        // out.
        orderButton.setOnClickListener(null)
        binding!!.presetOrderButtonTv.setLoading(false)

        val transition = TransitionSet()
            .addTransition(Fade().addTarget(orderButton))
            .addTransition(Fade().addTarget(doneImageView))
            .addTransition(Fade().addTarget(orderSuccessTitleTv))
            .setOrdering(TransitionSet.ORDERING_TOGETHER)
        // This must run before the visibility changes below, so the transition records the
        // starting state and animates the three targets together within presetRoot.
        TransitionManager.beginDelayedTransition(binding!!.presetRoot, transition)

        orderButton.setVisibility(View.GONE)
        doneImageView.setVisible(true)
        orderSuccessTitleTv.setVisible(true)
    }

    override fun showPresetInfo(presetItem: PresetInfo, priceTitle: String?, totalPrice: String?) {
        binding!!.presetOrderPriceTitleTv.text = priceTitle
        binding!!.presetOrderTotalPriceTv.text = totalPrice
        binding!!.presetOrderButtonTv.setText(presetItem.orderButtonText)
        binding!!.presetOrderDescriptionTv.text = presetItem.description
    }

    /**
     * The adapter was built with PresetListItemDiffCallback, which it uses to compare the new list
     * against the one it already shows.
     */
    override fun showPrices(prices: List<PresetListItem>) {
        pricesAdapter.submitList(prices)
    }
}
