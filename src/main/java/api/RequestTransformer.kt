package api

/** Turns a request's raw data into the value sent with it (a signature). */
fun interface RequestTransformer {
    fun sign(key: String): String
}
