package ru.quarevio

typealias CountdownTimerRepository2 = CountdownTimerRepository
