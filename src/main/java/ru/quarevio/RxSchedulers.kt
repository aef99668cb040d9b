package ru.quarevio

import rx.Scheduler
import rx.schedulers.Schedulers

/** The scheduler that timed work runs on. */
object RxSchedulers {
    fun defaultScheduler(): Scheduler = Schedulers.computation()
}
