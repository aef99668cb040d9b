package ru.quarevio

/** A product analytics event of the older screens: its name and parameters. */
open class AnalyticsEvent(val name: String, val params: Map<String, Any?> = emptyMap()) {

    class AccountNameShown : AnalyticsEvent("account_name_shown")

    class AccountNameChanged(oldName: String, newName: String) :
        AnalyticsEvent("account_name_changed", mapOf("old_name" to oldName, "new_name" to newName))

    class AccountGenderChanged(oldGender: String, newGender: String) :
        AnalyticsEvent("account_gender_changed", mapOf("old_gender" to oldGender, "new_gender" to newGender))

    class PageShown : AnalyticsEvent("account_email_shown")

    class PhoneLkShown : AnalyticsEvent("phone_lk_shown")

    class TimerShown(secondsLeft: Long) : AnalyticsEvent("phone_timer_shown", mapOf("seconds_left" to secondsLeft))

    class CannotLoginClicked : AnalyticsEvent("cannot_login_clicked")

    class ProfilePhoneCodeShown : AnalyticsEvent("profile_phone_code_shown")

    class PhoneCodeShown(isNewUser: Boolean) : AnalyticsEvent("phone_code_shown", mapOf("is_new_user" to isNewUser))

    class PhoneCodeEntered(source: String, isNewUser: Boolean) :
        AnalyticsEvent("phone_code_entered", mapOf("source" to source, "is_new_user" to isNewUser))

    class PhoneCodeAutoSubmit : AnalyticsEvent("phone_code_auto_submit")

    class PhoneCodeRepeat(source: String?, isNewUser: Boolean) :
        AnalyticsEvent("phone_code_repeat", mapOf("source" to source, "is_new_user" to isNewUser))

    class PhoneCodeFailed(source: String?, isNewUser: Boolean, error: String) :
        AnalyticsEvent("phone_code_failed", mapOf("source" to source, "is_new_user" to isNewUser, "error" to error))

    class LoginSuccess(source: String?, isNewUser: Boolean) :
        AnalyticsEvent("login_success", mapOf("source" to source, "is_new_user" to isNewUser))

    class PhoneChanged : AnalyticsEvent("phone_changed")

    class PhoneRequested(source: String) : AnalyticsEvent("phone_requested", mapOf("source" to source))

    class EmailUpdate(oldEmail: String?, newEmail: String) :
        AnalyticsEvent("account_email_update", mapOf("old_email" to oldEmail, "new_email" to newEmail))
}

/** The older screens' events have no endpoint of their own: they go to the log. */
fun AnalyticsTracker.track(event: AnalyticsEvent) {
    android.util.Log.d("AnalyticsEvent", "${event.name} ${event.params}")
}
