/*
 * Creates an AddPhotoFragment and puts the given order id in its arguments bundle under the key
 * ORDER_ID.
 */
package ru.quarevio.client.modules.activities

import android.os.Bundle
import ru.quarevio.AddPhotoFragment
import ru.quarevio.Function0

class GoToAddPhotoFromOrderDetails1(val orderId: String) : Function0<Any> {
  override fun invoke(): Any {
    val args = orderId
    return AddPhotoFragment().apply {
      arguments = Bundle().apply { putString("ORDER_ID", args) }
    }
  }
}
