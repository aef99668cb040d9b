package ru.quarevio.android.wizard.impl.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import ru.quarevio.WizardLoadButtonBinding
import ru.quarevio.client.R

/**
 * Кнопка, которая может отображать состояние загрузки через анимации
 *
 * @property binding Комопнент с привязками к view в xml
 */
class WizardLoadButtonView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs, 0) {

    private val binding: WizardLoadButtonBinding

    init {
        // Inflated with attachToRoot false and added by hand, so the returned view is the layout's
        // own root, which bind() expects.
        val view = LayoutInflater.from(context).inflate(
            R.layout.wizard_v_load_button,
            this,
            false
        )
        addView(view)
        binding = WizardLoadButtonBinding.bind(view)
    }

    /**
     * Описание анимаций перехода
     *
     * @return Анимация перехода
     * */
    private fun getTransition(): TransitionSet {
        return TransitionSet()
            .addTransition(Fade().addTarget(binding.tvTitle))
            .addTransition(Fade().addTarget(binding.pbLoading))
            .setOrdering(TransitionSet.ORDERING_TOGETHER)
    }

    /**
     * Показать или скрыть состояние загрузки
     *
     * @param loading Показывать ли состояние загрузки
     * */
    fun setLoading(loading: Boolean) {
        // Must run before the visibility changes below, so that both views fade instead of
        // switching at once.
        TransitionManager.beginDelayedTransition(this, getTransition())
        if (loading) {
            binding.pbLoading.visibility = View.VISIBLE
            // INVISIBLE rather than GONE, so the title keeps its layout space while the progress
            // bar shows.
            binding.tvTitle.visibility = View.INVISIBLE
        } else {
            binding.pbLoading.visibility = View.GONE
            binding.tvTitle.visibility = View.VISIBLE
        }
    }

    /**
     * Установить текст кнопки
     *
     * @param text Установить текст кнопки
     * */
    fun setText(text: String?) {
        binding.tvTitle.text = text
    }
}
