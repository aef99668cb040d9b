/*
 * Each constant holds a log text whose %s placeholders are positional format arguments. Callers
 * must supply as many arguments as the text has placeholders. READY and the three feature toggle
 * texts take none.
 */
package feedback.ui;

public enum LogMessage {
    /**
     * Takes two arguments: the first fills the slot before "ver", the second the slot after it.
     */
    INIT_SDK("Initializing %s ver %s"),
    USE_SERVER("Use server: %s"),
    USE_CREDENTIALS("Use credentials: %s"),
    USE_LANGUAGE("Use language: %s"),
    READY("Ready"),
    DEVICE_BLOCKED_BY_FEATURE_TOGGLE("Device blocked by feature toggle"),
    DEVICE_FEATURE_TOGGLE_CHECK_SUCCESSFULLY("Device feature toggle checking successfully"),
    DEVICE_FEATURE_TOGGLE_CHECK_FAILURE("Device feature toggle checking failure, use default policy"),
    CAMPAIGNS_LOADED("Campaigns count = %s"),
    CAMPAIGN_NAME("Name: %s"),
    CAMPAIGN_STARTING("Attempt starting: %s"),
    CAMPAIGN_ATTRIBUTES("Using attributes: %s"),
    CAMPAIGN_STARTED("Started: %s"),
    CAMPAIGN_FINISH("Finished: %s"),
    /**
     * Takes three arguments in order. The colon comes directly after the first placeholder, not
     * before it.
     */
    CAMPAIGN_TERMINATED("Terminated %s:, terminatedPage: %s, totalPages: %s"),
    CAMPAIGN_NOT_FOUND("Not found: %s"),
    /**
     * Takes three arguments: the campaign, the global delay, then the current value.
     */
    CAMPAIGN_GLOBAL_DELAY("Can't start: %s, global delay = %s, current = %s"),
    CAMPAIGN_START_COUNT("Can't start: %s, skip counts = %s, left counts = %s"),
    CAMPAIGN_IS_STARTED("Can't start: %s, other campaign is started"),
    CAMPAIGN_START_WITH_DELAY("Delayed start: %s, after %s seconds"),
    CAMPAIGN_ALREADY_START("Can't start: %s, already started"),
    CAMPAIGN_START_ATTRIBUTES_NOT_VALID("Can't start: %s, attributes not valid"),
    /**
     * The text ends with a trailing space after its second placeholder.
     */
    CAMPAIGN_START_BAD_ATTRIBUTES_INFO("Can't start: %s, attributes is: %s "),
    EVENT_START("Send START: %s"),
    EVENT_DONE("Send RESULTS: %s"),
    EVENT_SCREENSHOT("Send SCREENSHOT: %s"),
    EVENT_FIELDS("Event fields(%s): %s"),
    RETRY_TIME("Retry send after : %s sec"),
    EXCEPTION("Exception: %s"),
    RETRY_COUNT("Retry count: %s"),
    DEQUEUE_ON_ERROR("Dequeue onError"),
    LAUNCHED_WRONG_PROCESS("Launched in the wrong process: %s"),
    /**
     * Escaped quotes put the supplied value between double quotes in the output.
     */
    APP_ID_IS_WRONG("AppId is wrong: \"%s\". Please set its correct value");
    
    public final String text;

    LogMessage(String str) {
        this.text = str;
    }

    /**
     * Returns the same string as the public text field.
     */
    public final String getText() {
        return this.text;
    }
}
