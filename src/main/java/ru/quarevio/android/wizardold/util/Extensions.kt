/*
 * Extension helpers for the wizard's views and data. They anchor a snackbar above the
 * continue-button container, switch an EditText to numeric or phone entry from a format key, turn
 * wizard params into a JSON array of key/value objects, index response items by id into a map, and
 * replace text without firing a given watcher. Each function works on its own receiver, and they
 * share no state.
 */
package ru.quarevio.android.wizardold.util

import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.annotation.IdRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import org.json.JSONArray
import org.json.JSONObject
import ru.quarevio.InputTransformationMethod
import ru.quarevio.NumericTextWatcher
import ru.quarevio.PhoneTextWatcher
import ru.quarevio.ResponseItem
import ru.quarevio.android.wizardold.objects.WizardParams
import ru.quarevio.client.R

fun Snackbar.applySnackbarLayout(): Snackbar = apply {
    // The cast needs the snackbar view to sit in a CoordinatorLayout, because any other parent's
    // params make it throw; only those params have the anchor fields set below.
    val addParams = view.layoutParams as CoordinatorLayout.LayoutParams
    addParams.anchorId = R.id.wizard_continue_btn_container
    addParams.anchorGravity = Gravity.TOP
    addParams.gravity = Gravity.TOP
    val padding = context.resources.getDimensionPixelSize(R.dimen.snackbar_padding)
    // Only horizontal margins are set, and the vertical ones are zero, so the bar touches its
    // anchor.
    addParams.setMargins(
        padding,
        0,
        padding,
        0
    )
    // Assigning the params back makes the view lay itself out again with the changed values.
    view.layoutParams = addParams
    view.elevation = 0f
}

fun EditText.applyInputFormat(inputFormat: String) {
    // Format keys that match none of the branches leave the field untouched, and "number" and
    // "price" get the same setup.
    when (inputFormat) {
        "number" -> {
            makeNumeric()
            hint = "0"
        }
        "price" -> {
            makeNumeric()
            hint = "0"
        }
        "phone" -> {
            addTextChangedListener(PhoneTextWatcher())
            // setRawInputType changes only the keyboard, not how the text is drawn, so the display
            // is left to the transformation method set next.
            setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            transformationMethod = InputTransformationMethod()
        }
    }
}

fun EditText.makeNumeric(): EditText = apply {
    addTextChangedListener(NumericTextWatcher(this))
    setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
    transformationMethod = InputTransformationMethod()
}

/**
 * The lookup runs on first read, so the delegate can be declared before the layout exists, and its
 * result (null included) is cached after that.
 */
inline fun <reified T : View> View.bind(@IdRes res: Int) = lazy { findViewById<T>(res) }

fun WizardParams.toJsonArray() = JSONArray().apply {
    // For example, extras a=1 and tags=[x, y] yield
    // [{"key":"a","value":1},{"key":"tags","value":["x","y"]}]; collections are wrapped so they
    // serialise as arrays.
    extras.forEach { (key, value) ->
        JSONObject().run {
            put("key", key)
            put("value", if (value is Collection<*>) JSONArray(value) else value)
            // JSONObject has no single-argument put, so this resolves to the outer JSONArray and
            // appends the object built above.
            put(this)
        }
    }
}

/**
 * A null list does nothing and returns null; when ids repeat, the later item replaces the earlier
 * one in the map, so items (a,1),(a,2) leave a mapped to 2.
 */
fun List<ResponseItem>?.fillMap(mMap: MutableMap<String, ResponseItem>) = this?.map { Pair(it.id, it) }?.let { mMap.putAll(it) }

// Replaces the text without notifying the given watcher
fun EditText.setTextSilently(text: CharSequence?, watcher: TextWatcher) {
    removeTextChangedListener(watcher)
    setText(text)
    // The cursor goes to the end of the new text, and null text puts it at 0; the watcher is
    // re-added afterwards so later edits reach it.
    setSelection(text?.length ?: 0)
    addTextChangedListener(watcher)
}
