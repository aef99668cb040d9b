/*
 * Int callback that shows the given resource id as the binding's icon image.
 */
package ru.quarevio.android.wizard.impl.info.view

import ru.quarevio.InfoSlideBinding

private class IconImageSetter(private val binding: InfoSlideBinding) : Function1<Int, Unit> {
    override fun invoke(res: Int) {
        binding.icon.setImageResource(res)
    }
}
