/*
 * Defines the older screens' events as subclasses of one base, in three kinds: push-sender tags
 * with an empty name and a tag pair, data-only events with empty name and params, and named events
 * whose constructors pack their values into params. mapOf keeps insertion order, so params list in
 * the order written.
 */
package ru.quarevio

/** A product analytics event of the older screens: its name and parameters. */
open class AnalyticsEvent(val name: String = "", val params: Map<String, Any?> = emptyMap()) {

    // Push and account events the notifications dispatcher acts on, and the tags the push sender keeps.
    /** The device's city, as a push-sender tag. */
    class Message(cityId: String) : AnalyticsEvent(), tags.SenderTag {
        /**
         * The event's own name and params stay empty; only the tag pair carries its data.
         */
        override val tagName = "city"
        override val tagValue: String? = cityId
    }

    /** A specialist's position in the listing the client came from, as a push-sender tag. */
    class PositionEvent(position: Int) : AnalyticsEvent(), tags.SenderTag {
        /**
         * The position is kept as text, so 3 becomes "3".
         */
        override val tagName = "position"
        override val tagValue: String? = position.toString()
    }

    /** The specialist the client opened, as a push-sender tag. */
    class ProfileIdEvent(profileId: String) : AnalyticsEvent(), tags.SenderTag {
        /**
         * The profile id is passed through unchanged.
         */
        override val tagName = "profile_id"
        override val tagValue: String? = profileId
    }

    /**
     * From here to CredentialChanged the events keep their data in fields, not params, so logging
     * one through AnalyticsTracker.track prints an empty name and {}.
     */
    class PushTokenReceived(val pushToken: String) : AnalyticsEvent()
    object DeviceUpdateRequested : AnalyticsEvent()
    object SubscriptionsCheckRequested : AnalyticsEvent()
    class MailDeepLinkClicked(val messageId: Int?, val link: String?, val source: String?) : AnalyticsEvent()
    class PushDelivered(val pushId: String) : AnalyticsEvent()
    /**
     * Open so that PushHash can extend it; a check for PushOpened also matches a PushHash.
     */
    open class PushOpened(val pushId: String) : AnalyticsEvent()
    /**
     * Holds a Boolean callback as its CallbackEvent member, next to the new toggle state.
     */
    class MarketingToggleSwitched(val isEnabled: Boolean, override val callback: (Boolean) -> Unit) : AnalyticsEvent(), CallbackEvent
    class TransactionalToggleSwitched(val isEnabled: Boolean, override val callback: (Boolean) -> Unit) : AnalyticsEvent(), CallbackEvent
    object TransactionalSubscribeRequested : AnalyticsEvent()
    object MarketingSubscribeRequested : AnalyticsEvent()
    /**
     * Keeps the previous credential, which may be null.
     */
    class CredentialChanged(val previousCredential: Credential?) : AnalyticsEvent()
    /** A push opened the app; its hash says which (the opened receipt that the push subscription sync sends). */
    class PushHash(hash: String) : PushOpened(hash)
    /** A short link opened the app. */
    class ShortLinkOpened(id: Int?, hash: String?, href: String?) :
        AnalyticsEvent("short_link_opened", mapOf("id" to id, "hsh" to hash, "hrf" to href))
    /**
     * Like the toggles, carries a Boolean callback next to its flag.
     */
    class NotificationsReset(val shouldUnsubscribe: Boolean, override val callback: (Boolean) -> Unit) : AnalyticsEvent(), CallbackEvent

    /**
     * Every named event below builds a fresh map per instance; none is a data class, so two events
     * with equal values are not equal.
     */
    class AccountNameShown : AnalyticsEvent("account_name_shown")

    /**
     * Both names go into params; for example, AccountNameChanged("A", "B") logs
     * account_name_changed {old_name=A, new_name=B}.
     */
    class AccountNameChanged(oldName: String, newName: String) :
        AnalyticsEvent("account_name_changed", mapOf("old_name" to oldName, "new_name" to newName))

    class AccountGenderChanged(oldGender: String, newGender: String) :
        AnalyticsEvent("account_gender_changed", mapOf("old_gender" to oldGender, "new_gender" to newGender))

    class PageShown : AnalyticsEvent("account_email_shown")

    class PhoneLkShown : AnalyticsEvent("phone_lk_shown")

    /**
     * secondsLeft is boxed as a Long in the params map, so 42 gives {seconds_left=42}.
     */
    class TimerShown(secondsLeft: Long) : AnalyticsEvent("phone_timer_shown", mapOf("seconds_left" to secondsLeft))

    class CannotLoginClicked : AnalyticsEvent("cannot_login_clicked")

    class LoginNameShown : AnalyticsEvent("login_name_shown")

    class BecomeSpecialistClicked : AnalyticsEvent("become_specialist_clicked")

    /**
     * A null authType stays in params as a null value rather than being dropped.
     */
    class RegistrationFailed(authType: String?, error: String) :
        AnalyticsEvent("registration_failed", mapOf("auth_type" to authType, "error" to error))

    class ProfilePhoneCodeShown : AnalyticsEvent("profile_phone_code_shown")

    /**
     * is_new_user is a Boolean in the map, as in {is_new_user=false}.
     */
    class PhoneCodeShown(isNewUser: Boolean) : AnalyticsEvent("phone_code_shown", mapOf("is_new_user" to isNewUser))

    class PhoneCodeEntered(source: String, isNewUser: Boolean) :
        AnalyticsEvent("phone_code_entered", mapOf("source" to source, "is_new_user" to isNewUser))

    class PhoneCodeAutoSubmit : AnalyticsEvent("phone_code_auto_submit")

    /**
     * source may be null here, as in PhoneCodeFailed and LoginSuccess; the key is kept either way.
     */
    class PhoneCodeRepeat(source: String?, isNewUser: Boolean) :
        AnalyticsEvent("phone_code_repeat", mapOf("source" to source, "is_new_user" to isNewUser))

    class PhoneCodeFailed(source: String?, isNewUser: Boolean, error: String) :
        AnalyticsEvent("phone_code_failed", mapOf("source" to source, "is_new_user" to isNewUser, "error" to error))

    class LoginSuccess(source: String?, isNewUser: Boolean) :
        AnalyticsEvent("login_success", mapOf("source" to source, "is_new_user" to isNewUser))

    class PhoneChanged : AnalyticsEvent("phone_changed")

    /**
     * source is required here, unlike in PhoneCodeRepeat and LoginSuccess.
     */
    class PhoneRequested(source: String) : AnalyticsEvent("phone_requested", mapOf("source" to source))

    class EmailUpdate(oldEmail: String?, newEmail: String) :
        AnalyticsEvent("account_email_update", mapOf("old_email" to oldEmail, "new_email" to newEmail))

    class SpecialistsAppClick : AnalyticsEvent("specialists_app_click")
    class AccountOpened : AnalyticsEvent("account_opened")
    class UserInfoShown : AnalyticsEvent("account_user_info_shown")
    class DeleteAccountClicked : AnalyticsEvent("account_delete_clicked")
    class LogoutClicked : AnalyticsEvent("account_logout_clicked")
    class ChangePhotoClicked(isSocial: Boolean) : AnalyticsEvent("account_change_photo_clicked", mapOf("is_social" to isSocial))
    /**
     * The three contacts events use the same source key, so only the name tells them apart.
     */
    class ContactsPermissionGranted(source: String) : AnalyticsEvent("contacts_permission_granted", mapOf("source" to source))
    class ContactsAccessEnabled(source: String) : AnalyticsEvent("contacts_access_enabled", mapOf("source" to source))
    class ContactsAccessDisabled(source: String) : AnalyticsEvent("contacts_access_disabled", mapOf("source" to source))
    class SocialBindSuccess(socialType: String) : AnalyticsEvent("social_bind_success", mapOf("social_type" to socialType))
    class SocialBindFailed(socialType: String) : AnalyticsEvent("social_bind_failed", mapOf("social_type" to socialType))
    class SocialLogin(socialType: String) : AnalyticsEvent("social_login", mapOf("social_type" to socialType))
    class ScreenOpened : AnalyticsEvent("sms_settings_shown")

    class SmsAllowedChanged(isOn: Boolean) : AnalyticsEvent("sms_allowed_changed", mapOf("is_on" to isOn))

    /**
     * All four times are passed as strings, old interval first, and keep that order in params.
     */
    class SmsIntervalsChanged(oldFrom: String, oldTill: String, newFrom: String, newTill: String) :
        AnalyticsEvent(
            "sms_intervals_changed",
            mapOf("old_from" to oldFrom, "old_till" to oldTill, "new_from" to newFrom, "new_till" to newTill)
        )

    /**
     * Of its three values only message may be null; a null is kept under its key.
     */
    class ConnectionFailed(errorType: String, message: String?, view: String) :
        AnalyticsEvent("connection_failed", mapOf("error_type" to errorType, "message" to message, "view" to view))

    class ScreenShown : AnalyticsEvent("screen_shown")

    class GlobalSearchClicked : AnalyticsEvent("global_search_clicked")

    /**
     * This and PrepChatCallClicked share one key set, so only the name tells them apart.
     */
    class PrepChatShown(orderId: String, closeAfterSending: Boolean, chatId: String?) :
        AnalyticsEvent("prep_chat_shown", mapOf("order_id" to orderId, "close_after_sending" to closeAfterSending, "chat_id" to chatId))

    class PrepChatCallClicked(orderId: String, closeAfterSending: Boolean, chatId: String?) :
        AnalyticsEvent("prep_chat_call_clicked", mapOf("order_id" to orderId, "close_after_sending" to closeAfterSending, "chat_id" to chatId))

    /**
     * Five values; referrer and chatId may be null.
     */
    class ChatActionClicked(orderId: String, referrer: String?, isAdmin: Boolean, chatId: String?, actionId: String) :
        AnalyticsEvent("chat_action_clicked", mapOf("order_id" to orderId, "referrer" to referrer, "is_admin" to isAdmin, "chat_id" to chatId, "action_id" to actionId))

    /**
     * WizardExitRequested, WizardCompleted and WizardSlideShown carry the same three keys, all
     * non-null.
     */
    class WizardExitRequested(wizardId: String, category: String, sessionId: String) :
        AnalyticsEvent("wizard_exit_requested", mapOf("wizard_id" to wizardId, "category" to category, "session_id" to sessionId))

    class WizardCompleted(wizardId: String, category: String, sessionId: String) :
        AnalyticsEvent("wizard_completed", mapOf("wizard_id" to wizardId, "category" to category, "session_id" to sessionId))

    /** A standalone wizard opened: cancelling an order (by its reason's answer), an order's details, a chat's action. */
    class OrderRoute(answerId: String?, skipEnabled: Boolean) :
        AnalyticsEvent("wizard_order_route", mapOf("answer_id" to answerId, "skip_enabled" to skipEnabled))

    /**
     * Same shape as OrderRoute, with the title in place of the answer id; title may be null.
     */
    class DetailsRoute(title: String?, skipEnabled: Boolean) :
        AnalyticsEvent("wizard_details_route", mapOf("title" to title, "skip_enabled" to skipEnabled))

    class ChatRoute(title: String?, skipEnabled: Boolean) :
        AnalyticsEvent("wizard_chat_route", mapOf("title" to title, "skip_enabled" to skipEnabled))

    class WizardSlideShown(wizardId: String, category: String, sessionId: String) :
        AnalyticsEvent("wizard_slide_shown", mapOf("wizard_id" to wizardId, "category" to category, "session_id" to sessionId))

    /**
     * serviceId is an Int here, while PostModerationStepSubmit takes it as Int?.
     */
    class UserAnswer(serviceId: Int) : AnalyticsEvent("user_answer", mapOf("service_id" to serviceId))

    class UserSecondAnswer(serviceId: Int) : AnalyticsEvent("user_second_answer", mapOf("service_id" to serviceId))

    /**
     * Both ids may be null and are kept as null values.
     */
    class PostModerationStepSubmit(projectId: String?, serviceId: Int?) :
        AnalyticsEvent("post_moderation_step_submit", mapOf("project_id" to projectId, "service_id" to serviceId))

    class ExitModerationPopupOpen : AnalyticsEvent("exit_moderation_popup_open")

    /**
     * All nine values go into params in the order given, nulls included; serviceName, accountType
     * and isRepeat are required.
     */
    class OrderCreatedReal(
        orderId: String, profileId: String?, source: String?, projectId: String?, accountId: String?, serviceName: String,
        serviceId: Int?, accountType: String, isRepeat: Boolean,
    ) : AnalyticsEvent(
        "order_created_real",
        mapOf(
            "order_id" to orderId, "profile_id" to profileId, "source" to source, "project_id" to projectId, "account_id" to accountId,
            "service_name" to serviceName, "service_id" to serviceId, "account_type" to accountType, "is_repeat" to isRepeat,
        ),
    )

    /**
     * projectId may be null; orderId is required.
     */
    class OrderCreatedInProject(projectId: String?, orderId: String) :
        AnalyticsEvent("order_created_in_project", mapOf("project_id" to projectId, "order_id" to orderId))

    /**
     * profilesCount is stored under the key count, and orderId as a Long.
     */
    class AddProfileToOrder(orderId: Long, profilesCount: Int, source: String?, sourceDetails: String?) :
        AnalyticsEvent("add_profile_to_order", mapOf("order_id" to orderId, "count" to profilesCount, "source" to source, "source_details" to sourceDetails))

    /**
     * Same keys as AddProfileToOrder, under its own name.
     */
    class AddProfileToOrderResult(orderId: Long, profilesCount: Int, source: String?, sourceDetails: String?) :
        AnalyticsEvent("add_profile_to_order_result", mapOf("order_id" to orderId, "count" to profilesCount, "source" to source, "source_details" to sourceDetails))
}

/** The older screens' events have no endpoint of their own: they go to the log. */
fun AnalyticsTracker.track(event: AnalyticsEvent) {
    // Writes the name, a space and the params map's text at debug level, so PhoneCodeShown(true)
    // gives phone_code_shown {is_new_user=true}; as an extension it is used only when
    // AnalyticsTracker has no member track taking an AnalyticsEvent.
    android.util.Log.d("AnalyticsEvent", "${event.name} ${event.params}")
}
