/*
 * Holds a property reference to link of PresetDetailsViewState.Details, usable as a getter
 * function.
 */
package ru.quarevio.client.features.presetdetails.view

import ru.quarevio.PresetDetailsViewState

private val renderLinkProperty = PresetDetailsViewState.Details::link
