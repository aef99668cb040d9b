package ru.quarevio

/** The rubricator blocks of the selected city, from the server. */
interface RubricatorRemoteDataSource {
    /** The name of the city whose rubricator it loads. */
    val cityName: String

    fun loadRubricator(onSuccess: (result: List<MainBlock.RubricatorBlock>) -> Unit, onError: (throwable: Throwable) -> Unit)
}
