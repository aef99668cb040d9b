/*
 * Wraps the reviews that ReviewsApi.loadReviews returns.
 */
package ru.quarevio

class ReviewsOnClientResult(val reviews: List<Review>)
