/*
 * Shows a wizard question as a suggest input over a map, and hands its logic to a presenter built
 * in initView. initView turns the question settings into a suggest context and wires a provider
 * graph whose presenter becomes viewOutput. It then gets the map view from the map callback and
 * attaches click handlers that forward to the presenter. The presenter drives the screen back
 * through the MapViewContract methods here: suggest text, loading, map and button visibility,
 * pre-submit text and listener notifications. setMapViewCallback, and any suggest-click or
 * location-flow listener, must be set before initView, and members that read viewOutput or mapView
 * throw if called before it.
 */
package ru.quarevio.android.wizardold.views.map.presentation.view

import android.content.Context
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import org.json.JSONException
import org.json.JSONObject

import ru.quarevio.PresenterFactory
import ru.quarevio.LegacyViewUtils
import ru.quarevio.ViewActions
import ru.quarevio.LegacySearchArea
import ru.quarevio.LegacyGeoPoint
import dagger.internal.DelegateFactory
import ru.quarevio.PresetNavigatorFactory
import ru.quarevio.ResponseItem
import ru.quarevio.LocationFlowListener
import ru.quarevio.SettingViewFactory
import ru.quarevio.TouchBlocker
import ru.quarevio.SuggestItem
import ru.quarevio.OnSuggestClickListener
import ru.quarevio.QuestionResponse
import ru.quarevio.MapViewContract
import ru.quarevio.MapModule
import ru.quarevio.ProviderModule
import ru.quarevio.LegacyMapViewCallback
import ru.quarevio.BaseWizardView
import ru.quarevio.LocationModule
import ru.quarevio.SuggestProviderFactory
import ru.quarevio.ErrorBehavior
import dagger.internal.DoubleCheck
import ru.quarevio.WizardMapModule
import ru.quarevio.HintsModel
import ru.quarevio.WizardMapPresenter
import ru.quarevio.MapViewPresenter
import ru.quarevio.PresenterProviderFactory
import ru.quarevio.ProvideSuggestViewFactory
import ru.quarevio.ProvideSuggestDataFactory
import ru.quarevio.LegacySuggestContext
import ru.quarevio.LocationProviderFactory
import ru.quarevio.android.view.AlertBuilder
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.android.view.util.findView
import ru.quarevio.android.wizardold.objects.Requirement
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.objects.SlideCustomization
import ru.quarevio.android.wizardold.suggest.data.SuggestMode
import ru.quarevio.client.R

class WizardMapView(
        context: Context
) : BaseWizardView(context, null, 0),
        MapViewContract {

    /**
     * Assigned only in initView from the bound presenter delegate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewOutput: MapViewPresenter

    /**
     * Set in initView from the callback's createMapView; setMapVisibility reads it, so it fails if
     * called before a successful initView.
     */
    lateinit var mapView: View

    /**
     * Must be non-null when initView runs, or initView throws; afterwards it receives start, stop,
     * movement and camera events, which are dropped while it is null.
     */
    private var mapViewCallback: LegacyMapViewCallback? = null

    /**
     * Handed to WizardMapModule when initView runs, so assigning a new listener after that does
     * not reach the module.
     */
    private var suggestClickListener: OnSuggestClickListener? = null

    private var userLocationFlowListener: LocationFlowListener? = null

    override val layoutId: Int = R.layout.view_wizard_map_suggest_old

    override val settingsContainerId: Int = R.id.container_hints

    private val mapContainer by findView<FrameLayout>(R.id.view_map_suggest_container_for_map)
    private val transparentImageView by findView<ImageView>(R.id.view_map_suggest_transparent_image)
    private val myLocationButton by findView<LinearLayout>(R.id.view_map_suggest_my_location_button)
    private val locationMarker by findView<View>(R.id.view_map_suggest_location_marker)
    private val mapLocationButton by findView<View>(R.id.view_map_suggest_map_my_location_button)
    private val suggestLoadingView by findView<View>(R.id.view_map_suggest_loading)
    private val disableBackgroundView by findView<View>(R.id.view_map_suggest_disable_background)
    private val inputContainer by findView<View>(R.id.view_map_suggest_input_container)
    private val additionalHint by findView<CustomTextView>(R.id.view_map_suggest_tv_additional_hint)
    private val errorTextView by findView<CustomTextView>(R.id.question_hints_er)
    private val validationErrorView by findView<View>(R.id.view_tagged_suggest_iv_validation_error)
    private val preSubmitTextView: CustomTextView by findView<CustomTextView>(R.id.view_map_suggest_pre_submit_text)

    /**
     * Called from notifySuggestItemsSelected; while null, selections notify no one.
     */
    private var suggestItemsSelectedListener: ((List<SuggestItem>) -> Unit)? = null

    /**
     * Only ever invoked with false, from notifyMapScrollingStopped.
     */
    private var mapScrollingStateListener: ((Boolean) -> Unit)? = null

    /**
     * Built by the presenter on every read; nothing is cached here.
     */
    override val response: QuestionResponse?
        get() = viewOutput.buildResponse()

    /**
     * Re-reads both settings on each access; either half is null when its setting is missing or
     * has no value. initView and displaySuggestItems both use it.
     */
    private val inputPrefix: Pair<String?, String?>
        get() {
            val inputPrefix = question.settings.findByType(Setting.Type.INPUT_PREFIX)?.value
            val inputPrefixPlaceholder = question.settings.findByType(Setting.Type.INPUT_PREFIX_PLACEHOLDER)?.value
            return inputPrefix to inputPrefixPlaceholder
        }

    /**
     * Walks a fixed ancestor chain: two levels up holds the title and bottom space, two above that
     * takes side and bottom padding, and two above that holds the continue button background. Any
     * other hierarchy makes a cast throw. With big_padding of 16px, increase=true gives the title
     * 16px side padding, zeroes the outer side and bottom padding and hides the spacer and button
     * background; false reverses each.
     */
    private fun setParentsPadding(increase: Boolean) {
        val padding = resources.getDimensionPixelSize(R.dimen.big_padding)
        val (titlePadding, editTextPadding) = if (increase) padding to 0 else 0 to padding
        (parent.parent as ViewGroup).apply {
            findViewById<View>(R.id.tv_title)
                    .setPadding(titlePadding, 0, titlePadding, 0)
            LegacyViewUtils.setVisible(findViewById<View>(R.id.wizard_slide_bottom_space), !increase)
        }.let {
            it.parent.parent as ViewGroup
        }.apply {
            setPadding(editTextPadding, paddingTop, editTextPadding, editTextPadding)
            LegacyViewUtils.setVisible((parent.parent as View).findViewById<View>(R.id.wizard_continue_btn_background), !increase)
        }
    }

    /**
     * The presenter wraps the base state into its own Parcelable, which onRestoreInstanceState
     * unwraps again.
     */
    override fun onSaveInstanceState(): Parcelable? =
            viewOutput.saveState(super.onSaveInstanceState())

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a ViewState2 goes to the presenter, and its superState then goes to the base class;
        // any other state goes straight to the base class.
        if (state is WizardMapPresenter.ViewState2) {
            viewOutput.restoreState(state)
            return super.onRestoreInstanceState(state.superState)
        }
        super.onRestoreInstanceState(state)
    }

    /**
     * Disabling shows the covering background and turns off both the input container and the edit
     * text.
     */
    override fun setSageSearchEnabled(isSageSearchEnabled: Boolean) {
        LegacyViewUtils.setVisible(disableBackgroundView, !isSageSearchEnabled)
        inputContainer.isEnabled = isSageSearchEnabled
        editText.isEnabled = isSageSearchEnabled
    }

    override val isLocationEnabled: Boolean
        get() = viewOutput.isLocationEnabled()

    override fun setSuggestLoadingVisible(isLoading: Boolean) {
        LegacyViewUtils.setVisible(suggestLoadingView, isLoading)
    }

    override fun setMyLocationButtonVisibility(isVisible: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space in the layout when hidden.
        myLocationButton.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }


    override fun addSettingViews() {
        // Settings with NONE priority get no view; the factory may also return null for a setting,
        // and such settings are dropped.
        val settings = question.settings.items.filter {
            it.type.priority != Setting.Priority.NONE
        }
        settings.mapNotNull {
            SettingViewFactory.createView(context, it, question.settings.items) ?.let { settingView ->
                it to settingView
            }
        }.forEachIndexed { i, (setting, settingView) ->
            LinearLayout.LayoutParams(
                    MATCH_PARENT, WRAP_CONTENT
            ).apply {
                // Only LABEL_WARNING settings get a top margin; every view gets big_padding on
                // both sides, and the bottom margin is zero only when the index equals the last
                // index of the filtered settings.
                val defaultTopMargin = when (setting.type) {
                    Setting.Type.LABEL_WARNING -> resources.getDimensionPixelOffset(R.dimen.wizard_more_std_padding)
                    else -> 0
                }
                val padding = resources.getDimensionPixelSize(R.dimen.big_padding)
                setMargins(
                        padding, defaultTopMargin, padding, if (i == settings.lastIndex) 0 else padding
                )
                settingView.layoutParams = this
            }
            // High priority setting views go on top of the others
            val insertIndex = if (setting.type.priority == Setting.Priority.HIGH) {
                // Each HIGH setting is inserted at 0, so several HIGH settings end up in reverse
                // order.
                0
            } else {
                // Inserting before the current last child keeps that child last: with 3 children
                // the view goes in at 2. With no children the index is -1, which ViewGroup.addView
                // treats as appending.
                rootContainer.childCount - 1
            }
            rootContainer.addView(settingView, insertIndex)
        }
    }

    override fun initView() {
        val (textPrefix, textHint) = inputPrefix

        // A missing setting, or one not enabled, gives SINGLE_CHOICE.
        val isAutocompleteChoice = question.settings.findByType(Setting.Type.ALWAYS_SHOW_SUGGESTIONS)?.enabled == true
        val suggestMode = if(isAutocompleteChoice) SuggestMode.AUTOCOMPLETE_CHOICE else SuggestMode.SINGLE_CHOICE

        // Expects {"lowerCorner":[1.0,2.0],"upperCorner":[3.0,4.0]}, with each array's two numbers
        // passed to LegacyGeoPoint in order. Invalid JSON or a missing key gives no bounding box.
        val boundingBox = question.settings.findByType(Setting.Type.MAP_BOUNDING_BOX)?.value?.let {
            try {
                val json = JSONObject(it)
                val lowerCorner = json.getJSONArray("lowerCorner").let {
                    LegacyGeoPoint(it.getDouble(0), it.getDouble(1))
                }
                val upperCorner = json.getJSONArray("upperCorner").let {
                    LegacyGeoPoint(it.getDouble(0), it.getDouble(1))
                }
                LegacySearchArea(lowerCorner, upperCorner)
            } catch (e: JSONException) {
                null
            }
        }
        val suggestContext = LegacySuggestContext(
                questionId = questionId,
                inputPrefix = textPrefix,
                inputPrefixPlaceholder = textHint,
                mode = suggestMode,
                source = wizardGlobalInfo?.wizardId,
                isMapSuggest = true,
                boundingBox = boundingBox
        )
        // Builds the presenter graph; the delegate lets the suggest provider depend on the presenter
        val component = ViewActions.component!!
        val module = WizardMapModule(this, question, suggestContext, suggestClickListener, userLocationFlowListener)
        val presetNavigatorProvider = DoubleCheck.provider(PresetNavigatorFactory(module, 3))
        // The suggest provider receives this delegate before it is bound. get() is called only
        // after DelegateFactory.setDelegate below.
        val presenterDelegate = DelegateFactory<MapViewPresenter>()
        val providerModule = ProviderModule(component)
        // DoubleCheck.provider memoizes each factory, so every provider in this graph yields one
        // shared instance.
        val suggestProvider = DoubleCheck.provider(SuggestProviderFactory(presenterDelegate, providerModule, 0))
        val presenterFactoryProvider = DoubleCheck.provider(PresenterFactory(module, 2))
        val suggestDataProvider = DoubleCheck.provider(ProvideSuggestDataFactory(module, 3))
        val suggestViewProvider = DoubleCheck.provider(ProvideSuggestViewFactory(module, 2))
        val mapModule = MapModule(component)
        val locationModule = LocationModule(component)
        val locationProvider = DoubleCheck.provider(LocationProviderFactory(module, 1))
        DelegateFactory.setDelegate(
                presenterDelegate,
                DoubleCheck.provider(
                        PresenterProviderFactory(
                                presetNavigatorProvider,
                                suggestProvider,
                                presenterFactoryProvider,
                                suggestDataProvider,
                                suggestViewProvider,
                                mapModule,
                                locationModule,
                                locationProvider
                        )
                )
        )
        // Resolving the presenter here pulls in every provider passed to PresenterProviderFactory.
        viewOutput = presenterDelegate.get()
        // Runs after the presenter exists and before the map view is created; a null component or
        // initializer skips it.
        ViewActions.component?.mapInitializer()?.init()
        val callback = mapViewCallback
        if (callback != null) {
            // The presenter has to listen to map moves
            callback.moveListener = viewOutput as LegacyMapViewCallback.MapMoveListener
            // A null view falls through to the same exception as a missing callback.
            val view = callback.createMapView()
            if (view != null) {
                mapView = view
                ViewCompat.setElevation(mapLocationButton, resources.getDimensionPixelSize(R.dimen.map_my_location_button_elevation).toFloat())
                // Index 0 places the map beneath any children already in the container.
                mapContainer.addView(mapView, 0, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                transparentImageView.setOnTouchListener(TouchBlocker.INSTANCE)
                // The map starts hidden; setMapVisibility shows it later.
                LegacyViewUtils.setVisible(mapView, false)
                // Base initialization runs only on the success path, after the map view is
                // attached.
                super.initView()
                // Taps on the container and on the edit text both reach the same presenter action.
                LegacyViewUtils.click(inputContainer) {
                    viewOutput.onInputClick()
                }
                LegacyViewUtils.click(editText) {
                    viewOutput.onInputClick()
                }
                LegacyViewUtils.click(myLocationButton) {
                    viewOutput.onMyLocationClick()
                }
                LegacyViewUtils.click(mapLocationButton) {
                    viewOutput.onMapLocationClick()
                }
                return
            }
        }
        // Reached when the callback is null or createMapView returns null.
        throw IllegalArgumentException("You must set MapViewCallback before initView")
    }

    override fun displaySuggestItems(suggestItems: List<SuggestItem>) {
        val (textPrefix, textHint) = inputPrefix
        val finalText = suggestItems.takeIf {
            it.isNotEmpty()
        }?.joinToString(transform = WizardMapViewDisplaySuggestItemsText) ?: textPrefix ?: ""
        // The placeholder is shown in its own view only when the text equals the prefix, and the
        // edit text's hint is cleared so the two do not overlap.
        val additionalHintText = if (finalText == textPrefix) textHint else null
        if (additionalHintText != null) {
            editText.hint = null
            additionalHint.text = additionalHintText
            LegacyViewUtils.setVisible(additionalHint, true)
        } else {
            LegacyViewUtils.setVisible(additionalHint, false)
        }
        // The completion listener fires on every call, including an empty list, and before the
        // text is set.
        questionCompletedListener?.onQuestionCompleted(question)
        editText.setText(finalText)
        // Moves the cursor to the end of the new text.
        editText.setSelection(finalText.length)
    }

    override fun startMapTracking() {
        // A null callback leaves only the padding change.
        mapViewCallback?.onStart()
        setParentsPadding(true)
    }

    override fun stopMapTracking() {
        mapViewCallback?.onStop()
        setParentsPadding(false)
    }

    /**
     * A new instance is built on every errorBehavior read, and it captures the REQUIRED check
     * message when built.
     */
    private class WizardMapViewErrorBehavior(override val view: WizardMapView) : ErrorBehavior {

        private val requiredMessage = view.question.requirement.checks[Requirement.CheckType.REQUIRED]

        val errorView: View? = view.inputContainer

        override val errorTextView: TextView? = view.errorTextView

        override fun showError() {
            LegacyViewUtils.setVisible(view.validationErrorView, true)
        }

        override fun hideError() {
            LegacyViewUtils.setVisible(view.validationErrorView, false)
        }

        override val slideCustomization: SlideCustomization? = view.slideCustomization

        override val errorText: String?
            get() = requiredMessage
    }

    override val errorBehavior: ErrorBehavior
        get() = WizardMapViewErrorBehavior(this)

    override fun setMapVisibility(isVisible: Boolean) {
        // The map, its location button and the marker change together; myLocationButton is
        // controlled separately.
        LegacyViewUtils.setVisible(mapView, isVisible)
        LegacyViewUtils.setVisible(mapLocationButton, isVisible)
        LegacyViewUtils.setVisible(locationMarker, isVisible)
    }

    override fun notifySuggestItemsSelected(suggestItems: List<SuggestItem>) {
        suggestItemsSelectedListener?.invoke(suggestItems)
    }

    override fun notifyMapScrollingStopped() {
        mapScrollingStateListener?.invoke(false)
    }

    override fun handleSuggestAction(pz: HintsModel) {
        viewOutput.handleSuggestAction(pz)
    }

    override fun setPreSubmitText(text: String) {
        preSubmitTextView.text = text
    }

    override fun setPreSubmitViewVisibility(isVisible: Boolean) {
        LegacyViewUtils.setVisible(preSubmitTextView, isVisible)
    }

    override fun setItems(selectedSettings: List<ResponseItem>) {
        viewOutput.setSelectedSettings(selectedSettings)
    }

    fun setData(suggestItems: List<SuggestItem>) {
        viewOutput.setData(suggestItems)
    }

    fun setMapViewCallback(callback: LegacyMapViewCallback?) {
        mapViewCallback = callback
    }

    fun setUserLocationFlowListener(listener: LocationFlowListener?) {
        userLocationFlowListener = listener
    }

    fun setOnSuggestClickListener(kn: OnSuggestClickListener?) {
        suggestClickListener = kn
    }

    fun setOnSuggestItemsSelectedListener(listener: ((List<SuggestItem>) -> Unit)?) {
        suggestItemsSelectedListener = listener
    }

    fun setOnMapScrollingStateChangedListener(listener: ((Boolean) -> Unit)?) {
        mapScrollingStateListener = listener
    }

    override fun onRefreshRequested() {
        refresh()
    }

    override fun setResponse(response: QuestionResponse?) {
        // Items with a null key or value are dropped; a null response passes null on to the
        // presenter.
        val filter: (ResponseItem) -> Boolean = {
            it.key != null && it.value != null
        }
        val responseItems = response?.items?.filterTo(mutableListOf(), filter)
        viewOutput.setResponseItems(responseItems)
    }

    override fun showLocationPermissionDeniedDialog(onSubmit: () -> Unit) {
        // Only the primary button runs onSubmit; the dialog can also be cancelled or closed
        // without it.
        AlertBuilder(context).apply {
            titleResId = R.string.location_permission_denied_title
            subtitleResId = R.string.location_permission_denied_text
            primaryButtonResId = R.string.location_permission_denied_submit
            onPrimaryButtonClick = onSubmit
            setSecondaryButton(R.string.location_permission_denied_close)
            setCloseButton()
            cancelable = true
            build().show()
        }
    }

    /** The user's own place is taken as the answer. */
    override fun setMyLocationEnabled(enabled: Boolean) {
        // Passing false does nothing.
        if (enabled) viewOutput.onMapLocationClick()
    }

    override fun onMapMovementChanged(isMapMoving: Boolean) {
        // The moving flag is not passed on; the callback is only told that movement changed.
        mapViewCallback?.onMovementChanged()
    }

    override fun onMapCameraMoved(lat: Double, lng: Double) {
        // The coordinates are not passed on to the callback.
        mapViewCallback?.onCameraMoved()
    }
}
