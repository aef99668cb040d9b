// Backend stand-in for tests and the start: the state of the client data layer (cities, orders,
// profiles, news, search, push sender), each group in its own file.
package server

class DataState {
    val cities = CityTable()
    val search = SearchCatalogue()
    val pushSender = PushSenderState()
    val accounts = AccountState()
    val orders = OrdersState(cities)
    val profiles = ProfilesState()
    val mainBlocks = MainBlocksState()
    val places = GeoPlaces()
}

internal fun registerDataHandlers(registry: GraphQlRegistry) {
    registerCityHandlers(registry)
    registerSearchHandlers(registry)
    registerPushSenderHandlers(registry)
    registerReleaseTestHandlers(registry)
    registerAbTestHandlers(registry)
    registerOrderHandlers(registry)
    registerProfileHandlers(registry)
    registerProfileReviewHandlers(registry)
    registerGeoHandlers(registry)
}
