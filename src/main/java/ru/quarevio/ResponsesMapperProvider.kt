package ru.quarevio

import javax.inject.Provider

/** The order's recommendations, from the responses tab's dependencies. */
class ResponsesMapperProvider(private val dependencies: ResponsesDependencies) : Provider<OrderRecommendationsRepository> {
    override fun get(): OrderRecommendationsRepository = dependencies.recommendationsRepository()
}
