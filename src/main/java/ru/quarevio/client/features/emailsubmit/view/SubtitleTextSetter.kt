/*
 * Writes a bound value into the subtitle view; null or non-String values throw.
 */
package ru.quarevio.client.features.emailsubmit.view

import ru.quarevio.EmailSubmitBinding

class SubtitleTextSetter(private val binding: EmailSubmitBinding) : (Any?) -> Unit {

    override fun invoke(v: Any?) {
        binding.subtitleView.text = v as String
    }

}
