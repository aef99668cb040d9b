package ru.quarevio

import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Scheduler
import rx.Subscriber
import rx.internal.operators.OperatorDelay

/** Hands each value on after the window in which a second back press closes the app, on [scheduler]. */
class SchedulerOperator<T>(scheduler: Scheduler) : Observable.Operator<T, T> {
    private val delay = OperatorDelay<T>(EXIT_WINDOW_MS, TimeUnit.MILLISECONDS, scheduler)

    override fun call(child: Subscriber<in T>): Subscriber<in T> = delay.call(child)

    companion object {
        const val EXIT_WINDOW_MS = 2000L
    }
}
