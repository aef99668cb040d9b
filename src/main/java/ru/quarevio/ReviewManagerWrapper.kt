package ru.quarevio

/** The review manager that NativeAppReviewActivity requests the review with and then launches its flow with. */
class ReviewManagerWrapper(val manager: ReviewManagerImpl)
