package ru.quarevio

/** A slide's picture (a phone's and the full one) and its prices, as the player shows them above the slide. */
class SlideData(val slideImageMobile: String?, val slideImage: String?, val priceMarketer: String?, val priceSold: String?)
