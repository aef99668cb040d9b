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

    class PhoneRequested(source: String) : AnalyticsEvent("phone_requested", mapOf("source" to source))

    class EmailUpdate(oldEmail: String?, newEmail: String) :
        AnalyticsEvent("account_email_update", mapOf("old_email" to oldEmail, "new_email" to newEmail))
}

/** The older screens' events have no endpoint of their own: they go to the log. */
fun AnalyticsTracker.track(event: AnalyticsEvent) {
    android.util.Log.d("AnalyticsEvent", "${event.name} ${event.params}")
}
