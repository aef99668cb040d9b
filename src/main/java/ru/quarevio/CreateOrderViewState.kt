package ru.quarevio

/**
 * The create-order screen's state, replaced by copy. [data] is what the screen renders: the wizard to start
 * (once the duplicate check let it show), the toolbar's subtitle and the wizard's progress.
 */
data class CreateOrderViewState(
    val error: CreateOrderError?,
    val isFirstLoading: Boolean,
    val subtitle: String?,
    val serviceId: Int?,
    val projectId: String?,
    val sessionId: String?,
    val accountId: String?,
    val meta: MapParams?,
    val wasReportUserAnswer: Boolean,
    val wasReportSecondAnswer: Boolean,
    val slideNumber: Int,
    val createdOrderInfo: CreatedOrderInfo?,
    val showWizard: Boolean,
    val isLoading: Boolean,
    val wizardMode: Boolean,
    val canHandleBack: Boolean,
) : RenderableState<CreateOrderViewState.Data, CreateOrderParams> {
    override val isScreenLoading: Boolean get() = isFirstLoading && !showWizard

    override fun render(params: CreateOrderParams): Data = Data(
        if (showWizard) CreateOrderWizardStartBundle(serviceId, params.serviceName, params.serviceName, params.sessionId, params.profileId) else null,
        subtitle?.let { CreateOrderProfilesButtonState.Subtitle(it) } ?: CreateOrderProfilesButtonState.None,
        error?.slideId?.takeIf { it > 0 && slideNumber >= 0 }?.let { slideNumber * 100 / it } ?: 0,
    )

    data class Data(
        val wizardBundle: CreateOrderWizardStartBundle?,
        val profilesCount: CreateOrderProfilesButtonState,
        val wizardProgress: Int,
    )
}
