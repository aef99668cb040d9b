/*
 * Runs a chat screen: it shows what ChatPresenter pushes through the ChatView setters and sends
 * the user's taps, typing and scrolling back to that presenter. injectDependencies builds the
 * presenter, the messages adapter and the child component map by hand from a ChatDependencies
 * found up the fragment, activity and application chain, so it must run before any setter or view
 * setup. Message lists and scroll requests go through LiveData holders that onViewCreated observes
 * with the view lifecycle. The view binding lives from createView to clearBinding, and most
 * setters dereference it with !!, so they need a live view. The message list's layout state is
 * saved in onPause and carried through the saved-instance bundle.
 */
package ru.quarevio.client.features.chat.view

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicLong
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.AnalyticsProvider
import ru.quarevio.AuthRepositoryProvider
import ru.quarevio.ChatActionsAdapter
import ru.quarevio.ChatAdapterFactory
import ru.quarevio.ChatContextFactory
import ru.quarevio.ChatDependencies
import ru.quarevio.ChatFragmentBinding
import ru.quarevio.ChatInteractorFactory
import ru.quarevio.ChatItem
import ru.quarevio.ChatLayoutListener
import ru.quarevio.ChatMenu
import ru.quarevio.ChatMessagesAdapter
import ru.quarevio.ChatModule
import ru.quarevio.ChatModuleContext
import ru.quarevio.client.features.chat.presentation.ChatActionButtonPressedAction
import ru.quarevio.client.features.chat.presentation.ChatPresenter
import ru.quarevio.DependencyProvider
import ru.quarevio.NavigationEvents
import ru.quarevio.ViewActions
import ru.quarevio.DialogPayload
import ru.quarevio.PhonePayload
import ru.quarevio.PhonesPayload
import ru.quarevio.client.R
import ru.quarevio.client.features.chat.presentation.ScrollState
import androidx.appcompat.app.AlertDialog
import ru.quarevio.ChatPresenterFactory
import ru.quarevio.ChatProfileToolbarViewBinding
import ru.quarevio.ChatRepositoryProvider
import ru.quarevio.ChatRouterProvider
import ru.quarevio.ChatSocketProvider
import ru.quarevio.ChatView
import ru.quarevio.ChooseFileDependencies
import ru.quarevio.ChooseFileDependenciesImpl
import ru.quarevio.ChooseFileDialog
import ru.quarevio.CollectionUtils
import ru.quarevio.ComponentDependencies
import ru.quarevio.ConnectivityProvider
import ru.quarevio.ContextDependencies
import dagger.internal.DelegateFactory
import ru.quarevio.ErrorHandlerProvider
import ru.quarevio.FeatureTogglesProvider
import ru.quarevio.FileRepositoryProvider
import ru.quarevio.HasComponentDependencies
import ru.quarevio.HorizontalSpaceItemDecoration
import dagger.internal.InstanceFactory
import ru.quarevio.MessageItem
import ru.quarevio.MessageItemsDiffCallback
import ru.quarevio.MessageOffsetDecoration
import ru.quarevio.OldWizard
import ru.quarevio.PreferencesProvider
import ru.quarevio.ResourceExtensions
import ru.quarevio.ResourcesProvider
import ru.quarevio.SchedulersProvider
import dagger.internal.DoubleCheck
import ru.quarevio.ScrollEvent
import ru.quarevio.ScrollRequest
import ru.quarevio.EventLiveData as SingleLiveEvent
import ru.quarevio.ToastMessage
import ru.quarevio.UserRepositoryProvider
import ru.quarevio.WizardOldDependencies
import ru.quarevio.android.wizardold.core.WizardActivity
import ru.quarevio.client.features.chat.list.messages.CustomLayoutManager
import ru.quarevio.client.features.popup.PopupMenu
import ru.quarevio.client.wizard.old.internal.ChatActionWizardDependencyFactoryOld
import ru.quarevio.shared.chats.data.models.ChatAction
import ru.quarevio.shared.chats.data.models.ChatEnrich

/**
 * Acts as the presenter's view and as a HasComponentDependencies parent, exposing
 * ChooseFileDependencies to child fragments through getComponents.
 */
class ChatFragment() : ArgumentStateFragment<ChatPresenter>(), ChatView, HasComponentDependencies {
    /**
     * Created on first access with the current context; onViewCreated is the first reader, so the
     * fragment is attached by then.
     */
    val messagesLayoutManager by lazy { CustomLayoutManager(context) }

    /**
     * Filled by postScrollEvent and read by an observer tied to viewLifecycleOwner, which passes
     * each event's scrolled flag to the presenter.
     */
    private val scrollEvents = SingleLiveEvent<ScrollEvent>()
    /**
     * Filled by postScrollRequest and scrollToLastMessage; the observer scrolls msgSection
     * smoothly or at once, depending on the request.
     */
    private val scrollRequests = SingleLiveEvent<ScrollRequest>()
    /**
     * Holds the latest list from setMessageItems; LiveData hands the last value to an observer
     * when it becomes active, so a list set before the view exists still reaches the adapter.
     */
    private val messageItems = MutableLiveData<List<ChatItem>>()
    private lateinit var presenter: ChatPresenter
    private lateinit var actionsAdapter: ChatActionsAdapter
    /**
     * Non-null only between createView and clearBinding; setters that use !! throw outside that
     * window, while the ones that use ?. quietly do nothing.
     */
    private var binding: ChatFragmentBinding? = null
    /**
     * Kept so clearBinding can detach the same watcher instance that onViewCreated attached.
     */
    private var messageTextWatcher: TextWatcher? = null
    /**
     * Assigned in injectDependencies; getComponents throws UninitializedPropertyAccessException if
     * it is called before that.
     */
    private lateinit var componentMap: Map<Class<out ComponentDependencies>, ComponentDependencies>
    /**
     * Inflated on the first setProfileToolbar call for a view and nulled in clearBinding, so each
     * new view inflates its own profile header; until then the status, badge and menu setters do
     * nothing.
     */
    private var profileToolbarBinding: ChatProfileToolbarViewBinding? = null
    private lateinit var adapter: ChatMessagesAdapter
    private var isAttached: Boolean = false
    private val visibleRect = Rect()
    /**
     * Added to the root's ViewTreeObserver in onResume and removed in onPause, so it only hears
     * layout passes while the screen is resumed.
     */
    private val layoutListener = ChatLayoutListener(this)
    /**
     * Filled from the layout manager in onPause and from the bundle in onViewStateRestored, and
     * written back to the bundle in onSaveInstanceState.
     */
    private var messagesScrollState: Parcelable? = null
    /**
     * Set by setProfileToolbar; while it is null, the call button passes an empty phone list and
     * the rating click passes a null user id.
     */
    private var enrich: ChatEnrich? = null
    /**
     * Resolved once, on the first applyTopPadding call, and reused after that.
     */
    private val messageSectionTopPadding by lazy { ResourceExtensions.getDimen(this, ru.quarevio.client.R.dimen.chat_message_recycler_top_padding) }

    /**
     * Returns the lateinit field set in injectDependencies; reading it earlier throws.
     */
    override fun getPresenter(): ChatPresenter {
        return this.presenter
    }

    /**
     * Puts the toolbar into support mode: the right button gets the support icon and refreshes the
     * chat, and the title comes from a fixed string resource.
     */
    override fun setTitle(title: Int) {
        binding!!.chatToolbar.apply {
            setRightButtonIcon(ResourceExtensions.getDrawable(this@ChatFragment, ru.quarevio.client.R.drawable.ds_support_17_l))
            setOnRightButtonClickListener {
                with(getPresenter()) {
                    onRefreshChat()
                }
            }
            setTitle(getString(ru.quarevio.client.R.string.chat_support_toolbar_title))
        }
    }

    override fun setProfileStatus(status: String) {
        // Safe calls make this a no-op until setProfileToolbar has inflated the header.
        profileToolbarBinding?.profileToolbarStatus?.text = status
    }

    override fun setProfileVisible(visible: Boolean) {
        profileToolbarBinding?.profileToolbarOnlineBadge?.isVisible = visible
    }

    override fun setMessageItems(items: List<ChatItem>) {
        // Assigning value must happen on the main thread; the observer in onViewCreated forwards
        // the list to the adapter's setItems.
        messageItems.value = items
    }

    override fun setInputText(text: String) {
        // setText fires the text watcher from onViewCreated, which updates the send button and
        // reports the text to onInputMessageChanged.
        binding!!.etMsgField.apply {
            setText(text)
            // Moves the cursor to the end of the new text, for example to 5 for "hello".
            setSelection(text.length)
        }
    }

    override fun setAttachButtonEnabled(enabled: Boolean) {
        binding!!.btnAddPhoto.isEnabled = enabled
    }

    /**
     * Switches the toolbar to profile mode: the right button gets the "more" icon and asks the
     * presenter for the menu through onMenuShown, and the header is filled from enrich. Repeated
     * calls reuse the header and only rebind it.
     */
    override fun setProfileToolbar(enrich: ChatEnrich) {
        binding!!.chatToolbar.apply {
            setRightButtonIcon(ResourceExtensions.getDrawable(this@ChatFragment, ru.quarevio.client.R.drawable.ds_more_17_l))
            setOnRightButtonClickListener {
                with(getPresenter()) {
                    onMenuShown()
                }
            }

            if (profileToolbarBinding == null) {
                // Inflated with a null parent, so its size comes from the match-parent params
                // given to addCustomContent.
                profileToolbarBinding = ChatProfileToolbarViewBinding
                    .bind(LayoutInflater.from(this@ChatFragment.context).inflate(ru.quarevio.client.R.layout.chat_profile_toolbar_view, null, false))
                    .apply {
                        addCustomContent(root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    }
            }

            this@ChatFragment.enrich = enrich
            profileToolbarBinding?.apply {
                profileToolbarAvatar.setPhoto(enrich.avatarLink)
                profileToolbarName.text = enrich.name.toString()
                // The listener captures this call's enrich, so it opens the profile of the user id
                // passed most recently.
                root.setOnClickListener {
                    getPresenter().onProfileClicked(enrich.userId, false)
                }
            }
        }
    }

    /**
     * Applies a menu from the presenter: the call action's visibility and click, then a
     * right-button listener that replaces the onMenuShown one, so the next tap opens the popup
     * directly.
     */
    override fun showMenu(menu: ChatMenu) {
        profileToolbarBinding?.apply {
            profileToolbarActionCall.isVisible = menu.isCallVisible
            profileToolbarActionCall.setOnClickListener {
                // Reads the stored enrich when tapped, not when the menu is set.
                getPresenter().onPhonesClicked(enrich?.phones.orEmpty())
            }
        }
        binding!!.chatToolbar.apply {
            setOnRightButtonClickListener {
                // The anchor is found by its tag at tap time, inside the toolbar's current view
                // tree.
                val actionView = this@ChatFragment.binding!!.chatToolbar.findViewWithTag<View>("tag_right_button")
                PopupMenu.create(menu.items) {
                    width = ResourceExtensions.getDimen(this@ChatFragment, ru.quarevio.client.R.dimen.chat_additional_actions_width)
                    val padding = ResourceExtensions.getDimen(this@ChatFragment, ru.quarevio.client.R.dimen.chat_additional_actions_offset)
                    // Shifts the popup left by its width minus the anchor width minus the padding;
                    // with width 200, anchor 48 and padding 16 the offset is -(200 - 48 - 16) =
                    // -136.
                    xOffset = -(width - actionView.width - padding)

                    getPresenter().let { chatPresenter ->
                        onItemSelected = chatPresenter::onAdditionalActionClicked
                    }
                }.show(actionView)
            }
        }
    }

    override fun setNoticeVisible(visible: Boolean) {
        binding!!.groupMessageContainer.isVisible = visible
    }

    override fun setBackButtonBadgeCount(count: Int) {
        binding!!.chatToolbar.setBackButtonBadge(count)
    }

    /**
     * Builds one rating line from the parts that are not null, joined with the view's separator.
     * For example, money "4.9", count 12 and orders "30" give "4.9", the plural text for 12 and
     * "30", in that order.
     */
    override fun setSpecialistRating(specialistName: String?, specialistMoneyRating: String?, specialistRatingCount: Int, specialistOrderCount: String?) {
        binding!!.fragmentChatSpecialistRating.apply {
            viewBinding.apply {
                val rating = listOfNotNull(
                    specialistMoneyRating,
                    resources.getQuantityString(ru.quarevio.client.R.plurals.chat_reviews_count, specialistRatingCount, specialistRatingCount),
                    specialistOrderCount
                ).joinToString(separator = separator)

                // The star shows only for a positive review count; a count of 0 hides it even when
                // the text shows.
                starIcon.isVisible = specialistRatingCount > 0
                // A null or empty money rating replaces the whole line with emptyText, even when a
                // count or order text exists.
                ratingText.text = if (specialistMoneyRating.isNullOrEmpty()) {
                    emptyText
                } else {
                    rating
                }
            }

            // Made visible on every call; nothing in this fragment hides it again.
            visibility = View.VISIBLE

            setOnClickListener {
                getPresenter().onProfileClicked(enrich?.userId, false)
            }
        }
    }

    override fun setSendButtonEnabled(enabled: Boolean) {
        // An action's answer may come after the screen has gone: then there is no button to set.
        binding?.btnSend?.apply {
            // Here "enabled" drives the loading state: true means show the loader, false means
            // show the icon.
            isLoading = enabled
            if (!enabled) {
                contentBinding.roundButtonLoader.isVisible = false
                contentBinding.roundButtonIcon.isVisible = !enabled
            } else {
                // The loader appears only after 300 ms, and only if isLoading is still true by
                // then. So true at 0 ms followed by false at 100 ms never shows the loader.
                postDelayed({
                    if (isLoading == enabled) {
                        contentBinding.roundButtonLoader.isVisible = enabled
                        contentBinding.roundButtonIcon.isVisible = !enabled
                    }
                }, 300L)
            }
        }
    }

    /**
     * Needs onViewCreated to have run, because actionsAdapter is created there. A non-empty list
     * replaces the adapter's items in full and rebinds everything; an empty list hides the row.
     */
    override fun setChatActions(actions: List<ChatAction>, enrich: ChatEnrich) {
        if (!actions.isEmpty()) {
            binding?.rvActions?.visibility = View.VISIBLE
            actionsAdapter.apply {
                items.apply {
                    clear()
                    addAll(actions)
                }

                notifyDataSetChanged()
                // The click handler captures this call's enrich and is reassigned on every
                // non-empty update.
                onActionClick = { chatAction ->
                    getPresenter().onChatActionButtonPressed(chatAction, enrich)
                }
            }
        } else {
            binding?.rvActions?.visibility = View.GONE
        }
    }

    /**
     * Launches the chat-action wizard for actionUrl using the application context. A missing
     * WizardOldDependencies entry makes the cast throw.
     */
    override fun startChatActionWizard(actionUrl: String) {
        val context = requireContext().applicationContext
        val wizardDependencies = ContextDependencies.getDependencies(context)[WizardOldDependencies::class.java] as WizardOldDependencies
        val chatActionWizardDependencyFactory = ChatActionWizardDependencyFactoryOld(context, wizardDependencies, actionUrl)

        // The shared OldWizard factory must be set before OldWizard.start and before the activity
        // is launched, so the wizard is built from this action's URL.
        OldWizard.dependencyFactory = chatActionWizardDependencyFactory
        OldWizard.start(context)
        // The result comes back under REQUEST_LAUNCH_CHAT_ACTION_WIZARD.
        startActivityForResult(Intent(context, WizardActivity::class.java), REQUEST_LAUNCH_CHAT_ACTION_WIZARD)
    }

    override fun onChatActionButtonPressed(action: ChatAction, presenter: ChatPresenter, enrich: ChatEnrich) =
        ChatActionButtonPressedAction(action, presenter, enrich).invoke(this)

    override fun showChooseFileDialog() {
        // Shown through childFragmentManager, which makes this fragment the dialog's
        // parentFragment. That is the same parent chain injectDependencies walks, and
        // getComponents answers it with ChooseFileDependencies.
        ChooseFileDialog.newInstance(true, null).show(childFragmentManager, "ChooseFileDialog")
    }

    override fun postScrollEvent(event: ScrollEvent) {
        // postValue can be called from any thread; the observer still runs on the main thread once
        // the view lifecycle is active.
        scrollEvents.postValue(event)
    }

    override fun postScrollRequest(position: Int, smooth: Boolean) {
        scrollRequests.postValue(ScrollRequest(position, smooth))
    }

    override fun showNotice(text: String?, visible: Boolean) {
        binding!!.groupMessageContainer.isVisible = visible
        if (text != null) {
            // A null text only changes the visibility; any other text is also shown as a toast.
            ToastMessage.show(this, text)
        }
    }

    /**
     * Adds a tag to the first message with this id by swapping in a copy of the item. An unknown
     * id changes nothing.
     */
    override fun addMessageTag(tag: String, messageId: Long) {
        getAdapter().apply {
            (items.firstOrNull { it is MessageItem && it.message.messageId == messageId } as MessageItem?)?.let { messageItem ->
                val messageIndex = items.indexOf(messageItem)
                // A fresh mutable set, so the old item's tags stay as they were; adding a tag that
                // is already there leaves the set the same size.
                val tags = messageItem.tags.toMutableSet()
                tags.add(tag)
                val updatedItem = MessageItem(
                    messageItem.message,
                    messageItem.info,
                    messageItem.text,
                    messageItem.actions,
                    messageItem.extraActions,
                    messageItem.isOwn,
                    tags
                )
                val newItems = ArrayList<ChatItem>(items)
                newItems[messageIndex] = updatedItem
                // The diff has to be computed before replaceContent changes items, because the
                // callback compares the old list with the new one; reversing the order would make
                // both lists the same.
                val diffResult = DiffUtil.calculateDiff(MessageItemsDiffCallback(items, newItems))
                CollectionUtils.replaceContent(items, newItems)
                diffResult.dispatchUpdatesTo(this)
            }
        }
    }

    override fun showFullScreenError() {
        binding!!.chatFullscreenError.apply {
            isVisible = true
            showErrorState()
        }
    }

    override fun hideFullScreenError() {
        binding!!.chatFullscreenError.isVisible = false
    }

    override fun scrollToLastMessage(smooth: Boolean) {
        // Targets the last adapter position, for example 19 for 20 items; an empty list gives -1.
        postScrollRequest(getAdapter().itemCount - 1, smooth)
    }

    override fun showScrollState(state: ScrollState) {
        binding?.btnScroll?.isVisible = state.scrolled
    }

    override fun showConfirmDialog(title: String, reason: String, payload: DialogPayload) {
        // The negative button has no listener, so it only closes the dialog; the positive button
        // sends reason and payload back to the presenter.
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setPositiveButton(R.string.chat_dialog_yes) { _, _ -> getPresenter().onDialogAction(reason, payload) }
            .setNegativeButton(R.string.chat_dialog_no, null)
            .show()
    }

    override fun showPhoneDialog(phones: List<String>) {
        val builder = AlertDialog.Builder(requireContext())
        // With exactly one number, the dialog offers call and add-to-contacts actions. Any other
        // count, including zero, shows a plain list.
        if (phones.size == 1) {
            // One number: call it, or add it to the contacts.
            val payload = PhonePayload(phones.first())
            builder.setTitle(phones.first())
                .setPositiveButton(R.string.chat_dialog_call) { _, _ ->
                    getPresenter().onDialogAction(ChatPresenter.single_phone_dialog_call_action, payload)
                }
                .setNeutralButton(R.string.chat_dialog_add_to_contacts) { _, _ ->
                    getPresenter().onDialogAction(ChatPresenter.single_phone_dialog_add_contact_action, payload)
                }
        } else {
            // The action combines choose_phone_dialog_action_position with the tapped index, and
            // the payload carries the whole list so the presenter can pick the number.
            builder.setItems(phones.toTypedArray()) { _, position ->
                getPresenter().onDialogAction(ChatPresenter.choose_phone_dialog_action_position + position, PhonesPayload(phones))
            }
        }
        builder.show()
    }

    override fun onStop() {
        // Saves the current draft before the fragment stops, which needs the view binding to still
        // exist at this point.
        getPresenter().onSaveDraft(binding!!.etMsgField.getText().toString())

        super.onStop()
    }

    /**
     * Wires the action row, the message list, the LiveData observers and the input controls. It
     * needs createView to have set the binding and injectDependencies to have built the adapter
     * and the presenter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        actionsAdapter = ChatActionsAdapter(context)

        // Actions list
        val itemOffset = resources.getDimensionPixelSize(ru.quarevio.client.R.dimen.chat_actions_horizontal_space)
        val offsetDecoration = HorizontalSpaceItemDecoration(itemOffset)

        binding!!.rvActions.apply {
            addItemDecoration(offsetDecoration)
            adapter = actionsAdapter
            // A horizontal row, not reversed.
            layoutManager = LinearLayoutManager(this@ChatFragment.context, LinearLayoutManager.HORIZONTAL, false)
        }

        // Messages list
        binding!!.msgSection.apply {
            val blockOffset = ResourceExtensions.getViewDimen(this, ru.quarevio.client.R.dimen.chat_items_block_offset)
            val itemOffset = ResourceExtensions.getViewDimen(this, ru.quarevio.client.R.dimen.chat_message_item_offset)
            val profitMessageOffsetDecoration = MessageOffsetDecoration(blockOffset, itemOffset)

            // Uses the adapter built in injectDependencies, which outlives this view.
            adapter = this@ChatFragment.getAdapter()
            layoutManager = messagesLayoutManager

            addItemDecoration(profitMessageOffsetDecoration)

            // Reports "scrolled away from the end" when the last visible position is before the
            // last item. With 20 items, position 17 gives true and 19 gives false. With nothing
            // laid out, -1 < -1 gives false.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    with(getPresenter()) {
                        onScrollChanged(messagesLayoutManager.findLastVisibleItemPosition() < this@ChatFragment.getAdapter().itemCount - 1)
                    }
                }
            })
        }

        // Every list set through setMessageItems goes to the adapter while the view is alive.
        messageItems.observe(viewLifecycleOwner) { items ->
            getAdapter().setItems(items)
        }

        // Uses binding?. because the binding may be gone when a request arrives.
        scrollRequests.observe(viewLifecycleOwner) { request ->
            binding?.msgSection?.apply {
                if (request.smooth) {
                    smoothScrollToPosition(request.position)
                } else {
                    scrollToPosition(request.position)
                }
            }
        }

        // Scroll button
        with(binding!!.btnScroll) {
            setOnClickListener {
                // Smoothly scrolls to the last item through the same scrollRequests path the
                // presenter uses.
                scrollToLastMessage(true)
            }
        }

        // Scroll events
        scrollEvents.observe(viewLifecycleOwner) { event ->
            getPresenter().onScrollChanged(event.scrolled)
        }

        // Text that is only whitespace counts as empty, so the send button starts hidden for blank
        // or restored blank text.
        val initialTriggerScrollEnd = binding!!.etMsgField.getText()?.trim().isNullOrEmpty()
        binding!!.btnSend.isVisible = !initialTriggerScrollEnd

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no-op
            }

            // The button follows the trimmed text, but the presenter gets the untrimmed string; "
            // " hides the button and still reports "  ".
            override fun afterTextChanged(s: Editable?) {
                val stringText = s?.toString().orEmpty()
                val isNotEmpty = stringText.trim().isNotEmpty()
                binding!!.btnSend.isVisible = isNotEmpty
                getPresenter().onInputMessageChanged(stringText)
            }
        }
        messageTextWatcher = textWatcher

        binding!!.etMsgField.addTextChangedListener(textWatcher)

        // Ignores taps within 500 ms of the last accepted tap. Taps at 1000, 1300 and 1600 ms send
        // at 1000 and 1600. The first tap always passes, because the last time starts at 0.
        binding!!.btnSend.setOnClickListener(object : View.OnClickListener {
            private val lastClick = AtomicLong()

            override fun onClick(v: View) {
                val last = lastClick.get()
                val now = System.currentTimeMillis()
                // abs also lets a tap through when the clock jumps backward by more than 500 ms.
                if (Math.abs(now - last) > 500) {
                    lastClick.set(now)

                    // Sends the raw field text; trimming, if any, is left to the presenter.
                    val message = binding!!.etMsgField.getText().toString()

                    getPresenter().onSendMessageButtonClicked(message)
                }
            }
        })

        binding!!.btnAddPhoto.setOnClickListener {
            getPresenter().onAddPhotoClicked()
        }

        binding!!.chatToolbar.apply {
            // Back is handled only when the host activity implements NavigationEvents; otherwise
            // the tap does nothing.
            setOnBackButtonClickListener {
                (activity as? NavigationEvents)?.handleBackPress()
            }
            // The default refresh action; setTitle, setProfileToolbar and showMenu later replace
            // this listener, and the last one set wins.
            setOnRightButtonClickListener {
                getPresenter().onRefreshChat()
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Builds the chat object graph by hand with Dagger's runtime factories. The parcelable must be
     * a ChatModuleContext, or the method fails with an IllegalStateException.
     */
    override fun injectDependencies(dependencies: Parcelable?) {
        val holder = dependencies as? ChatModuleContext
            ?: error("Module context ${ChatModuleContext::class.simpleName ?: ""} not found")

        // Walks up from the given fragment, and the first fragment whose components contain
        // ChatDependencies wins. Once the fragment chain runs out, it tries the activity and then
        // the application as a DependencyProvider, and if neither has ChatDependencies it throws.
        fun findChatDependenciesRecursively(fragment: Fragment?): ChatDependencies {
            return when {
                fragment != null && fragment is HasComponentDependencies && ChatDependencies::class.java in fragment.getComponents() ->
                    fragment.getComponents()[ChatDependencies::class.java] as ChatDependencies
                fragment != null ->
                    findChatDependenciesRecursively(fragment.parentFragment)
                activity != null && activity is DependencyProvider && ChatDependencies::class.java in (activity as DependencyProvider).dependencies ->
                    (activity as DependencyProvider).dependencies[ChatDependencies::class.java] as ChatDependencies
                activity?.application != null && activity?.application is DependencyProvider && ChatDependencies::class.java in (activity?.application as DependencyProvider).dependencies ->
                    (activity?.application as DependencyProvider).dependencies[ChatDependencies::class.java] as ChatDependencies
                else ->
                    error("Can not find suitable dagger provider for $this")
            }
        }

        val chatDependencies = findChatDependenciesRecursively(parentFragment)

        val chatScreenModule = ChatModule()

        val fragmentInstance = InstanceFactory.create(this)
        val chatRouterProvider = ChatRouterProvider(chatDependencies)
        // Breaks the cycle between the interactor, which is given the presenter provider, and the
        // presenter, which needs the interactor. get() must not be called on it before setDelegate
        // below.
        val presenterDelegate = DelegateFactory<ChatPresenter>()
        val chatRepositoryProvider = ChatRepositoryProvider(chatDependencies)
        val chatSocketProvider = ChatSocketProvider(chatDependencies)
        val holderInstance = InstanceFactory.create(holder)
        // DoubleCheck memoizes the context so every consumer in this graph shares one instance.
        val contextProvider = DoubleCheck.provider(ChatContextFactory(chatScreenModule, holderInstance, 0))
        val userRepositoryProvider = UserRepositoryProvider(chatDependencies)
        val fileRepositoryProvider = FileRepositoryProvider(chatDependencies)
        val schedulersProvider = SchedulersProvider(chatDependencies)
        val errorHandlerProvider = ErrorHandlerProvider(chatDependencies)
        // Single instance per graph, created the first time the presenter asks for it.
        val interactorProvider = DoubleCheck.provider(
            ChatInteractorFactory(
                presenterDelegate,
                chatRepositoryProvider,
                chatSocketProvider,
                contextProvider,
                userRepositoryProvider,
                fileRepositoryProvider,
                schedulersProvider,
                errorHandlerProvider,
            ),
        )
        val analyticsProvider = AnalyticsProvider(chatDependencies)
        val resourcesProvider = ResourcesProvider(chatDependencies)
        val authRepositoryProvider = AuthRepositoryProvider(chatDependencies)
        val preferencesProvider = PreferencesProvider(chatDependencies)
        val featureTogglesProvider = FeatureTogglesProvider(chatDependencies)
        val connectivityProvider = ConnectivityProvider(chatDependencies)
        // Wraps the presenter factory in DoubleCheck, so every get() on the delegate returns the
        // same presenter.
        DelegateFactory.setDelegate(
            presenterDelegate,
            DoubleCheck.provider(
                ChatPresenterFactory(
                    fragmentInstance,
                    chatRouterProvider,
                    interactorProvider,
                    holderInstance,
                    analyticsProvider,
                    resourcesProvider,
                    authRepositoryProvider,
                    preferencesProvider,
                    featureTogglesProvider,
                    connectivityProvider,
                ),
            ),
        )
        // The adapter factory gets the presenter delegate, so the adapter talks to the same
        // presenter as the fragment.
        val adapterProvider = DoubleCheck.provider(ChatAdapterFactory(chatScreenModule, presenterDelegate, 1))

        // This must come after setDelegate. The later chatPresenter lookup returns this same
        // instance.
        presenter = presenterDelegate.get()
        val attachmentManager = chatDependencies.getAttachmentManager()
        val chatPresenter = presenterDelegate.get()
        // Only ChooseFileDependencies is exposed to child fragments, built from the shared
        // presenter and the attachment manager.
        componentMap = mapOf(ChooseFileDependencies::class.java to ChooseFileDependenciesImpl(chatPresenter, attachmentManager))
        adapter = adapterProvider.get() as ChatMessagesAdapter
    }

    /**
     * Reads the lateinit adapter, which throws before injectDependencies has run.
     */
    fun getAdapter(): ChatMessagesAdapter {
        return adapter
    }

    override fun getComponents(): Map<Class<out ComponentDependencies>, ComponentDependencies> {
        return componentMap
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Created here and released in clearBinding; the root is what the base class gets back as
        // the fragment's view.
        binding = ChatFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun clearBinding() {
        // The watcher must be removed before the binding is cleared, because its callback
        // dereferences the binding with !!.
        messageTextWatcher?.let { binding!!.etMsgField.removeTextChangedListener(it) }
        messageTextWatcher = null
        binding = null
        profileToolbarBinding = null
    }

    /**
     * A fixed screen name, the same for every instance.
     */
    fun getScreenName(): String {
        return "ChatFragment"
    }

    fun onBackPressed() {
        // Only hides the keyboard; with no view, nothing happens.
        view?.let(ViewActions::hideKeyboard)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes whatever onPause last captured, which may be null.
        outState.putParcelable(KEY_MSG_SECTION_SCROLL, messagesScrollState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Replaces the held state with the bundle's value, or null when there is no bundle.
        messagesScrollState = savedInstanceState?.getParcelable(KEY_MSG_SECTION_SCROLL)
    }

    override fun onResume() {
        super.onResume()
        // Paired with the removal in onPause, so the listener is added only once per resume.
        binding!!.root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onPause() {
        // Captured before the listener is removed and before super, while the layout manager still
        // has its positions.
        messagesScrollState = binding!!.msgSection.layoutManager?.onSaveInstanceState()
        binding!!.root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onPause()
    }

    override fun onDestroyView() {
        // The adapters are fragment fields that outlive the view, so detaching them here drops
        // their link to the old RecyclerViews.
        binding!!.msgSection.adapter = null
        binding!!.msgSection.layoutManager = null
        binding!!.rvActions.adapter = null
        super.onDestroyView()
    }

    fun applyTopPadding() {
        // Only the top padding changes; the other sides stay as they were.
        binding!!.msgSection.updatePadding(top = messageSectionTopPadding)
    }

    companion object {

        /**
         * Bundle key under which the message list's layout state is saved.
         */
        private const val KEY_MSG_SECTION_SCROLL = "KEY_MSG_SECTION_SCROLL"

        /**
         * Request code for the wizard activity started in startChatActionWizard.
         */
        private const val REQUEST_LAUNCH_CHAT_ACTION_WIZARD = 3110
    }
}
