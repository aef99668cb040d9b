package ru.quarevio.client.repository.recommendations

import ru.quarevio.Result2

// Default callback that ignores the result
object RecommendationsRepositoryExecute : (Result2<*>) -> Unit {

    /**
     * Does nothing for both Success and Failure. Being an object, one instance serves every
     * caller.
     */
    override fun invoke(result: Result2<*>) {
    }
}
