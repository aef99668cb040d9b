/*
 * Draws a Material3 Text whose colour, size and typeface come from the app's own style and colour
 * holders.
 */
package feedback.ui

import android.graphics.Typeface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

@Composable
internal fun FeedbackText(
    text: String,
    modifier: Modifier = Modifier,
    font: TextStyle2,
    color: IntValueHolder,
    align: TextAlign? = null,
) {
    // The colour holder's int is read as an ARGB value. The typeface is built by applying the
    // style to the platform default, and a null align leaves Text's default alignment.
    Text(
        modifier = modifier,
        text = text,
        color = Color(color.getIntValue()),
        fontSize = font.getLineSpacing().getDp().sp,
        fontFamily = FontFamily(
            font.applyTypeface(
                Typeface.DEFAULT
            )
        ),
        textAlign = align
    )
}
