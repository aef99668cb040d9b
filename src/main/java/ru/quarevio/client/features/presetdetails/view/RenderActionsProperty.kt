/*
 * Holds a property reference to actions of PresetDetailsViewState.Details, usable as a getter
 * function.
 */
package ru.quarevio.client.features.presetdetails.view

import ru.quarevio.PresetDetailsViewState

private val renderActionsProperty = PresetDetailsViewState.Details::actions
