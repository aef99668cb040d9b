package ru.quarevio

import java.util.concurrent.Callable
import rx.Observable
import rx.Subscriber

/** Emits what the callable returns, then completes; its exception is the error. */
class CallableOnSubscribe<T>(private val callable: Callable<T>) : Observable.OnSubscribe<T> {
    override fun call(subscriber: Subscriber<in T>) {
        try {
            subscriber.onNext(callable.call())
            subscriber.onCompleted()
        } catch (e: Exception) {
            subscriber.onError(e)
        }
    }
}
