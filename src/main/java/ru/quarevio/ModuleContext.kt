package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.android.wizard.api.objects.WizardFirstLoadingAnimation
import ru.quarevio.android.wizard.impl.player.data.PlayerFirstRunMethod

/** How the host starts the wizard player: the session, its parameters and what the player shows. */
@Parcelize
data class ModuleContext(
    val sessionId: String?,
    val eventSettings: WizardMethod.Parameters,
    val launchMethod: PlayerFirstRunMethod,
    val geoCityId: String? = null,
    val firstLoadingAnimation: WizardFirstLoadingAnimation = WizardFirstLoadingAnimation.PROGRESS_BAR,
    val showProgressBar: Boolean = true,
    val showBackButton: Boolean = true,
    val alert: PlayerAlert? = null
) : Parcelable
