package ru.quarevio

import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Scheduler

/** Lets a search through only once typing pauses for 300 ms, timed on the given scheduler. */
class SearchRequestWrapper<T>(private val scheduler: Scheduler) : Observable.Transformer<T, T> {
    override fun call(requests: Observable<T>): Observable<T> =
        requests.debounce(300, TimeUnit.MILLISECONDS, scheduler)
}
