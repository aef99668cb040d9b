package ru.quarevio

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Proxy

/**
 * Hands each call of [type]'s members on to [target] on the main thread, where it may touch the screen: the chats
 * repository reports from its socket's and its own threads. The members return nothing.
 */
fun <T : Any> onMainThread(type: Class<T>, target: T): T {
    val main = Handler(Looper.getMainLooper())
    return type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        if (method.declaringClass == Any::class.java) return@newProxyInstance when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            else -> method.invoke(target, *(args ?: emptyArray()))
        }
        val call = { method.invoke(target, *(args ?: emptyArray())) }
        if (Looper.myLooper() == Looper.getMainLooper()) call() else main.post { call() }
        null
    })
}
