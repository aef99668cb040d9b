/*
 * Decides whether a campaign may start for an event and records when it does. checkAttributes
 * tests each trigger attribute rule against the user attribute map and passes only if no rule
 * fails. checkGlobalDelay compares the seconds elapsed since startDelayTimer with settings.height.
 * recordStart writes the trigger's count into the shared eventCounts map and resets that timer, so
 * a recorded start holds back later delay checks. Triggers marked isMultiVisited skip both the
 * delay check and the timer reset.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.AttributeRule
import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.Targeting
import feedback.shared.sdk.api.network.entities.TargetingAttribute
import kotlinx.coroutines.CoroutineScope
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The two maps are stored as the references passed in, so recordStart's writes show up in the
 * caller's map.
 */
class CampaignStartRules(currentCampaign: Campaign, eventName: String, currentTargeting: Targeting, feedbackAttributes: MapSource, networkApi: FeedbackApiClient, settings: PageState,
                         logEvents: ErrorReporter, coroutineScope: CoroutineScope, startEventCounts: MutableMap<String, Int>, startCampaignJobs: MutableMap<String, Any>) {
    val campaign: Campaign
    val eventName: String
    val targeting: Targeting
    val attributes: MapSource
    val networkApi: FeedbackApiClient
    val settings: PageState
    val logEvents: ErrorReporter
    val scope: CoroutineScope
    val eventCounts: MutableMap<String, Int>
    val campaignJobs: MutableMap<String, Any>
    val timerStore: FeedbackEntry = ObjectFactory.create()
    /**
     * Reads and writes go through timerStore's property delegate, so the stored start time lives
     * in that FeedbackEntry rather than in a plain field.
     */
    private var startDelayTimer: DateTime by timerStore

    init {
        this.campaign = currentCampaign
        this.eventName = eventName
        this.targeting = currentTargeting
        this.attributes = feedbackAttributes
        this.networkApi = networkApi
        this.settings = settings
        this.logEvents = logEvents
        this.scope = coroutineScope
        this.eventCounts = startEventCounts
        this.campaignJobs = startCampaignJobs
    }

    /**
     * Returns true when there is no trigger or no attribute array. Otherwise each matched rule
     * adds one boolean, and an exception inside any rule counts as a failure rather than escaping.
     */
    fun checkAttributes(): Boolean {
        val trigger = targeting.getTrigger()
        if (trigger == null) {
            return true
        } else {
            val triggerAttributes: Array<TargetingAttribute>? = trigger.getAttributes()
            if (triggerAttributes == null) {
                return true
            } else {
                val checkResult: MutableList<Boolean> = ArrayList<Boolean>(triggerAttributes.size)

                for (attr: TargetingAttribute in triggerAttributes) {
                    try {
                        // A rule value not covered by these branches adds no entry, so it cannot
                        // make the check fail.
                        when (attr.getRule()) {
                            AttributeRule.EQUAL -> {
                                val userAttr: Any? = attributes.asMap()[attr.getAttributeName()]
                                // Compares string forms, so an Int user value 5 matches a rule
                                // value "5".
                                checkResult.add(userAttr != null && attr.getValue() == userAttr.toString())
                            }

                            AttributeRule.LIST -> {
                                // LIST passes without reading the user value.
                                checkResult.add(true)
                            }

                            AttributeRule.CONTAIN -> {
                                val userAttr: Any? = attributes.asMap()[attr.getAttributeName()]
                                // Case-insensitive: "Premium Plan" contains "plan". A non-String
                                // user value throws ClassCastException, which the catch turns into
                                // false.
                                checkResult.add(if (userAttr == null) false else (userAttr as String).contains(attr.getValue().toString(), true))
                            }

                            AttributeRule.DATE_RANGE -> {
                                var valid = true
                                if (attr.getValueFrom() != null) {
                                    // A value that is not in the yyyy-MM-dd form throws
                                    // ParseException, which is caught as a failed rule. The parsed
                                    // date is midnight in the default time zone.
                                    val parsedValueFrom: java.util.Date = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(attr.getValueFrom()) ?: throw Exception("Bad string data")
                                    val userValue: Any? = attributes.asMap()[attr.getAttributeName()]
                                    if (userValue == null) {
                                        valid = false
                                    } else {
                                        // A non-Date user value becomes the largest possible Date,
                                        // which is never before the lower bound, so it passes this
                                        // side. A user date equal to the bound also passes.
                                        val uv: java.util.Date = if (userValue is java.util.Date) userValue else java.util.Date(Long.MAX_VALUE)
                                        if (!parsedValueFrom.before(uv) && parsedValueFrom != uv) {
                                            valid = false
                                        }
                                    }
                                }
                                if (valid && attr.getValueTo() != null) {
                                    val parsedValueTo: java.util.Date = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(attr.getValueTo()) ?: throw Exception("Bad string data")
                                    val userValue: Any? = attributes.asMap()[attr.getAttributeName()]
                                    if (userValue == null) {
                                        valid = false
                                    } else {
                                        // A non-Date value becomes the epoch, which passes any
                                        // upper bound after it. A user date later on the same day
                                        // as valueTo fails, because the bound is that day's
                                        // midnight.
                                        val uv: java.util.Date = if (userValue is java.util.Date) userValue else java.util.Date(0)
                                        if (!parsedValueTo.after(uv) && parsedValueTo != uv) {
                                            valid = false
                                        }
                                    }
                                }
                                checkResult.add(valid)
                            }

                            AttributeRule.NUMBER_RANGE -> {
                                // Converts any numeric type to Double, and maps null to null. Any
                                // other type gets the fallback fb, chosen per bound below.
                                fun fetch(fb: Double): Double? {
                                    val raw: Any? = attributes.asMap()[attr.getAttributeName()];
                                    val conv: Double? = when (raw) {
                                        null -> null
                                        is Double -> raw
                                        is Float -> raw.toDouble()
                                        is Long -> raw.toDouble()
                                        is Int -> raw.toDouble()
                                        else -> fb
                                    };
                                    return conv
                                }

                                var valid = true
                                if (attr.getValueFrom() != null) {
                                    // A non-numeric value gets -Double.MAX_VALUE, so the test is
                                    // valueFrom <= -MAX, which fails for any finite bound.
                                    val userValue = fetch(-Double.MAX_VALUE)
                                    valid = valid && userValue != null && attr.getValueFrom()!!.toDouble() <= userValue
                                }

                                if (attr.getValueTo() != null) {
                                    val userValue = fetch(Double.MAX_VALUE)
                                    // Both bounds are inclusive and an earlier failure sticks.
                                    // With from 10, to 20 and a user Int 15, the checks are 10 <=
                                    // 15 and 20 >= 15, so the rule passes; a missing value fails.
                                    valid = valid && userValue != null && attr.getValueTo()!!.toDouble() >= userValue
                                }

                                checkResult.add(valid)
                            }
                        }
                    } catch (e: Exception) {
                        checkResult.add(false)
                    }
                }
                // The list is empty when the array is empty or no branch matched, and the campaign
                // passes in that case. A failure logs once, with the event name.
                val result = checkResult.isEmpty() || checkResult.all { it }
                if (!result) {
                    this.logEvents.logEvent(LogMessage.CAMPAIGN_START_ATTRIBUTES_NOT_VALID, this.eventName)
                }
                return result
            }
        }
    }

    /**
     * Multi-visited triggers bypass the delay entirely.
     */
    fun checkGlobalDelay(): Boolean {
        val trigger = targeting.getTrigger()
        if (trigger != null && trigger.isMultiVisited) {
            return true
        }
        val currentTime = DateTime.now().millis
        val globalStartTime: Long = startDelayTimer.millis
        // Integer division truncates: 90.5 s elapsed gives 90, which fails a settings.height of
        // 120 and logs 120 and 90.
        val delta: Long = (currentTime - globalStartTime) / 1000
        val check: Boolean = delta >= settings.height
        if (!check) {
            this.logEvents.logEvent(LogMessage.CAMPAIGN_GLOBAL_DELAY, this.eventName, this.settings.height.toString(), delta.toString())
        }
        return check
    }

    fun recordStart() {
        // Runs before the multi-visited return, so the count is stored for every trigger. It is 0
        // when there is no trigger or its counts is null.
        eventCounts[eventName] = targeting.trigger?.counts ?: 0
        if (targeting.trigger?.isMultiVisited == true) {
            return // skip recording start for multi-visited campaigns
        }
        val now = DateTime.now()
        startDelayTimer = now
    }
}
