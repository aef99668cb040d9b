/*
 * Shows a chat screen and serves as the view for a presenter held in the presenter field. The
 * screen has a message list, an input field with a send button, a photo chooser, a row of
 * templates and a custom toolbar. User actions such as typing, sending, picking photos, tapping
 * the menu or toolbar and scrolling are passed to the presenter. The presenter calls back through
 * the view-interface methods to change the screen. Messages, scroll requests, unread state and the
 * navigation icon go through LiveData fields that are observed with viewLifecycleOwner, so updates
 * posted from any thread reach the views on the main thread. The binding is set in onCreateView
 * and cleared only by clearBinding, and every view method reads it with binding!!.
 */
package ru.quarevio.client.modules.chat.presentation.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import ru.quarevio.client.R
import ru.quarevio.android.view.AlertBuilder
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.android.view.ExpandableActionsView
import ru.quarevio.client.adapters.CustomLayoutManager
import ru.quarevio.client.modules.chat.data.ChatItemType
import ru.quarevio.client.objects.ProfileTrustBadge
import ru.quarevio.ChatActionHandler
import ru.quarevio.ChatActionItem
import ru.quarevio.ChatBinding
import ru.quarevio.ChatDetails
import ru.quarevio.ChatEventListener
import ru.quarevio.ChatListItem
import ru.quarevio.ChatMenu
import ru.quarevio.ChatMenuAdapter
import ru.quarevio.ChatView
import ru.quarevio.BackPressHandler
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.BadgeDecorator
import ru.quarevio.CommandUtils
import ru.quarevio.CollectionUtils
import ru.quarevio.EventLiveData
import ru.quarevio.FactoryHolder
import ru.quarevio.ImageTransformation
import ru.quarevio.IncomingMessageItem
import ru.quarevio.MessagesAdapter
import ru.quarevio.MessagesObserver
import ru.quarevio.PhotoAdapter
import ru.quarevio.PhotoLoadingItem
import ru.quarevio.ScrollEvent
import ru.quarevio.ScrollListener
import ru.quarevio.ScrollObserver
import ru.quarevio.SpacingDecoration
import ru.quarevio.UnreadState
import ru.quarevio.dimenPx
import ru.quarevio.loadImage
import ru.quarevio.placeholderFor
import ru.quarevio.setOnThrottledClickListener
import ru.quarevio.shared.chats.data.models.ChatProfile

class ChatFragment : LegacyPresenterFragment(), ChatView, BackPressHandler {

    /**
     * Declared but not read or assigned anywhere in this class.
     */
    private lateinit var badgeDecorator: BadgeDecorator

    /**
     * Last menu description set by setMenuState. onCreateOptionsMenu builds the menu from it and
     * inflates nothing while it is null.
     */
    private var menuState: ChatMenu? = null

    private val messagesLayoutManager by lazy { CustomLayoutManager(context) }
    /**
     * Layout-manager state taken in onPause, written in onSaveInstanceState and read back in
     * onViewStateRestored.
     */
    private var scrollState: Parcelable? = null

    /**
     * Keyboard state as last reported to the presenter. keyboardListener uses it so each show or
     * hide is reported only once, not on every layout pass.
     */
    private var keyboardShown = false
    private val unreadLiveData = EventLiveData<UnreadState>()
    private val scrollLiveData = EventLiveData<ScrollEvent>()
    private val navigationIconLiveData = EventLiveData<Drawable>()
    /**
     * Plain MutableLiveData, so a new observer still receives the latest list. The other three
     * fields use EventLiveData.
     */
    private val messagesLiveData = MutableLiveData<List<ChatListItem>>()

    private lateinit var presenter: ChatEventListener
    private lateinit var messageAdapter: MessagesAdapter
    private lateinit var photoAdapter: PhotoAdapter

    private var binding: ChatBinding? = null
    /**
     * Target of a camera capture. It is kept in the saved state so that a REQUEST_PROM_TAKE_PHOTO
     * result can still use it after the fragment is recreated.
     */
    private var cameraUri: Uri? = null
    private var toolbar: Toolbar? = null
    private var toolbarView: View? = null
    /**
     * Set only by showProviderToolbar. setProviderDescription does nothing until then.
     */
    private var csspDesc: CustomTextView? = null
    private var onlineStatusView: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? =
        ChatBinding.inflate(inflater, container, false).also { binding = it }.root

    /**
     * Wires the photo chooser, the template row and the message list, then the input controls. The
     * message list adapter comes from the messageAdapter field and must be assigned before this
     * runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The two chooser entries share the same handler type and differ only in the first
        // argument they pass to ChatActionHandler.
        val captureOption = ExpandableActionsView.ActionItem(
            text = getString(R.string.chat_take_photo),
            handler = ChatActionHandler(0, this)
        )
        val writeOption = ExpandableActionsView.ActionItem(
            text = getString(R.string.chat_get_from_gallery),
            handler = ChatActionHandler(1, this)
        )

        val options = mutableListOf<ExpandableActionsView.ActionItem>()
        options.add(captureOption)
        options.add(writeOption)

        binding!!.ecvPhotoChooser.let {
            // The chooser gets a title of one space instead of an empty title.
            it.title = " "
            it.actions.addAll(options)
            it.populateActions()
        }

        photoAdapter = PhotoAdapter(context)
        val spacingDecoration = SpacingDecoration(
            resources.getDimensionPixelSize(R.dimen.norm_padding)
        )
        binding!!.rvActions.addItemDecoration(spacingDecoration)
        binding!!.rvActions.adapter = photoAdapter
        binding!!.rvActions.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        binding!!.msgSection.adapter = messageAdapter
        binding!!.msgSection.layoutManager = messagesLayoutManager
        binding!!.msgSection.addOnScrollListener(ScrollListener(this))
        // The messages and scroll observers are added before the toolbar check below, so they run
        // even when the activity has no toolbar.
        messagesLiveData.observe(viewLifecycleOwner, MessagesObserver(this))
        scrollLiveData.observe(viewLifecycleOwner, ScrollObserver(this))
        binding!!.btnScroll.setOnClickListener { presenter.onScrollToBottomClicked() }

        // Restores the camera target written by onSaveInstanceState. The value is null on a first
        // start.
        cameraUri = savedInstanceState?.getParcelable(KEY_CAMERA_URI)
        // Everything inside this block runs only when the host activity has a Toolbar with
        // R.id.toolbar. That includes the unread and icon observers, the send and photo buttons
        // and the call to super.onViewCreated.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.let {
            toolbar = it

            unreadLiveData.observe(viewLifecycleOwner, Observer { state ->
                binding!!.btnScroll.visibility = if (state.visible) VISIBLE else GONE
                binding!!.btnScroll.setUnreadMessageCount(state.count)
            })

            navigationIconLiveData.observe(viewLifecycleOwner, Observer { drawable ->
                toolbar?.setNavigationIcon(drawable)
            })

            val setSendVisible: (Boolean) -> Unit = {
                binding!!.btnSend.visibility = if (it) VISIBLE else GONE
            }

            // Sets the send button's starting visibility from text that may already be in the
            // field, such as a restored draft. For example, text made only of spaces hides the
            // button.
            setSendVisible(binding!!.etMsgField.text?.trim()?.isEmpty() == false)

            binding!!.etMsgField.addTextChangedListener(object : TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    // Whitespace-only text counts as empty for the button. The presenter still
                    // receives the untrimmed text.
                    val newVisibility = s.toString().trim().isNotEmpty()
                    setSendVisible(newVisibility)
                    presenter.onMessageTextChanged(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            // A throttled listener, so rapid repeated taps do not each send the draft. The
            // untrimmed text is passed on.
            binding!!.btnSend.setOnThrottledClickListener {
                val draft = binding!!.etMsgField.text.toString()
                presenter.onSendClicked(draft)
            }
            binding!!.btnAddPhoto.setOnClickListener {
                hideKeyboard()
                // Runtime permissions only exist from Android M onward. On older versions the
                // chooser opens at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    binding!!.ecvPhotoChooser.show()
                } else {
                    val permissionStatus = ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                        // The answer arrives in onRequestPermissionsResult under
                        // REQUEST_PERMISSION_STORAGE, which opens the chooser only if the
                        // permission is granted.
                        requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            REQUEST_PERMISSION_STORAGE
                        )
                    } else {
                        binding!!.ecvPhotoChooser.show()
                    }
                }
            }
            super.onViewCreated(view, savedInstanceState)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Only the saved value is kept here. The layout manager is not touched in this method.
        scrollState = savedInstanceState?.getParcelable(KEY_MSG_SECTION_SCROLL)
    }

    override fun onStop() {
        // Passes the current field text to the presenter on every stop, even when it is empty, so
        // a draft survives leaving the screen.
        presenter.onDraftSaved(binding!!.etMsgField.text.toString())
        super.onStop()
    }

    override fun onBackPressed() {
        // Hides the keyboard before the default back handling runs.
        hideKeyboard()
        super.onBackPressed()
    }

    /**
     * With an empty list the row is hidden but the adapter keeps its old items. A non-empty list
     * replaces them and sets a new click listener each time.
     */
    override fun setTemplates(templates: List<ChatActionItem>) {
        if (templates.isNotEmpty()) {
            binding!!.rvActions.visibility = VISIBLE
            photoAdapter.items.clear()
            photoAdapter.items.addAll(templates)
            photoAdapter.notifyDataSetChanged()
            photoAdapter.listener = object : PhotoAdapter.Listener {
                override fun onItemClick(item: ChatActionItem) {
                    presenter.onTemplateSelected(item)
                }
            }
        } else {
            binding!!.rvActions.visibility = GONE
        }
    }

    /**
     * Reused on every layout pass so that measuring the visible frame allocates nothing.
     */
    private val visibleFrame = Rect()

    /**
     * Counts the keyboard as shown when the hidden part of the window is more than 15% of the root
     * height. For example, a root height of 2000 with the visible frame ending at 1400 leaves 600
     * hidden, which is more than 300, so the keyboard is shown. A result of 200 counts as hidden.
     */
    private val keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
        binding!!.containerMessages.getWindowVisibleDisplayFrame(visibleFrame)
        val rootViewHeight = binding!!.containerMessages.rootView.height
        val keyboardHeight = rootViewHeight - visibleFrame.bottom
        if (keyboardHeight > rootViewHeight * 0.15) {
            if (keyboardShown) return@OnGlobalLayoutListener
            keyboardShown = true
            presenter.onKeyboardShown()
        } else {
            if (keyboardShown) {
                keyboardShown = false
                presenter.onKeyboardHidden()
            }
        }
    }

    /**
     * Checks only the first result, because the request asks for exactly one permission. An empty
     * result array, which happens when the request is interrupted, counts as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               binding!!.ecvPhotoChooser.show()
            } else {
                binding!!.ecvPhotoChooser.hide()
                showToast(R.string.chat_disallow_write_storage)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When the fragment is detached, the binding and presenter may not be usable, so the
        // result goes only to the default handling.
        if (!isAdded) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        when (requestCode) {
            // The codes REQUEST_TAKE_PHOTO and 973 are treated the same way. Only RESULT_OK counts
            // as success, and every other code counts as a cancel.
            REQUEST_TAKE_PHOTO, 973 -> if (resultCode == Activity.RESULT_OK) {
                presenter.onCameraPhotoTaken()
            } else {
                presenter.onCameraCancelled()
            }
            // Any result except RESULT_CANCELED is processed. clipData carries a multi-photo
            // selection; if it is null, the single data URI is used.
            REQUEST_COLLECT_PHOTOS -> if (resultCode != Activity.RESULT_CANCELED) {
                binding!!.ecvPhotoChooser.hide()
                if (data == null) {
                    return
                }
                val uri = data.data
                data.clipData?.let {
                    val uris = ArrayList<Uri>()
                    // Items without a URI are skipped. The URIs become map keys, so a URI picked
                    // twice appears once.
                    for (i in 0 until it.itemCount) {
                        it.getItemAt(i).uri?.let { uris.add(it) }
                    }
                    presenter.onPhotosSelected(uris.map { it to CommandUtils.getPath(it, context) }.toMap())
                } ?: if (uri != null) {
                    presenter.onPhotosSelected(Collections.singletonMap(uri, CommandUtils.getPath(uri, context)))
                } else {
                    // A result with neither clipData nor a URI is still reported to the presenter.
                    // A null Intent, however, returns above without any presenter call.
                    presenter.onNoPhotosSelected()
                }
                return
            }
            // The photo location comes from the stored cameraUri, not from the Intent. If
            // cameraUri is null, the chooser still hides but nothing is sent.
            REQUEST_PROM_TAKE_PHOTO -> if (resultCode != Activity.RESULT_CANCELED) {
                binding!!.ecvPhotoChooser.hide()
                cameraUri?.let {
                    presenter.onPhotosSelected(Collections.singletonMap(it, CommandUtils.getPath(it, context)))
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        // Added here and removed in onPause, so there is never more than one registration and no
        // keyboard callbacks arrive while the fragment is paused.
        binding!!.containerMessages.viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
    }

    override fun onPause() {
        // Taken here and not only in onSaveInstanceState, so the last position is still available
        // after the view goes away.
        scrollState = binding!!.msgSection.layoutManager?.onSaveInstanceState()
        binding!!.containerMessages.viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener)
        super.onPause()
    }

    override fun onDestroyView() {
        // Detaches the adapters from the RecyclerViews, whose fields outlive the view, so the old
        // view hierarchy is not held through them. The binding itself stays set until
        // clearBinding.
        binding!!.msgSection.adapter = null
        binding!!.msgSection.layoutManager = null
        binding!!.rvActions.adapter = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_CAMERA_URI, cameraUri)
        outState.putParcelable(KEY_MSG_SECTION_SCROLL, scrollState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Resolved on first use by applyTopPadding and then cached for the fragment's lifetime.
     */
    private val topPadding: Int by lazy {
        dimenPx(R.dimen.chat_message_recycler_top_padding)
    }

    // region view interface

    override fun getPresenter(): ChatEventListener = presenter

    override fun getFragmentTag(): String = TAG

    /**
     * The argument is not used. Every call rebuilds the options menu.
     */
    override fun invalidateMenu(newIsServiceMenu: Boolean) {
        activity?.invalidateOptionsMenu()
    }

    /**
     * Moves the cursor to the end so that typing continues after the restored draft.
     */
    override fun setMessageText(draft: String) {
        binding!!.etMsgField.setText(draft)
        binding!!.etMsgField.setSelection(binding!!.etMsgField.length())
    }

    /**
     * postValue can be called from any thread. If several lists are posted before the main thread
     * runs, only the last one is delivered.
     */
    override fun setMessages(list: List<ChatListItem>) {
        messagesLiveData.postValue(list)
    }

    override fun showFullScreenError() {
        binding!!.chatFullscreenError.visibility = VISIBLE
        binding!!.chatFullscreenError.showNotLoadedState()
    }

    override fun hideFullScreenError() {
        binding!!.chatFullscreenError.visibility = GONE
    }

    override fun showAlertDialog(title: String?, subtitle: String?, confirmText: String?, confirm: () -> Unit, denyText: String?) {
        context?.let {
            val builder = AlertBuilder(it)
            title?.let { text -> builder.title = text }
            subtitle?.let { text -> builder.subtitle = text }
            confirmText?.let { text ->
                builder.setPrimaryButton(text, confirm)
            }
            denyText?.let { text ->
                builder.setSecondaryButton(text)
            }

            builder.create2().show()
        }
    }

    override fun setSendEnabled(enabled: Boolean) {
        binding!!.btnAddPhoto.isEnabled = enabled
    }

    /**
     * A null name leaves the current name as it is. Only the online flag changes the message
     * container's visibility.
     */
    override fun setProviderStatus(providerName: String?, isOnline: Boolean) {
        binding!!.groupMessageContainer.visibility = if (isOnline) VISIBLE else GONE

        providerName?.let { showProviderName(it) }
    }

    override fun setOnlineStatusVisible(isVisible: Boolean) {
        onlineStatusView?.isVisible = isVisible
    }

    /**
     * Removes any earlier custom view before adding a new one, so repeated calls do not stack
     * toolbar views. The lookups below search the whole toolbar, not only the view just inflated.
     */
    override fun showProviderToolbar(providerInfo: ChatDetails, gender: ChatProfile.Gender) {
        toolbarView?.let { toolbar?.removeViewInLayout(it) }
        toolbarView = View.inflate(context, R.layout.toolbar_fragment_chat, null).also { toolbar?.addView(it) }

        (activity as? AppCompatActivity)?.apply {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }

        val csspTitle: CustomTextView? = toolbar?.findViewById(R.id.tv_title)
        csspDesc = toolbar?.findViewById(R.id.tv_provider_desc)
        val csspAvatar: ImageView? = toolbar?.findViewById(R.id.iv_avatar)
        val arrowToProfile: ImageView? = toolbar?.findViewById(R.id.iv_arrow_profile)
        onlineStatusView = toolbar?.findViewById(R.id.v_online_status)
        val containerInfo: ConstraintLayout? = toolbar?.findViewById(R.id.container_provider_info)

        // The title and the arrow to the profile are shown only when the title is not empty.
        // Otherwise the title view keeps whatever text it had before.
        val badgeExists = !CollectionUtils.isEmpty(providerInfo.title)

        arrowToProfile?.isVisible = badgeExists
        if (badgeExists) csspTitle?.text = providerInfo.title

        val avatarPadding = resources.getDimensionPixelSize(R.dimen.small_padding)
        csspAvatar?.loadImage(
            url = providerInfo.avatarUrl,
            placeholder = gender.placeholderFor().placeholder(),
            transformations = listOf(ImageTransformation.PaddingTransform(avatarPadding))
        )
        // Tapping the avatar or the info area sends the same provider id to the presenter.
        csspAvatar?.setOnClickListener { presenter.onProviderClicked(providerInfo.id) }
        containerInfo?.setOnClickListener { presenter.onProviderClicked(providerInfo.id) }
    }

    override fun setProviderDescription(desc: String?) {
        csspDesc?.text = desc
    }

    /**
     * Undoes showProviderToolbar by removing the custom view and turning the action bar's own
     * title and home display back on. toolbarView keeps its reference, so a later
     * showProviderToolbar removes the same view again.
     */
    override fun restoreActionBar() {
        toolbarView?.let { toolbar?.removeViewInLayout(it) }
        (activity as? AppCompatActivity)?.apply {
            supportActionBar?.apply {
                setDisplayShowTitleEnabled(true)
                setDisplayShowHomeEnabled(true)
            }
        }
    }

    override fun setLoaderVisible(isVisible: Boolean) {
        binding!!.groupMessageContainer.visibility = if (isVisible) VISIBLE else GONE
    }

    override fun postUnreadState(unreadState: UnreadState) {
        unreadLiveData.postValue(unreadState)
    }

    /**
     * The menu is rebuilt only when the group button is requested. Clearing the flag alone does
     * not rebuild it.
     */
    override fun setTitle(newTitle: String?, newHasGroupButton: Boolean) {
        activity?.title = newTitle
        if (newHasGroupButton) activity?.invalidateOptionsMenu()
    }

    override fun setMenuState(newMenuState: ChatMenu) {
        // Stored before the rebuild is requested, because onCreateOptionsMenu reads this field.
        menuState = newMenuState
        activity?.invalidateOptionsMenu()
    }

    override fun showSendPhotoConfirm(confirm: () -> Unit) {
        context?.let {
            val builder = AlertBuilder(it).apply {
                cancelable = true
                titleRes = R.string.chat_dialog_confirm_send_photo_title
                setPrimaryButton(R.string.chat_dialog_confirm_send_photo_btn_yes, confirm)
                setSecondaryButton(R.string.chat_dialog_confirm_send_photo_btn_no)
            }
            builder.create2().show()
        }
    }

    override fun showSinglePhoneDialog(phoneNumber: String) {
        context?.let {
            val builder = AlertBuilder(it).apply {
                cancelable = true
                setCloseButton(true)
                title = phoneNumber
                setPrimaryButton(R.string.chat_dialog_single_phone_action_call) { presenter.onPhoneSelected(phoneNumber) }
                setSecondaryButton(R.string.chat_dialog_single_phone_action_add_to_contacts) { presenter.onAddToContactsClicked(phoneNumber) }
            }
            builder.create2().show()
        }
    }

    override fun scrollToBottom(isAnimated: Boolean) {
        // The last index of the current adapter. With an empty adapter this posts position -1.
        scrollToPosition(messageAdapter.itemCount - 1, isAnimated)
    }

    override fun scrollToPosition(position: Int, isAnimated: Boolean) {
        scrollLiveData.postValue(ScrollEvent(position, isAnimated))
    }

    /**
     * Looks only at the first incoming message from that sender. If there is none, nothing
     * changes. The reactions are copied into a set, so adding a reaction that is already there has
     * no effect.
     */
    override fun addReaction(reaction: String, senderId: Long) {
        val adapter = messageAdapter
        val item = adapter.items
            .firstOrNull { it is IncomingMessageItem && it.message.senderId == senderId }
            ?.let { it as IncomingMessageItem }
            ?: return

        val index = adapter.items.indexOf(item)
        val reactions = item.reactions.toMutableSet().apply { add(reaction) }
        val newItem = IncomingMessageItem(item.message, item.role, item.showAvatar, item.showTime, reactions)

        // Builds a new list with the one item replaced instead of changing the adapter's list in
        // place, then hands it to setItems.
        val newItems = ArrayList(adapter.items).apply { this[index] = newItem }
        adapter.setItems(newItems)
    }

    override fun addPhotoLoadingItem() {
        val adapter = messageAdapter
        // An empty list gets no loading item. A loading item is also not added when the last item
        // already is one, so repeated calls append only one.
        val lastItem = adapter.items.lastOrNull() ?: return
        if (lastItem.itemType != ChatItemType.TYPE_PHOTO_LOADING) {
            val newItems = ArrayList(adapter.items).apply { add(PhotoLoadingItem()) }
            adapter.setItems(newItems)
        }
    }

    override fun removePhotoLoadingItems() {
        val adapter = messageAdapter
        // Works on a copy and removes every loading item, not only the last, before passing the
        // list to the adapter.
        val newItems = ArrayList(adapter.items).apply {
            with(this.iterator()) {
                while (hasNext())
                    if (next().itemType == ChatItemType.TYPE_PHOTO_LOADING)
                        remove()
            }
        }
        adapter.setItems(newItems)
    }

    override fun clearBinding() {
        // After this call every binding!! access in this class throws, so it must come after the
        // last view access.
        binding = null
    }

    /**
     * Null entries are allowed. A tap on a null entry is ignored.
     */
    override fun showPhoneChooser(phones: List<String?>) {
        context?.let {
            val phoneAdapter = ArrayAdapter<String>(it, R.layout.item_phone_chooser)
            phoneAdapter.addAll(phones)
            val listener = AdapterView.OnItemClickListener { _, _, position, _ ->
                phoneAdapter.getItem(position)?.let { itemNumber ->
                    presenter.onPhoneSelected(itemNumber)
                }
            }
            val builder = AlertBuilder(it).apply {
                cancelable = true
                titleRes = R.string.chat_dialog_phone_chooser_title
                setCloseButton(true)
                listAdapter = phoneAdapter
                itemClickListener = listener
                setSecondaryButton(R.string.chat_dialog_phone_chooser_cancel)
            }
            builder.create2().show()
        }
    }

    override fun showPhoneConfirmDialog(phoneNumber: String, confirm: () -> Unit) {
        context?.let {
            val builder = AlertBuilder(it).apply {
                cancelable = true
                setCloseButton(true)
                subtitle = phoneNumber
                setPrimaryButton(R.string.chat_dialog_confirm_primary_button, confirm)
            }
            builder.create2().show()
        }
    }

    override fun openPhotoPicker() {
        context?.apply {
            // Passes both the context and this fragment to the picker factory.
            FactoryHolder.openPhotoPicker(this, this@ChatFragment)
        }
    }

    override fun showPhotoLoadError() {
        Toast.makeText(
            context,
            R.string.chat_loaded_photo_fail_error_message,
            Toast.LENGTH_LONG
        ).show()
    }

    private val messagesRecycler: RecyclerView get() = binding!!.msgSection

    override fun getRecyclerView(): View = binding!!.msgSection

    override fun showSpecialistRating(
            providerId: String,
            providerRating: String,
            reviewsCount: Int,
            specialistTrustBadge: ProfileTrustBadge,
            reviewsText: String
    ) {
        with(binding!!.fragmentChatSpecialistRating) {
            bind(providerRating, reviewsCount, specialistTrustBadge, reviewsText)
            visibility = VISIBLE
            setOnClickListener { presenter.onSpecialistRatingClicked(providerId, reviewsCount > 0) }
        }
    }

    /**
     * Changes only the top padding and keeps the other three sides as they are.
     */
    override fun applyTopPadding() {
        messagesRecycler.setPadding(messagesRecycler.paddingLeft,
                topPadding, messagesRecycler.paddingRight, messagesRecycler.paddingBottom)
    }

    /**
     * Builds the navigation icon from a layout and hands it over as a bitmap. For example, 150
     * gives "99+" at 10sp on the wide background; 42 gives "42" at 12sp, wide; 5 gives "5" at
     * 12sp, narrow; 0 hides the counter.
     */
    override fun setUnreadBadge(unreadMessagesCount: Int) {
        val (counter, textSize) = when {
            unreadMessagesCount > 99 -> "99+" to 10
            else -> unreadMessagesCount.toString() to 12
        }
        val badgeAppearance = when {
            unreadMessagesCount > 9 -> R.drawable.bg_unread_messages_wide
            else -> R.drawable.bg_unread_messages_narrow
        }

        val context = requireContext()
        val view = LayoutInflater.from(context).inflate(R.layout.view_back_arrow_with_badge, null)
        view.findViewById<TextView>(R.id.counter).apply {
            text = counter
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            visibility = if (unreadMessagesCount > 0) VISIBLE else GONE
            setBackgroundResource(badgeAppearance)
        }

        // Render the detached badge view into a bitmap used as the navigation icon
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The view is never attached to a window, so it must be measured and laid out by hand
        // before its drawing cache has any content.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.isDrawingCacheEnabled = true
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        // Copies the cache into a separate bitmap before caching is turned off, because turning it
        // off discards the cached image.
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        val drawable = BitmapDrawable(context.resources, bitmap)
        navigationIconLiveData.postValue(drawable)
    }

    /**
     * Returns true only for the two handled items. Every other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.action_call -> presenter.onCallClicked()

            item.itemId == R.id.action_info -> presenter.onInfoClicked()

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Does nothing until setMenuState has supplied a state. The call item's visibility comes from
     * that state.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menuState?.let {
            inflater.inflate(it.menuRes, menu)
            menu.findItem(R.id.action_call)?.setVisible(it.callVisible)
            // Reads the fragment's menuState again at click time, so it uses the latest state and
            // not the one present when the menu was built.
            menu.findItem(R.id.action_group)?.actionView?.setOnClickListener { view ->
                val location = view.findViewById<View>(R.id.chat_additional_open_icon)
                val fragment = this@ChatFragment
                val fragmentMenuState = fragment.menuState
                if (fragmentMenuState != null) {
                    val actions = fragmentMenuState.actions
                    if (actions != null) {
                        val popupWindowView = LayoutInflater.from(context).inflate(R.layout.view_menu_actions, null)
                        val projectedWidth = resources.getDimensionPixelSize(R.dimen.additional_actions_width)
                        val popupWindow = PopupWindow(
                            popupWindowView,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            isOutsideTouchable = true
                            elevation = 10f
                        }
                        val adapter = ChatMenuAdapter(actions)
                        adapter.onItemClick = {
                            popupWindow.dismiss()
                            presenter.onMenuActionSelected(it)
                        }
                        popupWindowView.findViewById<RecyclerView>(R.id.menu_actions_content).apply {
                            setAdapter(adapter)
                            setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
                        }
                        // Offset that moves the popup to the left of the anchor icon. For example,
                        // a width of 600, an icon 48 wide and a padding of 32 give 600 - 96 - 32 =
                        // 472, and the popup opens 472 pixels to the left.
                        val deltaX = projectedWidth - location.width * 2 - resources.getDimensionPixelSize(R.dimen.std_padding)
                        // The presenter is told about the menu before the popup is shown.
                        presenter.onAdditionalMenuOpened()
                        popupWindow.showAsDropDown(location, -deltaX, 0)
                    }
                }
            }
        }
    }

    // endregion

    companion object {
        @JvmField
        val TAG: String = ChatFragment::class.java.name

        /**
         * The request codes below tell apart the results that arrive in onActivityResult and
         * onRequestPermissionsResult.
         */
        private const val REQUEST_TAKE_PHOTO = 3110
        private const val REQUEST_PROM_TAKE_PHOTO = 4512
        private const val REQUEST_COLLECT_PHOTOS = 5622
        private const val REQUEST_PERMISSION_STORAGE = 9933
        /**
         * Bundle keys used by onSaveInstanceState and read back in onViewStateRestored and
         * onViewCreated.
         */
        private const val KEY_MSG_SECTION_SCROLL = "KEY_MSG_SECTION_SCROLL"
        private const val KEY_CAMERA_URI = "key_camera_uri"
    }
}
