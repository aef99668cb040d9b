package ru.quarevio

import javax.inject.Provider
import ru.quarevio.client.feature.preset.domain.PresetOrderRepositoryImpl

/** The preset screen's order repository over the paywall's preset order and the host's orders and city. */
class PresetInteractorFactory(
    private val api: Provider<PaywallRepository>,
    private val dependencies: PresetDependencies,
) : Provider<PresetOrderRepository> {
    override fun get(): PresetOrderRepository =
        PresetOrderRepositoryImpl(api.get(), dependencies.ordersRepository(), dependencies.cityStorage())
}
