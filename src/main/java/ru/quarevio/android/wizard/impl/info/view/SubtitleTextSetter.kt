/*
 * Int callback that sets the binding's subtitle text from a string resource id.
 */
package ru.quarevio.android.wizard.impl.info.view

import ru.quarevio.InfoSlideBinding

private class SubtitleTextSetter(private val binding: InfoSlideBinding) : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        binding.subtitle.setText(p1)
    }
}
