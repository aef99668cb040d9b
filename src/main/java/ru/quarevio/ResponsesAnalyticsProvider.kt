package ru.quarevio

import javax.inject.Provider

/** The order's publishing, from the responses tab's dependencies. */
class ResponsesAnalyticsProvider(private val dependencies: ResponsesDependencies) : Provider<ChangeOrderPublishUseCase> {
    override fun get(): ChangeOrderPublishUseCase = dependencies.changeOrderPublishUseCase()
}
