package ru.quarevio

/** The rubricator blocks of the selected city, from the server. */
interface RubricatorRemoteDataSource {
    fun loadRubricator(onSuccess: (result: List<MainBlock.RubricatorBlock>) -> Unit, onError: (throwable: Throwable) -> Unit)
}
