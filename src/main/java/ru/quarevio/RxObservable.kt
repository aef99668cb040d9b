package ru.quarevio

/** RxJava 1's observable, under the name AppActivity gives it. */
typealias RxObservable<T> = rx.Observable<T>
