package ru.quarevio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.quarevio.client.R

/** The specialist's rating over the chat: a star, and the rating, reviews and orders in one line. */
class ChatSpecialistRatingView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    class Binding(val starIcon: ImageView, val ratingText: TextView)

    /** Between the rating's parts. */
    val separator = " · "

    /** Shown while the specialist has no rating. */
    val emptyText: String = resources.getString(R.string.chat_has_no_feedback)

    val viewBinding: Binding

    init {
        LayoutInflater.from(context).inflate(R.layout.chat_specialist_rating_view, this, true)
        viewBinding = Binding(findViewById(R.id.chat_rating_star), findViewById(R.id.chat_rating_text))
    }
}
