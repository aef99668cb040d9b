/*
 * Builds the wizard player's screen from the host's settings. Each call makes a new PlayerFragment
 * whose arguments carry one ModuleContext, from which the player reads its session, event
 * parameters, launch method and first animation.
 */
package ru.quarevio

import androidx.fragment.app.Fragment
import ru.quarevio.android.wizard.impl.player.data.PlayerFirstRunMethod
import ru.quarevio.android.wizard.impl.player.view.PlayerFragment

/** Makes the wizard player's screen that a host adds, started as [wizardParams] and [playerFirstRunMethod] say. */
class WizardFragmentFactory(
    private val wizardParams: WizardSettings,
    private val playerFirstRunMethod: PlayerFirstRunMethod,
) {
    fun create(): Fragment = PlayerFragment().apply {
        // The event parameters are built from the settings' context, with their name replaced by
        // the settings' own name.
        arguments = ArgumentStateFragment.createArguments(
            ModuleContext(
                sessionId = wizardParams.sessionId,
                eventSettings = wizardParams.context.build().parameters.copy(name = wizardParams.name),
                launchMethod = playerFirstRunMethod,
                firstLoadingAnimation = wizardParams.firstLoadingAnimation,
            )
        )
    }
}
