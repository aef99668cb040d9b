/*
 * Resumes a suspended coroutine with a WizardResult, and rewrites a ShowResult before passing it
 * on. If any choice variant on the slide has a parentId, the variants of every choice question go
 * through playerInteractor.copyTags. If any Choice answer has iconBase64, every Choice answer gets
 * its icon from playerInteractor.formatter and its iconBase64 cleared. Other result types, and
 * ShowResults that need neither change, are resumed as they are. A continuation resumes only once,
 * so this callback must be called at most once.
 */
package ru.quarevio.android.wizard.impl.player.domain

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import ru.quarevio.PlayerInteractor
import ru.quarevio.PlayerMethod
import ru.quarevio.SlideAnswer
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.WizardResult
import ru.quarevio.android.wizard.impl.objects.questions.Question

internal class ExecuteMethodCallback(
    private val continuation: Continuation<WizardResult>,
    private val playerInteractor: PlayerInteractor,
    private val method: PlayerMethod
) : Function1<WizardResult, Unit> {

    override operator fun invoke(result: WizardResult) {
        // A result that is not a ShowResult fails takeIf, so it reaches the elvis and is resumed
        // as given.
        continuation.resume(
            result
                .takeIf { it is WizardResult.ShowResult }
                ?.let {
                    // This is true when at least one variant of a StaticChoiceQuestion or
                    // ChoiceQuestion has a non-null parentId. A ChoiceQuestion with null variants
                    // gives null, and mapNotNull drops it.
                    val suggestFound = (it as WizardResult.ShowResult).slide
                        .questions
                        .filter { it is Question.StaticChoiceQuestion || it is Question.ChoiceQuestion }
                        .mapNotNull {
                            when (it) {
                                is Question.StaticChoiceQuestion -> it.variants
                                is Question.ChoiceQuestion -> it.variants
                                else -> null
                            }
                        }
                        .flatten()
                        .any { it.parentId != null }

                    // All Choice answers across every SlideAnswer are checked for a base64 icon.
                    val iconFound = it.answers.flatMap(SlideAnswer::answers)
                        .filterIsInstance<Answer.Choice>()
                        .any { it.iconBase64 != null }

                    if (iconFound || suggestFound) {
                        // The ShowResult is rebuilt by position and keeps every other field; only
                        // slide and answers can differ.
                        WizardResult.ShowResult(
                            it.sessionId,
                            it.events,
                            it.errors,
                            it.title,
                            it.progress,
                            it.slide.run {
                                // Once suggestFound is true, all choice questions are passed to
                                // copyTags, not only those with a parentId. Null ChoiceQuestion
                                // variants stay null.
                                if (suggestFound) copy(questions = questions.map {
                                    when (it) {
                                        is Question.StaticChoiceQuestion -> it.copy(variants = playerInteractor.copyTags(it.variants))
                                        is Question.ChoiceQuestion -> it.copy(variants = it.variants?.let { playerInteractor.copyTags(it) })
                                        else -> it
                                    }
                                })
                                else this
                            },
                            it.answers.run {
                                // Once iconFound is true, every Choice answer is reformatted,
                                // including those whose iconBase64 is null; that null is passed to
                                // format.
                                if (iconFound) map {
                                    it.copy(
                                        answers = it.answers.map {
                                            when (it) {
                                                // иконка проходит через formatter, исходная base64-строка сбрасывается
                                                is Answer.Choice -> it.copy(icon = playerInteractor.formatter.format(it.choiceId, it.iconBase64), iconBase64 = null)
                                                else -> it
                                            }
                                        })
                                } else this
                            },
                            it.nextMethod,
                            it.backMethod,
                            it.slideOrdinalIndex,
                            it.wizardMeta
                        )
                    } else it
                } ?: result
        )
    }

}
