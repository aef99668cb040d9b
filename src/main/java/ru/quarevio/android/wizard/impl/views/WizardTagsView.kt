package ru.quarevio.android.wizard.impl.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup
import com.google.android.material.chip.Chip
import ru.quarevio.ImageRequestOptions
import ru.quarevio.ImageTarget
import ru.quarevio.SuggestItem
import ru.quarevio.WizardTagsBinding
import ru.quarevio.client.R
import ru.quarevio.isSameList
import ru.quarevio.visible

/**
 * Чипсы с подсказками, которые отображаются в вопросе
 *
 * @param context Контекст
 * @param attrs Набор параметров
 *
 * @property binding Комопнент с привязками к view в xml
 * @property tagItemClickListener Интерфейс обработки нажатия на чипс
 * @property tags Список всех чипсов
 */
class WizardTagsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : ChipGroup(context, attrs, 0) {

    private val binding: WizardTagsBinding
    var tagItemClickListener: ((SuggestItem) -> Unit)? = null


    init {
        // Inflated without attaching and then added, so bind() gets the layout root rather than
        // this group.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_wizard_tags, this, false)
        addView(view)
        binding = WizardTagsBinding.bind(view)
    }

    private val tags = mutableListOf<SuggestItem>()

    /**
     * Установить список тегов
     *
     * @param items Список тегов
     */
    private fun setSuggestItems(items: List<SuggestItem>) {
        // An unchanged list leaves the current chips alone, so repeated calls don't rebuild chips
        // or restart image loads.
        if (items.isSameList(tags)) return
        tags.clear()
        binding.cgChips.removeAllViews()
        // tags keeps its own list of the items, so later changes to the caller's list don't affect
        // the next comparison.
        tags.addAll(items)
        for (item in tags) {
            // A new drawable is created for each chip and never shared between chips.
            val chipDrawable = ChipDrawable.createFromResource(context, R.xml.chip)
            val chip = Chip(context)
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            chip.setChipDrawable(chipDrawable)
            chip.text = item.text
            chip.setChipBackgroundColor(ContextCompat.getColorStateList(context, R.color.wizard_tag_background))
            // A chip without imageUrl gets only its text, and no image request is made.
            item.imageUrl?.let {
                Glide.with(chip.context)
                    .asDrawable()
                    .load(it)
                    .skipMemoryCache(true)
                    .apply(ImageRequestOptions.DEFAULT_OPTIONS)
                    .into(ImageTarget(chip))
            }
            chip.setOnClickListener { tagItemClickListener?.invoke(item) }
            binding.cgChips.addView(chip)
        }
    }

    /**
     * Установить лейбл вопроса
     *
     * @param title Лейбл вопроса
     * */
    fun setQuestionTitle(title: String) {
        binding.tvTitle.visible(true)
        binding.tvTitle.text = title
    }

    /**
     * Задает список тегов для отображения
     *
     * @param items Список тегов для отображения
     */
    fun setTags(items: List<SuggestItem>) {
        setSuggestItems(items)
    }
}
