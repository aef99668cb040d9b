/*
 * Gives the base wizard view its layout and the ids of its title and hints container; it inflates
 * nothing else, holds no response, ignores setResponse and always reports itself answered.
 */
package ru.quarevio

import android.content.Context
import ru.quarevio.android.wizardold.views.BaseWizardView
import ru.quarevio.client.R

/** An old-wizard info question: its title and hints, nothing to answer. */
class SimpleQuestionView(context: Context) : BaseWizardView(context, null, 0) {

    override val layoutId = R.layout.view_wizard_simple_old
    override val titleViewId = R.id.tv_title
    override val settingsContainerId = R.id.container_hints

    override val response: QuestionResponse? = null

    override fun inflateContent() {}

    override fun setResponse(response: QuestionResponse?) {}

    override fun isAnswered() = true
}
