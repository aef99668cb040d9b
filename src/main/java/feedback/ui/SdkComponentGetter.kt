/*
 * Casts the SDK component to FeedbackComponent and returns its router provider's value; a wrong
 * component type throws ClassCastException.
 */
package feedback.ui

object SdkComponentGetter : () -> Any? {

    override fun invoke(): Any? {
        val s = SdkApi.SdkFactory.getSdkComponent() as FeedbackComponent
        val r = s.getRouter()
        return r.get()
    }
}
