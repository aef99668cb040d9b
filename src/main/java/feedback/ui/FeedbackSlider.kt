/*
 * Draws a rating slider for the current feedback item's scale, with a row of numbered ruler
 * labels, and reports the chosen step as an integer through resultCallback. Dragging and tapping a
 * label both write the shared rangeFraction state, and the thumb is moved to a step's midpoint
 * before the callback fires. The position state and the selected state are registered with the
 * checkbox registry under the item's id.
 */
package feedback.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

val spacingSmall = 4.dp
val spacingTiny = 2.dp
val minTouchSize = 48.dp

@Composable
internal fun FeedbackSlider(
    resultCallback: (Int) -> Unit
) {
    val item: FeedbackItem = LocalFeedbackItem.current
    // Items without a scale draw nothing.
    val scale = item.scale ?: return

    // Slider values sit in the middle of each step; map them back to the step's label
    val onChange = remember(resultCallback) {
        { value: Float ->
            when (item.type) {
                // On the three-step scale, midpoint 1.5 gives label 1; on the ten-step scale, 3.5
                // gives label 4. Other types report nothing.
                Type.scale_three_from_zero_to_two -> resultCallback((value - 0.5f).toInt())
                Type.scale_ten_from_one_to_ten -> resultCallback((value + 0.5f).toInt())
                else -> {}
            }
        }
    }

    // Starts at the first step's midpoint; isSelected stays false until the slider or a label is
    // touched.
    val rangeFraction = remember(resultCallback) { mutableStateOf(0.5f) }
    val item1 = LocalFeedbackItem.current
    val checkboxRegistry = LocalCheckboxRegistry.current
    val checkboxListener = remember {
        CheckboxChangeListener(rangeFraction, onChange)
    }
    // Registered under the bare item id; the selected-state listener below uses the id with an
    // ":isActive" suffix.
    checkboxRegistry.register(item1.id.toString(), checkboxListener)

    val rulerItems = remember(resultCallback) {
        mutableStateListOf(*ArrayList<RulerItem>().also { items ->
            for (i in 0 until scale.index) {
                when (item.type) {
                    Type.scale_three_from_zero_to_two -> items.add(RulerItem(0f, 0f, 0f, i.toString()))
                    Type.scale_ten_from_one_to_ten -> items.add(RulerItem(0f, 0f, 0f, (i + 1).toString()))
                    else -> {}
                }
            }
        }.toTypedArray())
    }

    val item2 = LocalFeedbackItem.current
    val checkboxRegistry2 = LocalCheckboxRegistry.current
    val isSelected = remember(resultCallback) { mutableStateOf(false) }
    val activeStateListener = remember {
        ActiveStateListener(isSelected)
    }
    checkboxRegistry2.register("${item2.id}:isActive", activeStateListener)

    val rulerItemsProvider = { rulerItems }
    val density = LocalDensity.current
    val containerSize = remember(scale) { mutableStateOf(IntSize.Zero) }
    // Passed to onGloballyPositioned, so it runs when the container is placed, and holds the size
    // state, density, scale and ruler items.
    val sizeListener = remember(containerSize, density, scale, rulerItemsProvider) {
        LayoutSizeListener(containerSize, density, scale, rulerItemsProvider)
    }
    val containerModifier = Modifier
        .onGloballyPositioned(sizeListener)

    FeedbackSliderComponent(
        containerModifier.padding(top = 24.dp, bottom = 24.dp),
        rangeFraction.value,
        isSelected.value,
        rulerItems
    ) { selected ->
        isSelected.value = true
        when (item.type) {
            // Tapping label 1 on the three-step scale puts the thumb at 1.5, and label 4 on the
            // ten-step scale puts it at 3.5, so onChange maps each back to its own label.
            Type.scale_three_from_zero_to_two -> rangeFraction.value = selected.label.toInt() + 0.5f
            Type.scale_ten_from_one_to_ten -> rangeFraction.value = selected.label.toInt() - 0.5f
            else -> {}
        }
        onChange(rangeFraction.value)
    }
    // Moves freely while dragging (steps = 0). When the drag ends, the value is floored and moved
    // to that step's midpoint, so 2.7 becomes 2.5, before onChange reports it. The range runs from
    // the first step's midpoint to the last, 0.5 to index - 0.5.
    Slider(
        value = rangeFraction.value,
        onValueChange = { newValue ->
            isSelected.value = true
            rangeFraction.value = newValue
        },
        onValueChangeFinished = {
            val newValue = rangeFraction.value.toInt()
            rangeFraction.value = newValue.toFloat() + 0.5f
            onChange(rangeFraction.value)
        },
        valueRange = 0.5f..scale.index.toFloat() - 0.5f,
        steps = 0,
        thumb = {
            ThumbIcon(isSelected.value)
        },
        track = {
            FeedbackSliderTrack(isSelected.value)
        }
    )
    FeedbackSpacer()
}
