/*
 * Shows a wizard slide as one flat RecyclerView list of ListItem rows and builds the right holder
 * for each row type. getItemViewType turns each item's type into an int, and onCreateViewHolder
 * turns that int back into an ItemType and builds the matching holder. Most branches inflate a
 * layout and look up the required child views by id, so a layout that is missing a view fails when
 * the holder is created rather than later. Binding hands each holder a weak map callback, lets it
 * compare the old and new item, binds the new one and then stores it. The attach, detach, recycle
 * and adapter-detach hooks start or clear holder animations, and most of them cast every holder to
 * BaseQuestionViewHolder.
 */
package ru.quarevio.android.wizard.impl.slide.flat.view.list

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.ErrorHintBinding
import ru.quarevio.ErrorHintViewHolder
import ru.quarevio.InfoBinding
import ru.quarevio.ListItem
import ru.quarevio.PaddingBinding
import ru.quarevio.PaddingViewHolder
import ru.quarevio.PhotoPickedBinding
import ru.quarevio.QuestionCallback
import ru.quarevio.QuestionInfoViewHolder
import ru.quarevio.QuestionInputBinding
import ru.quarevio.QuestionInputViewHolder
import ru.quarevio.QuestionItemDiffCallback
import ru.quarevio.QuestionTitleBinding
import ru.quarevio.QuestionTitleViewHolder
import ru.quarevio.QuestionTimeBinding
import ru.quarevio.QuestionTimeViewHolder
import ru.quarevio.QuestionDateCalendarViewHolder
import ru.quarevio.QuestionDateInputViewHolder
import ru.quarevio.QuestionDateTimeViewHolder
import ru.quarevio.QuestionFileEmptyViewHolder
import ru.quarevio.QuestionPhotoPickedViewHolder
import ru.quarevio.QuestionTagChoiceVariantsViewHolder
import ru.quarevio.QuestionStaticCommentViewHolder
import ru.quarevio.QuestionGeoRecentAddressViewHolder
import ru.quarevio.QuestionGeoMapViewHolder
import ru.quarevio.NumberSingleViewHolder
import ru.quarevio.ServiceTitleBinding
import ru.quarevio.ServiceTitleViewHolder
import ru.quarevio.SlideTitleBinding
import ru.quarevio.SlideTitleViewHolder
import ru.quarevio.StaticCommentBinding
import ru.quarevio.SuggestChoiceBinding
import ru.quarevio.TagChoiceAnswersBinding
import ru.quarevio.TagChoiceVariantsBinding
import ru.quarevio.ViewCallbacks
import ru.quarevio.CalendarBinding
import ru.quarevio.DateInputBinding
import ru.quarevio.DateTimeBinding
import ru.quarevio.FileEmptyBinding
import ru.quarevio.GeoInputBinding
import ru.quarevio.GeoMapBinding
import ru.quarevio.GeoRecentAddressBinding
import ru.quarevio.NumberSingleBinding
import ru.quarevio.ScheduleBinding
import ru.quarevio.inflate
import ru.quarevio.ViewBindingInflater.inflate as inflateRoot
import ru.quarevio.layoutInflater
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ClickableRecyclerView
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.divider.DividerHorizontalComponent
import ru.quarevio.client.core.designsystem.listitem.MListItemComponent
import ru.quarevio.client.core.designsystem.switchcomponent.checkbox.XXLCheckbox
import ru.quarevio.client.core.designsystem.text.HeadlineTextView
import ru.quarevio.client.core.designsystem.text.LBoldTextView
import ru.quarevio.client.core.designsystem.text.LRegularTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.client.core.designsystem.textfield.icons.LIconsTextField
import ru.quarevio.client.core.designsystem.textfield.prefixsuffix.LPrefixSuffixTextField
import ru.quarevio.client.core.designsystem.textfield.text.LTextField
import ru.quarevio.client.core.designsystem.textfield.validation.TextFieldLimitLayout
import ru.quarevio.android.wizard.impl.methods.custom.holders.MethodCustomViewHolder
import ru.quarevio.android.wizard.impl.methods.resend.holders.MethodResendViewHolder
import ru.quarevio.android.wizard.impl.questions.ItemType
import ru.quarevio.android.wizard.impl.questions.code.holders.QuestionCodePinViewHolder
import ru.quarevio.android.wizard.impl.questions.geo.holders.ClickableFrameLayout
import ru.quarevio.android.wizard.impl.questions.geo.holders.QuestionGeoInputViewHolder
import ru.quarevio.android.wizard.impl.questions.input.holders.QuestionInputPhoneViewHolder
import ru.quarevio.android.wizard.impl.questions.mapchoice.holders.QuestionMapChoiceInputViewHolder
import ru.quarevio.android.wizard.impl.questions.mapchoice.holders.QuestionMapChoiceMyLocationViewHolder
import ru.quarevio.android.wizard.impl.questions.number.holders.QuestionNumberPairViewHolder
import ru.quarevio.android.wizard.impl.questions.schedule.holders.QuestionScheduleViewHolder
import ru.quarevio.android.wizard.impl.questions.staticchoice.holders.QuestionStaticChoiceFreeEntryViewHolder
import ru.quarevio.android.wizard.impl.questions.staticchoice.holders.QuestionStaticChoiceVariantViewHolder
import ru.quarevio.android.wizard.impl.questions.staticchoice.holders.StaticChoiceVisualType
import ru.quarevio.android.wizard.impl.questions.suggestchoice.holders.QuestionSuggestChoiceViewHolder
import ru.quarevio.android.wizard.impl.questions.tagchoice.holders.QuestionTagChoiceAnswersViewHolder
import ru.quarevio.android.wizard.impl.views.calendar.CalendarView

/**
 * The diff callback goes to ListAdapter, which uses it to work out row changes between submitted
 * lists. viewCallbacks is read only when a QUESTION_GEO_MAP holder is created, and that holder
 * cannot be built unless its mapViewCallback is set.
 */
class FlatAdapter(
    diffCallback: QuestionItemDiffCallback,
    val viewCallbacks: ViewCallbacks
) : ListAdapter<ListItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Each bind wraps whatever this reference still points to in a new WeakReference for the
     * holder. If this field is null or its target has been collected, the holder gets null.
     * Changing it has no effect on rows that are already bound until they are bound again.
     */
    var mapCallbackRef: WeakReference<QuestionCallback>? = null

    /**
     * Every branch yields a holder built for that type, and setupViews runs on it once, right
     * after construction and before the holder is bound for the first time. Some types cannot be
     * created at all: QUESTION_MAP always throws, and QUESTION_GEO_MAP throws when there is no map
     * view callback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = when (ItemType.findByViewType(viewType)) {
            ItemType.ERROR_HINT -> {
                // attachToRoot is false because RecyclerView attaches holder views itself and
                // rejects a view that is already attached. Passing parent still gives the root its
                // layout params.
                val view = parent.layoutInflater.inflate(R.layout.item_question_error_hint, parent, false)
                // The cast depends on the layout's root type. If the XML root changes, creation
                // fails with ClassCastException.
                val layout = view as LinearLayout
                // findChildViewById searches the views below the root, not the root itself. A
                // missing id throws at once, and the message names the id's resource.
                val stub = ViewBindings.findChildViewById<ViewStub>(view, R.id.item_question_error_hint_additional_space)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_error_hint_additional_space)
                    )
                val textView = ViewBindings.findChildViewById<SRegularTextView>(view, R.id.item_question_error_hint_tv)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_error_hint_tv)
                    )
                // The stub is passed without being inflated, so the holder decides whether the
                // extra space appears.
                ErrorHintViewHolder(ErrorHintBinding(layout, stub, textView))
            }
            ItemType.QUESTION_TITLE -> {
                // The root of this layout is the only view, so the same text view is passed twice:
                // once as the binding root and once as its field. The title, comment, time and
                // tag-variant branches all follow the same pattern.
                val view = inflateRoot(parent, R.layout.item_question_title, parent, false, "rootView") as LBoldTextView
                QuestionTitleViewHolder(QuestionTitleBinding(view, view))
            }
            ItemType.SLIDE_TITLE -> {
                val view = inflateRoot(parent, R.layout.item_slide_title, parent, false, "rootView") as HeadlineTextView
                SlideTitleViewHolder(SlideTitleBinding(view, view))
            }
            ItemType.SERVICE_TITLE -> {
                val view = inflateRoot(parent, R.layout.item_service_title, parent, false, "rootView") as SRegularTextView
                ServiceTitleViewHolder(ServiceTitleBinding(view, view))
            }
            ItemType.PADDING -> {
                // The padding root is not cast, so any view type is accepted as the root of this
                // layout.
                val view = inflateRoot(parent, R.layout.item_padding, parent, false, "rootView")
                PaddingViewHolder(PaddingBinding(view, view))
            }
            ItemType.QUESTION_INPUT -> {
                val view = parent.layoutInflater.inflate(R.layout.item_question_input, parent, false)
                // The stub is looked up before the root is cast. As in the other branches, any
                // missing view throws before the binding is built.
                val stub = ViewBindings.findChildViewById<ViewStub>(view, R.id.item_question_input_additional_space)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_input_additional_space)
                    )
                val layout = view as LinearLayout
                val field = ViewBindings.findChildViewById<LTextField>(view, R.id.item_question_input_et)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_input_et)
                    )
                // The limit layout is a separate view from the text field, and both are required.
                val limitLayout = ViewBindings.findChildViewById<TextFieldLimitLayout>(
                    view,
                    R.id.item_question_input_limit_et_layout
                ) ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.item_question_input_limit_et_layout)
                )
                QuestionInputViewHolder(QuestionInputBinding(layout, stub, field, limitLayout))
            }
            // The phone, pair-number, code, map-choice and method branches use the inflate helper
            // and pass the raw view on. No ids are checked here; those holders look up their own
            // children.
            ItemType.QUESTION_INPUT_PHONE -> QuestionInputPhoneViewHolder(
                parent.inflate(R.layout.item_question_input_phone)
            )
            ItemType.QUESTION_INFO -> {
                val view = parent.layoutInflater.inflate(R.layout.item_question_info, parent, false)
                // The info row needs three children (stub, start icon, text), and a LinearLayout
                // root.
                val stub = ViewBindings.findChildViewById<ViewStub>(view, R.id.item_question_info_additional_space)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_info_additional_space)
                    )
                val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.item_question_info_icon_start)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_info_icon_start)
                    )
                val textView = ViewBindings.findChildViewById<SRegularTextView>(view, R.id.item_question_info_text_tv)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_info_text_tv)
                    )
                val layout = view as LinearLayout
                QuestionInfoViewHolder(InfoBinding(layout, stub, icon, textView))
            }
            ItemType.QUESTION_SINGLE_NUMBER -> {
                val view = parent.layoutInflater.inflate(R.layout.item_question_number_single, parent, false)
                // The number field and the unit label are both required, and the root must be a
                // LinearLayout.
                val field = ViewBindings.findChildViewById<LPrefixSuffixTextField>(
                    view,
                    R.id.item_question_number_single_input_et
                ) ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.item_question_number_single_input_et)
                )
                val unitView = ViewBindings.findChildViewById<LRegularTextView>(
                    view,
                    R.id.item_question_number_single_unit_tv
                ) ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.item_question_number_single_unit_tv)
                )
                val layout = view as LinearLayout
                NumberSingleViewHolder(NumberSingleBinding(layout, field, unitView))
            }
            ItemType.QUESTION_PAIR_NUMBER -> QuestionNumberPairViewHolder(
                parent.inflate(R.layout.item_question_number_pair)
            )
            ItemType.QUESTION_SCHEDULE -> {
                // The schedule row needs a ConstraintLayout root with the checkbox, image and
                // range text under it.
                val view = parent.layoutInflater.inflate(R.layout.item_question_schedule, parent, false)
                val layout = view as ConstraintLayout
                val checkbox = ViewBindings.findChildViewById<XXLCheckbox>(view, R.id.schedule_checkbox)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.schedule_checkbox)
                    )
                val image = ViewBindings.findChildViewById<ImageView>(view, R.id.schedule_image)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.schedule_image)
                    )
                val rangeValue = ViewBindings.findChildViewById<LRegularTextView>(view, R.id.schedule_range_value)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.schedule_range_value)
                    )
                QuestionScheduleViewHolder(ScheduleBinding(layout, checkbox, image, rangeValue))
            }
            // Four item types share two holder classes. The visual type chosen here is the only
            // difference between the checkbox and radio-button forms of a variant or a free-entry
            // row.
            ItemType.QUESTION_STATIC_CHOICE_CHECKBOX_VARIANT -> QuestionStaticChoiceVariantViewHolder.create(
                parent,
                StaticChoiceVisualType.CHECK_BOX
            )
            ItemType.QUESTION_STATIC_CHOICE_CHECKBOX_FREE_ENTRY -> QuestionStaticChoiceFreeEntryViewHolder.create(
                parent,
                StaticChoiceVisualType.CHECK_BOX
            )
            ItemType.QUESTION_STATIC_CHOICE_RADIO_BUTTON_VARIANT -> QuestionStaticChoiceVariantViewHolder.create(
                parent,
                StaticChoiceVisualType.RADIO_BUTTON
            )
            ItemType.QUESTION_STATIC_CHOICE_RADIO_BUTTON_FREE_ENTRY -> QuestionStaticChoiceFreeEntryViewHolder.create(
                parent,
                StaticChoiceVisualType.RADIO_BUTTON
            )
            // The comment under a static-choice variant is a single text view that also serves as
            // the layout root.
            ItemType.QUESTION_STATIC_CHOICE_VARIANT_COMMENT -> {
                val view = inflateRoot(
                    parent,
                    R.layout.item_question_static_choice_comment,
                    parent,
                    false,
                    "rootView"
                ) as SRegularTextView
                QuestionStaticCommentViewHolder(StaticCommentBinding(view, view))
            }
            // The calendar view sits inside a FrameLayout root, which is cast after the lookup.
            ItemType.QUESTION_DATE_CALENDAR -> {
                val view = parent.layoutInflater.inflate(R.layout.item_question_date_calendar, parent, false)
                val calendar = ViewBindings.findChildViewById<CalendarView>(view, R.id.item_question_date_calendar)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_date_calendar)
                    )
                val layout = view as FrameLayout
                QuestionDateCalendarViewHolder(CalendarBinding(layout, calendar))
            }
            ItemType.QUESTION_DATE_INPUT -> {
                val view = parent.layoutInflater.inflate(R.layout.item_question_date_input, parent, false)
                // Like the other input rows, the date input keeps an uninflated spacing stub next
                // to its field.
                val stub = ViewBindings.findChildViewById<ViewStub>(view, R.id.item_question_date_input_additional_space)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_date_input_additional_space)
                    )
                val layout = view as LinearLayout
                val field = ViewBindings.findChildViewById<LIconsTextField>(view, R.id.item_question_date_input_et)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_date_input_et)
                    )
                QuestionDateInputViewHolder(DateInputBinding(layout, stub, field))
            }
            ItemType.QUESTION_TIME -> {
                // The time field is itself the layout root, so the cast goes to LTextField and the
                // field is passed twice.
                val field = inflateRoot(parent, R.layout.item_question_time, parent, false, "rootView") as LTextField
                QuestionTimeViewHolder(QuestionTimeBinding(field, field))
            }
            ItemType.QUESTION_DATE_TIME -> {
                // The date-time row needs one date field and two time fields (from and to), all
                // under a ConstraintLayout root.
                val view = parent.layoutInflater.inflate(R.layout.item_question_date_time, parent, false)
                val stub = ViewBindings.findChildViewById<ViewStub>(view, R.id.item_question_date_time_additional_space)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_date_time_additional_space)
                    )
                val dateField = ViewBindings.findChildViewById<LIconsTextField>(view, R.id.item_question_date_time_date_et)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_date_time_date_et)
                    )
                val timeFromField = ViewBindings.findChildViewById<LPrefixSuffixTextField>(
                    view,
                    R.id.item_question_date_time_time_from_et
                ) ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.item_question_date_time_time_from_et)
                )
                val timeToField = ViewBindings.findChildViewById<LPrefixSuffixTextField>(
                    view,
                    R.id.item_question_date_time_time_to_et
                ) ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.item_question_date_time_time_to_et)
                )
                val layout = view as ConstraintLayout
                QuestionDateTimeViewHolder(DateTimeBinding(layout, stub, dateField, timeFromField, timeToField))
            }
            ItemType.QUESTION_PHOTO_EMPTY -> {
                // The empty-photo row holds two uninflated stubs, one large and one small. The
                // FrameLayout root is passed twice, and which stub is shown is left to the holder.
                val view = parent.layoutInflater.inflate(R.layout.item_question_file_empty, parent, false)
                val layout = view as FrameLayout
                val largeStub = ViewBindings.findChildViewById<ViewStub>(view, R.id.item_question_file_empty_large)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_file_empty_large)
                    )
                val smallStub = ViewBindings.findChildViewById<ViewStub>(view, R.id.item_question_file_empty_small)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_file_empty_small)
                    )
                QuestionFileEmptyViewHolder(FileEmptyBinding(layout, layout, largeStub, smallStub))
            }
            ItemType.QUESTION_PHOTO_PICKED -> {
                val view = parent.layoutInflater.inflate(R.layout.item_question_photo_picked, parent, false)
                // Picked photos are shown in a RecyclerView nested inside this row's FrameLayout.
                val recycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.question_photo_picked_recycler)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.question_photo_picked_recycler)
                    )
                val layout = view as FrameLayout
                QuestionPhotoPickedViewHolder(PhotoPickedBinding(layout, recycler))
            }
            ItemType.QUESTION_TAG_CHOICE_ANSWERS -> {
                val view = parent.layoutInflater.inflate(R.layout.item_question_tag_choice_answers, parent, false)
                // The tag-answers row needs four children: a spacing stub, a plain background
                // view, an input field and a clickable recycler.
                val stub = ViewBindings.findChildViewById<ViewStub>(view, R.id.tag_choice_answers_additional_space)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.tag_choice_answers_additional_space)
                    )
                val background = ViewBindings.findChildViewById<View>(view, R.id.tag_choice_answers_background)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.tag_choice_answers_background)
                    )
                val input = ViewBindings.findChildViewById<LPrefixSuffixTextField>(view, R.id.tag_choice_answers_input)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.tag_choice_answers_input)
                    )
                // The lookup is typed as ClickableRecyclerView, the design-system recycler, rather
                // than the plain RecyclerView used for picked photos.
                val recycler = ViewBindings.findChildViewById<ClickableRecyclerView>(
                    view,
                    R.id.tag_choice_answers_recycler
                ) ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.tag_choice_answers_recycler)
                )
                val layout = view as ConstraintLayout
                QuestionTagChoiceAnswersViewHolder(TagChoiceAnswersBinding(layout, stub, background, input, recycler))
            }
            ItemType.QUESTION_TAG_CHOICE_VARIANTS -> {
                // The tag variants layout is a single RecyclerView at its root, passed twice.
                val view = inflateRoot(
                    parent,
                    R.layout.item_question_tag_choice_variants,
                    parent,
                    false,
                    "rootView"
                ) as RecyclerView
                QuestionTagChoiceVariantsViewHolder(TagChoiceVariantsBinding(view, view))
            }
            ItemType.QUESTION_CODE_PIN -> QuestionCodePinViewHolder(
                parent.inflate(R.layout.item_question_code_pin)
            )
            ItemType.QUESTION_MAP_CHOICE_INPUT -> QuestionMapChoiceInputViewHolder(
                parent.inflate(R.layout.item_question_map_choice_input)
            )
            ItemType.QUESTION_MAP_CHOICE_MY_LOCATION -> QuestionMapChoiceMyLocationViewHolder(
                parent.inflate(R.layout.item_question_map_choice_my_location)
            )
            // QUESTION_MAP has no holder. Any list that puts an item of this type through the
            // adapter crashes when its holder is created.
            ItemType.QUESTION_MAP -> throw IllegalArgumentException("Don't use item QUESTION_MAP for create view holder")
            ItemType.QUESTION_GEO_MAP -> {
                // The callback is read once, at creation, and handed to the holder's constructor,
                // so setting mapViewCallback later does not change holders that already exist. The
                // let block always returns a holder, so the run branch throws only when the
                // callback is null.
                viewCallbacks.mapViewCallback?.let { callback ->
                    val view = parent.layoutInflater.inflate(R.layout.item_question_geo_map, parent, false)
                    val mapContainer = ViewBindings.findChildViewById<ClickableFrameLayout>(
                        view,
                        R.id.question_geo_map_map_container
                    ) ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.question_geo_map_map_container)
                    )
                    // The marker only has to be present in the layout, the binding does not keep it
                    ViewBindings.findChildViewById<ImageView>(view, R.id.question_geo_map_marker)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                view.resources.getResourceName(R.id.question_geo_map_marker)
                        )
                    // The my-location button is kept in the binding along with the map container,
                    // unlike the marker.
                    val myLocationButton = ViewBindings.findChildViewById<RoundButton>(
                        view,
                        R.id.question_geo_map_my_location_button
                    ) ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.question_geo_map_my_location_button)
                    )
                    val layout = view as ConstraintLayout
                    QuestionGeoMapViewHolder(
                        GeoMapBinding(layout, mapContainer, myLocationButton),
                        callback
                    )
                } ?: run { throw IllegalArgumentException("You must set MapViewCallback for show map") }
            }
            ItemType.QUESTION_GEO_INPUT -> {
                // The geo input row passes its ConstraintLayout root twice, together with the
                // address field and two uninflated stubs, one for a disabled background and one
                // for progress.
                val view = parent.layoutInflater.inflate(R.layout.item_question_geo_input, parent, false)
                val addressField = ViewBindings.findChildViewById<LIconsTextField>(view, R.id.question_geo_input_address)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.question_geo_input_address)
                    )
                val layout = view as ConstraintLayout
                val disableBackgroundStub = ViewBindings.findChildViewById<ViewStub>(
                    view,
                    R.id.question_geo_input_input_disable_background
                ) ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.question_geo_input_input_disable_background)
                )
                // The progress stub is left uninflated here, so showing it is up to the holder.
                val progressStub = ViewBindings.findChildViewById<ViewStub>(view, R.id.question_geo_input_input_progress)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.question_geo_input_input_progress)
                    )
                QuestionGeoInputViewHolder(
                    GeoInputBinding(layout, addressField, layout, disableBackgroundStub, progressStub)
                )
            }
            ItemType.QUESTION_GEO_RECENT_ADDRESS -> {
                // A recent-address row is a divider plus a list item inside a LinearLayout root.
                val view = parent.layoutInflater.inflate(R.layout.item_question_geo_recent_address, parent, false)
                val divider = ViewBindings.findChildViewById<DividerHorizontalComponent>(view, R.id.question_geo_divider)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.question_geo_divider)
                    )
                val listItem = ViewBindings.findChildViewById<MListItemComponent>(view, R.id.question_geo_item)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.question_geo_item)
                    )
                val layout = view as LinearLayout
                QuestionGeoRecentAddressViewHolder(GeoRecentAddressBinding(layout, divider, listItem))
            }
            ItemType.QUESTION_SUGGEST_CHOICE -> {
                val view = parent.layoutInflater.inflate(R.layout.item_question_suggest_choice, parent, false)
                val layout = view as ConstraintLayout
                // Like the map marker, this stub is only checked for presence. The binding keeps
                // the root, passed twice, and the input field.
                ViewBindings.findChildViewById<ViewStub>(view, R.id.item_question_suggest_choice_input_disable_background)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_suggest_choice_input_disable_background)
                    )
                val field = ViewBindings.findChildViewById<LTextField>(view, R.id.item_question_suggest_choice_input_et)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.item_question_suggest_choice_input_et)
                    )
                QuestionSuggestChoiceViewHolder(SuggestChoiceBinding(layout, layout, field))
            }
            // The custom method row and the resend-code hint row also go through the unchecked
            // inflate helper.
            ItemType.CUSTOM_METHOD -> MethodCustomViewHolder(parent.inflate(R.layout.item_method_custom))
            ItemType.RESEND_CODE_METHOD -> MethodResendViewHolder(parent.inflate(R.layout.item_method_resend_hint))
        }
        // setupViews is called here and not in onBindViewHolder, so it runs once per holder even
        // though a holder is bound many times as it is recycled.
        item.setupViews()
        return item
    }

    /**
     * Every holder is cast to BaseQuestionViewHolder, and a holder of any other class would throw
     * ClassCastException. For example, a holder that showed item A and is recycled for item B goes
     * through updateItem(A, B), then bindItem(B), then stores B. No payload overload is
     * overridden, so partial updates also take this full path.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val concreteHolder = holder as BaseQuestionViewHolder

        // The weak reference is rebuilt on every bind, so a holder always holds the callback that
        // was current at its latest bind.
        concreteHolder.callbackRef = mapCallbackRef?.get()?.let { WeakReference(it) }

        val item = getItem(position)
        // updateItem gets the item this holder last stored, or whatever value currentItem starts
        // with on a new holder. It must run before currentItem is overwritten, or it would compare
        // the new item with itself.
        concreteHolder.updateItem(concreteHolder.currentItem, item)
        concreteHolder.bindItem(item)
        // Storing the item last keeps it available as the "previous" item for this holder's next
        // bind.
        concreteHolder.currentItem = item
    }

    /**
     * Only holders whose views are children of the recycler when it detaches have their animations
     * cleared here. The safe cast skips any other holder class, unlike the hard casts in the other
     * hooks.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.children.mapNotNull {
            recyclerView.getChildViewHolder(it) as? BaseQuestionViewHolder
        }.forEach { it.clearAnimations() }
    }

    /**
     * onAttached runs every time the row enters the window, which can happen more than once after
     * a single bind as the row scrolls in and out.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder as BaseQuestionViewHolder).onAttached()
    }

    /**
     * Detaching and recycling both clear animations, so one holder can get clearAnimations twice
     * in a row when it scrolls off and is then recycled.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as BaseQuestionViewHolder).clearAnimations()
    }

    /**
     * Recycling clears animations again before the holder is rebound to another item, so
     * animations from one item do not carry over to the next.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as BaseQuestionViewHolder).clearAnimations()
    }

    /**
     * The returned int comes from the item's type and goes through findByViewType in
     * onCreateViewHolder. Each type's viewType must map back to that same type, or a row would get
     * the wrong holder.
     */
    override fun getItemViewType(position: Int): Int {
        val currentItem = getItem(position)
        return currentItem.type.viewType
    }

}
