/*
 * Holds the order screen's view state as an immutable value; each update method returns a copy
 * with some fields replaced, so callers must keep the returned state rather than expect the old
 * one to change. applyOrderInput copies identifiers, status, publish toggle and chat token from an
 * Order into the state. buildScreen then derives the OrderScreen payload (tab visibility, current
 * tab, status line, publish flags) from an Order plus the state's own isMachinery and
 * isOrderJustCreated fields. Advice items live inside the payload and change through withAdvices
 * and updateAdviceItem. Every nested type writes itself to a Parcel by hand, and each
 * createFromParcel reads fields back in exactly the order writeToParcel wrote them.
 */
package ru.quarevio.client.modules.order.view

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.quarevio.AdviceItem
import ru.quarevio.ChatConnectionState
import ru.quarevio.ChatUtils
import ru.quarevio.ErrorState
import ru.quarevio.LoadingState
import ru.quarevio.Order
import ru.quarevio.OrderTab
import ru.quarevio.PublishToggle
import ru.quarevio.ScreenPayload
import ru.quarevio.ViewState
import ru.quarevio.client.modules.order.data.OrderTabType
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.details.OrderDetailBlock.OrderCancelBlock

/**
 * The defaults describe a state before any order is applied: a custom status with id -1, no
 * publish toggle, and the responses skeleton shown. A new constructor field has to be added to
 * both writeToParcel and createFromParcel at matching positions, or every later field is read from
 * the wrong place.
 */
data class OrderState(
    override val payload: OrderScreen = OrderScreen(),
    override val loadingState: LoadingState = LoadingState.None,
    val errorState: ErrorState? = null,
    val wizardSession: String? = null,
    val projectId: String? = null,
    val serviceId: Int? = null,
    val orderCityId: String? = null,
    val supportChatId: String? = null,
    val cancelWizardInfo: OrderCancelBlock? = null,
    val isSnowWhiteService: Boolean = false,
    val hasHiddenProfiles: Boolean = false,
    val orderStatus: OrderStatus = OrderStatus.CustomStatus(-1),
    val orderPublishToggle: PublishToggle? = null,
    val chatConnectionState: ChatConnectionState = ChatConnectionState(null, false),
    val shouldShowResponsesSkeleton: Boolean = true,
    val canRepeated: Boolean = false,
    val chatToken: String? = null,
    val presetId: String? = null,
    val isAdvicesBlockShown: Boolean = false,
    val isAdviceShown: Boolean = false,
    val isMachinery: Boolean = false,
    val isOrderJustCreated: Boolean = false
) : Parcelable, ViewState<OrderState.OrderScreen> {

    /**
     * Exposes errorState under the name the ViewState contract uses; withErrorState writes back to
     * the same field.
     */
    override val error: ErrorState? get() = errorState

    /**
     * True only when both flags are set, so a machinery order opened later, or a fresh
     * non-machinery order, gives false.
     */
    val isJustCreatedMachinery get() = isOrderJustCreated && isMachinery

    /**
     * A missing toggle counts as unchecked, so both null and an unchecked toggle give false.
     */
    val isPublishChecked get() = orderPublishToggle?.isChecked == true

    override fun withErrorState(error: ErrorState?) =
        copy(errorState = error)

    /**
     * Builds on the existing payload by copy, so fields not set here survive a rebuild:
     * hasUnreadMessages, isToolbarCollapsed, advices, socketStatus and isLoading. The
     * isOrderJustCreated parameter picks the tab, while the publishing indicator below reads the
     * state's own isOrderJustCreated field, so the two can differ.
     */
    fun buildScreen(order: Order, responseCount: Int?, isOrderJustCreated: Boolean, isChecked: Boolean?): OrderScreen {
        // Orders whose statusId is in excludedStatusIds cannot show the listing transition, and
        // that in turn hides the tabs.
        val canShowListingTransition = order.statusId !in excludedStatusIds

        // Any one condition hides the tabs. For example, a snow-white order in Status0 hides them,
        // while the same order in another status shows them if it has a session id, is not
        // Status96 or group three, is not machinery and is not excluded.
        val hideTabs = (order.status is OrderStatus.Status0 && order.isSnowWhiteService) ||
                (order.sessionId == null) ||
                (order.status is OrderStatus.Status96) ||
                (order.status.isGroupThree) ||
                isMachinery ||
                !canShowListingTransition

        // A freshly created order, or one in group three, always opens on the responses tab.
        // Otherwise the tab the user is on is kept, and the screen opens on the responses tab.
        val newTab = when {
            // When the payload has no current tab yet, the fallback builds a ResponsesTab from
            // this state, the order id as a Long and the response count, which may be null.
            isOrderJustCreated || order.status.isGroupThree ->
                OrderTab.ResponsesTab(this, order.id.toLong(), responseCount)

            else -> payload.currentTab ?: OrderTab.ResponsesTab(this, order.id.toLong(), responseCount)
        }

        // isOrderPublishing reflects the order's own toggle. isOrderPublishFinished prefers the
        // caller's isChecked and falls back to the value already stored in the payload when that
        // is null.
        val isOrderPublishing = order.publishToggle?.isChecked == true
        val isOrderPublishFinished = isChecked ?: payload.isOrderPublishFinished

        // The status line shows the publishing indicator only when the state was made for a new
        // order, the order's toggle is unchecked and publishing is not marked finished. For
        // example, a new order with an unchecked toggle, isChecked null and a stored false gives
        // true; a checked toggle gives false. hasAdditionalActions is set true on every build.
        return payload.copy(
            tabsState = if (hideTabs) TabsState.GONE else TabsState.VISIBLE,
            title = order.title,
            statusDescription = payload.statusDescription.copy(
                status = order.statusText,
                statusIconRes = ChatUtils.statusIconRes(order.status, isOrderPublishing),
                viewsCount = order.viewsCount,
                toggle = OrderToggle(
                    isChecked = order.publishToggle?.isChecked == true,
                    canChange = order.publishToggle?.canChange == true
                ),
                isOrderPublishing = this.isOrderJustCreated && !isOrderPublishing && !isOrderPublishFinished
            ),
            canShowListingTransition = canShowListingTransition,
            currentTab = newTab,
            isOrderPublishFinished = isOrderPublishFinished,
            hasAdditionalActions = true
        )
    }

    /**
     * Treats adviceId as a list index, not an item id. With three items, adviceId 1 updates the
     * second item, while adviceId 5 or a negative value leaves the list unchanged. The items are
     * copied into a new list first, so the previous payload's list is not altered.
     */
    fun updateAdviceItem(adviceId: Int, isChecked: Boolean): OrderState {
        val items = mutableListOf<AdviceItem>().apply { addAll(payload.advices.items) }

        items.getOrNull(adviceId)?.let {
            items[adviceId] = it.copy(isChecked = isChecked)
        }

        return copy(
            payload = payload.copy(
                advices = payload.advices.copy(items = items)
            )
        )
    }

    /**
     * Each null argument keeps the current value. For example, withAdvices(null, null, list)
     * replaces only the items, while the state and the animation flag stay as they were.
     */
    fun withAdvices(state: AdvicesState?, withSpringAnimation: Boolean?, items: List<AdviceItem>?) =
        copy(
            payload = payload.copy(
                advices = Advices(
                    state = state ?: payload.advices.state,
                    withSpringAnimation = withSpringAnimation ?: payload.advices.withSpringAnimation,
                    items = items ?: payload.advices.items
                )
            )
        )

    /**
     * A null screen keeps the current payload; this call only copies order fields, and buildScreen
     * is a separate step. serviceId comes from the first service and is null when there are none.
     * The cancel block is dropped for group-three and Status96 orders. The chat token is stored
     * both in chatConnectionState and in chatToken.
     */
    fun applyOrderInput(order: Order, screen: OrderScreen?) = copy(
        payload = screen ?: payload,
        wizardSession = order.sessionId,
        projectId = order.project?.id,
        serviceId = order.services.firstOrNull()?.serviceId,
        orderCityId = order.cityId,
        supportChatId = order.supportChatId,
        cancelWizardInfo = order.cancelBlock?.takeIf { !order.status.isGroupThree && order.status != OrderStatus.Status96 },
        isSnowWhiteService = order.isSnowWhiteService,
        hasHiddenProfiles = order.hasHiddenProfiles,
        orderStatus = order.status,
        orderPublishToggle = order.publishToggle,
        chatConnectionState = chatConnectionState.copy(chatToken = order.chatToken),
        canRepeated = order.canRepeated,
        chatToken = order.chatToken,
        presetId = order.preset?.presetId
    )

    /**
     * Sets only the socket status resource. A null clears it, after which hasVisibleStatus depends
     * on the status text alone.
     */
    fun withStatusText(@StringRes statusText: Int?) =
        copy(
            payload = payload.copy(
                statusDescription = payload.statusDescription.copy(socketStatus = statusText)
            )
        )

    /**
     * The payload is parcelled inline by OrderState.writeToParcel rather than through
     * writeParcelable, so no class name precedes its fields in the parcel.
     */
    data class OrderScreen(
        val currentTab: OrderTab? = null,
        val tabsState: TabsState = TabsState.GONE,
        val hasAdditionalActions: Boolean = false,
        val title: String? = null,
        val statusDescription: OrderStatusDescription = OrderStatusDescription(),
        val hasUnreadMessages: Boolean = false,
        val isToolbarCollapsed: Boolean = false,
        val canShowListingTransition: Boolean = false,
        val isOrderPublishFinished: Boolean = false,
        val advices: Advices = Advices()
    ) : ScreenPayload, Parcelable {

        // False when no tab is set, when the tab is not a responses tab, or when advices are
        // HIDDEN.
        val isResponsesWithAdvices
            get() = currentTab?.type == OrderTabType.RESPONSES && advices.state != AdvicesState.HIDDEN

        // Booleans are written as 1 or 0 and tabsState as its enum name. statusDescription and
        // advices write themselves in place, so their internal field order is part of this layout.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeParcelable(currentTab, flags)
                writeString(tabsState.name)
                writeInt(if (hasAdditionalActions) 1 else 0)
                writeString(title)
                statusDescription.writeToParcel(parcel, flags)
                writeInt(if (hasUnreadMessages) 1 else 0)
                writeInt(if (isToolbarCollapsed) 1 else 0)
                writeInt(if (canShowListingTransition) 1 else 0)
                writeInt(if (isOrderPublishFinished) 1 else 0)
                advices.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OrderScreen> {
            override fun createFromParcel(parcel: Parcel): OrderScreen {
                // Reads in the same order as writeToParcel. A tabsState name that is null or not a
                // TabsState constant makes this throw instead of falling back to a default.
                return OrderScreen(
                    currentTab = parcel.readParcelable(OrderScreen::class.java.classLoader),
                    tabsState = TabsState.valueOf(parcel.readString()!!),
                    hasAdditionalActions = parcel.readInt() != 0,
                    title = parcel.readString(),
                    statusDescription = OrderStatusDescription.CREATOR.createFromParcel(parcel),
                    hasUnreadMessages = parcel.readInt() != 0,
                    isToolbarCollapsed = parcel.readInt() != 0,
                    canShowListingTransition = parcel.readInt() != 0,
                    isOrderPublishFinished = parcel.readInt() != 0,
                    advices = Advices.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<OrderScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The parcel stores values without names, so this order must match createFromParcel exactly. A
     * nullable Int is written as a presence flag followed by the value: serviceId 42 writes 1 then
     * 42, while null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            payload.writeToParcel(parcel, flags)
            writeParcelable(loadingState, flags)
            writeParcelable(errorState, flags)
            writeString(wizardSession)
            writeString(projectId)
            if (serviceId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(serviceId)
            }
            writeString(orderCityId)
            writeString(supportChatId)
            writeParcelable(cancelWizardInfo, flags)
            writeInt(if (isSnowWhiteService) 1 else 0)
            writeInt(if (hasHiddenProfiles) 1 else 0)
            writeParcelable(orderStatus, flags)
            writeParcelable(orderPublishToggle, flags)
            chatConnectionState.writeToParcel(parcel, flags)
            writeInt(if (shouldShowResponsesSkeleton) 1 else 0)
            writeInt(if (canRepeated) 1 else 0)
            writeString(chatToken)
            writeString(presetId)
            writeInt(if (isAdvicesBlockShown) 1 else 0)
            writeInt(if (isAdviceShown) 1 else 0)
            writeInt(if (isMachinery) 1 else 0)
            writeInt(if (isOrderJustCreated) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderState> {
        /**
         * Status ids for which buildScreen turns off the listing transition and hides the tabs.
         */
        private val excludedStatusIds = listOf(1522, 1523)

        /**
         * loadingState and orderStatus are asserted non-null after reading, so a parcel in which
         * either was written as null fails here. serviceId reads its flag first and reads a second
         * Int only when the flag is non-zero.
         */
        override fun createFromParcel(parcel: Parcel): OrderState {
            return OrderState(
                payload = OrderScreen.CREATOR.createFromParcel(parcel),
                loadingState = parcel.readParcelable(OrderState::class.java.classLoader)!!,
                errorState = parcel.readParcelable(OrderState::class.java.classLoader),
                wizardSession = parcel.readString(),
                projectId = parcel.readString(),
                serviceId = if (parcel.readInt() == 0) null else parcel.readInt(),
                orderCityId = parcel.readString(),
                supportChatId = parcel.readString(),
                cancelWizardInfo = parcel.readParcelable(OrderState::class.java.classLoader),
                isSnowWhiteService = parcel.readInt() != 0,
                hasHiddenProfiles = parcel.readInt() != 0,
                orderStatus = parcel.readParcelable(OrderState::class.java.classLoader)!!,
                orderPublishToggle = parcel.readParcelable(OrderState::class.java.classLoader),
                chatConnectionState = ChatConnectionState.CREATOR.createFromParcel(parcel),
                shouldShowResponsesSkeleton = parcel.readInt() != 0,
                canRepeated = parcel.readInt() != 0,
                chatToken = parcel.readString(),
                presetId = parcel.readString(),
                isAdvicesBlockShown = parcel.readInt() != 0,
                isAdviceShown = parcel.readInt() != 0,
                isMachinery = parcel.readInt() != 0,
                isOrderJustCreated = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<OrderState?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * State of the publish switch on the status line: whether it is on, and whether the user may
     * change it.
     */
    data class OrderToggle(
        val isChecked: Boolean = false,
        val canChange: Boolean = false
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeInt(if (isChecked) 1 else 0)
                writeInt(if (canChange) 1 else 0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OrderToggle> {
            override fun createFromParcel(parcel: Parcel): OrderToggle {
                return OrderToggle(
                    isChecked = parcel.readInt() != 0,
                    canChange = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<OrderToggle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The two resource ids are nullable Ints, so writeToParcel uses the same flag-then-value
     * layout as serviceId, and the reader must check each flag before reading a value.
     */
    data class OrderStatusDescription(
        val status: String? = null,
        val toggle: OrderToggle = OrderToggle(),
        @DrawableRes val statusIconRes: Int? = null,
        @StringRes val socketStatus: Int? = null,
        val isLoading: Boolean = false,
        val viewsCount: Int = 0,
        val isOrderPublishing: Boolean = false
    ) : Parcelable {
        /**
         * Needs a changeable toggle plus either text. For example, a socket status with canChange
         * false gives false.
         */
        val hasVisibleStatus get() = (socketStatus != null || status != null) && toggle.canChange

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(status)
            toggle.writeToParcel(parcel, flags)
            if (statusIconRes == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(statusIconRes)
            }
            if (socketStatus == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(socketStatus)
            }
            parcel.writeInt(if (isLoading) 1 else 0)
            parcel.writeInt(viewsCount)
            parcel.writeInt(if (isOrderPublishing) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OrderStatusDescription> {
            override fun createFromParcel(parcel: Parcel): OrderStatusDescription {
                return OrderStatusDescription(
                    status = parcel.readString(),
                    toggle = OrderToggle.CREATOR.createFromParcel(parcel),
                    statusIconRes = if (parcel.readInt() == 0) null else parcel.readInt(),
                    socketStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
                    isLoading = parcel.readInt() != 0,
                    viewsCount = parcel.readInt(),
                    isOrderPublishing = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<OrderStatusDescription?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Items are written as a count followed by each item and read back with List(count), so an
     * empty list writes just 0 and reads back as empty.
     */
    data class Advices(
        val state: AdvicesState = AdvicesState.HIDDEN,
        val withSpringAnimation: Boolean = false,
        val items: List<AdviceItem> = emptyList()
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(state.name)
                writeInt(if (withSpringAnimation) 1 else 0)
                writeInt(items.size)
                items.forEach { it.writeToParcel(parcel, flags) }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Advices> {
            override fun createFromParcel(parcel: Parcel): Advices = with(parcel) {
                Advices(
                    state = AdvicesState.valueOf(readString()!!),
                    withSpringAnimation = readInt() != 0,
                    items = List(readInt()) { AdviceItem.CREATOR.createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<Advices?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * This class only ever sets VISIBLE or GONE; buildScreen never chooses SKELETON, and GONE is
     * the payload default.
     */
    enum class TabsState {
        VISIBLE,
        SKELETON,
        GONE
    }

    /**
     * HIDDEN is the default and makes isResponsesWithAdvices false; EXPANDED and COLLAPSED both
     * count as shown there.
     */
    enum class AdvicesState {
        EXPANDED,
        COLLAPSED,
        HIDDEN
    }
}
