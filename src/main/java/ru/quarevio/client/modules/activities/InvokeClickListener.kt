/*
 * Adapts a callback to View.OnClickListener; each click invokes it and ignores the result.
 */
package ru.quarevio.client.modules.activities

import android.view.View
import kotlin.jvm.functions.Function0

class InvokeClickListener(val callback: Function0<Any>): View.OnClickListener {

    override fun onClick(v: View?) {
        callback.invoke()
    }

}
