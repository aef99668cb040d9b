/*
 * Fields are filled on construction by casting the global SDK component to FeedbackComponent and
 * calling injectAuth.
 */
package feedback.ui;

import timing.DateTime;

public final class CampaignTimerHolder {
    public FeedbackSdk feedbackSdk;
    public DateTime dateTime;

    public CampaignTimerHolder() {
        ((FeedbackComponent) SdkApi.SdkFactory.getSdkComponent()).injectAuth(this);
    }
}
