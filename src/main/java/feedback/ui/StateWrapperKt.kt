/*
 * Two factories wrap a Compose MutableState in a StateWrapper, either with no callback or with a
 * given nullable one.
 */
package feedback.ui

import androidx.compose.runtime.MutableState

fun <T> ofState(state: MutableState<T>): StateWrapper<T> = StateWrapper(state, null)
fun <T> ofStateWithCallback(state: MutableState<T>, callback: StateCallback?): StateWrapper<T> = StateWrapper(state, callback)
