package ru.quarevio

import ru.quarevio.android.wizardold.objects.Setting

/** An old-wizard slide shown in its own screen, as its presenter drives it. */
interface SlideView {
    fun getQuestionControllers(): List<QuestionController>
    fun getResponseItems(): List<QuestionResponse>
    fun setTitle(title: String)
    fun showShortHint(hint: String)
    fun applySetting(setting: Setting, settings: List<Setting>)
    fun showLoading(show: Boolean)
}
