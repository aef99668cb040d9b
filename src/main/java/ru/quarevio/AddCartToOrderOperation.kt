package ru.quarevio

/** Adds specialists' profiles (the client's cart) to an order; the reply says whether they were added. */
object AddCartToOrderOperation {
    const val document =
        "mutation AddCartToOrder(\$orderId: ID!, \$addToCartProfiles: [AddToCartProfileInput!]!) { " +
            "addCartToOrder(orderId: \$orderId, addToCartProfiles: \$addToCartProfiles) { result } }"
}
