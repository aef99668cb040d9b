/*
 * Int callback that sets the binding's title text from a string resource id.
 */
package ru.quarevio.android.wizard.impl.info.view

import ru.quarevio.InfoSlideBinding

private class TitleTextSetter(private val binding: InfoSlideBinding) : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        binding.title.setText(p1)
    }
}
