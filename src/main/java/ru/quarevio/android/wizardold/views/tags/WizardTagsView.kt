/*
 * A custom ChipGroup that inflates a layout holding a title view and an inner ChipGroup, then
 * fills that inner group with one chip per suggest item. setTags rebuilds every chip from scratch.
 * It styles each chip from the <chip> tag in R.xml.chip, loads a Base64 icon through iconCache and
 * attaches a TagClickListener built from the item and this view. The title is shown and hidden
 * separately from the chips.
 */
package ru.quarevio.android.wizardold.views.tags

import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Base64
import android.util.TypedValue
import android.util.Xml
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import ru.quarevio.IconCache
import ru.quarevio.LegacySuggestItem
import ru.quarevio.TagClickListener
import ru.quarevio.ViewActions
import ru.quarevio.LegacyViewUtils
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.android.view.util.findView
import ru.quarevio.client.R

class WizardTagsView(
    context: Context,
    attrs: AttributeSet
) : ChipGroup(context, attrs, 0) {

    /**
     * This runs before the property initializers declared below it, so the inflated children exist
     * before the findView holders are set up.
     */
    init {
        View.inflate(context, R.layout.view_wizard_tags_old, this)
    }

    var iconCache: IconCache = IconCache()
    var tagItemClickListener: ((item: LegacySuggestItem) -> Unit)? = null
    /**
     * This holds a copy of the last list passed to setTags and is used to skip a rebuild when the
     * same items arrive again.
     */
    private val tags = mutableListOf<LegacySuggestItem>()
    private val wizardQuestionTitleHolder = findView<CustomTextView>(R.id.wizard_tags_tv_title)
    private val chipGroupHolder = findView<ChipGroup>(R.id.wizard_tags_cg_chips)
    private val chipGroup: ChipGroup
        get() = chipGroupHolder.value

    private val wizardQuestionTitleView: CustomTextView
        get() = wizardQuestionTitleHolder.value

    fun setQuestionTitle(questionTitle: String) {
        LegacyViewUtils.setVisible(wizardQuestionTitleView, true)
        wizardQuestionTitleView.text = questionTitle
    }

    fun setTags(items: List<LegacySuggestItem>) {
        // When LegacyViewUtils.isSameList reports a match, the existing chips are kept. Otherwise
        // the old chips are removed and every item gets a new chip.
        if (LegacyViewUtils.isSameList(items, tags)) return
        tags.clear()
        chipGroup.removeAllViews()
        tags.addAll(items)
        tags.forEach { tag ->
            // The chip drawable is built from the attributes of the <chip> tag in R.xml.chip
            // The XML is parsed again for each tag, so every chip gets its own attribute set.
            val parser = context.resources.getXml(R.xml.chip)
            val chipAttrs: AttributeSet = try {
                var type: Int
                // This skips the XML prolog and any text up to the first start tag. Reaching the
                // end of the document first means the resource has no element.
                do {
                    type = parser.next()
                } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
                if (type != XmlPullParser.START_TAG) {
                    throw XmlPullParserException("No start tag found")
                }
                if (!TextUtils.equals(parser.name, "chip")) {
                    throw XmlPullParserException("Must have a <chip> start tag")
                }
                Xml.asAttributeSet(parser)
            } catch (e: XmlPullParserException) {
                val exception = Resources.NotFoundException(
                    "Can't load badge resource ID #0x" + Integer.toHexString(R.xml.chip)
                )
                exception.initCause(e)
                parser.close()
                throw exception
            } catch (e: IOException) {
                val exception = Resources.NotFoundException(
                    "Can't load badge resource ID #0x" + Integer.toHexString(R.xml.chip)
                )
                exception.initCause(e)
                parser.close()
                throw exception
            }
            var styleAttribute = chipAttrs.styleAttribute
            // A value of 0 means the <chip> tag has no style attribute, so the Entry chip style is
            // used instead.
            if (styleAttribute == 0) {
                styleAttribute = R.style.Widget_MaterialComponents_Chip_Entry
            }
            // The attribute set reads from the open parser. The parser is therefore closed only
            // after the drawable is built, and in finally so it also closes on failure.
            val chipDrawable = try {
                ChipDrawable.createFromAttributes(
                    context,
                    chipAttrs,
                    R.attr.chipStandaloneStyle,
                    styleAttribute
                )
            } finally {
                parser.close()
            }
            val chip = Chip(context, null)
            // getDimension already returns device pixels, so the size is applied in PX units to
            // avoid scaling it a second time.
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.wizard_text_16sp))
            chip.setChipDrawable(chipDrawable)
            chip.text = tag.text
            chip.chipBackgroundColor = ContextCompat.getColorStateList(context, R.color.wizard_tag_background)
            // A null cache result leaves the chip without an icon. Malformed Base64 makes
            // Base64.decode throw, while bytes that are not an image make decodeByteArray return
            // null and also leave no icon.
            iconCache.load(tag.icon)?.let { encodedImage ->
                val decodedBytes = Base64.decode(encodedImage, 0)
                BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)?.let { bitmap ->
                    chip.chipIcon = BitmapDrawable(resources, bitmap)
                }
            }
            chip.setOnClickListener(TagClickListener(tag, this))
            chipGroup.addView(chip)
        }
    }

    fun hideQuestionTitle() {
        LegacyViewUtils.setVisible(wizardQuestionTitleView, false)
    }
}
