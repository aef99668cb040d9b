/*
 * Base for screen view models that keep one screen state in LiveData and emit one-shot view
 * events. initializeState must run first; until then, requireState, resolveErrorType and
 * handleError throw because the state is null. Coroutines started with launchWork run in
 * viewModelScope with a shared handler. That handler turns uncaught failures into a full-screen
 * error state through the error tracker, which also receives the screen name and a callback built
 * from the current state. The lifecycle overrides only call their defaults, and onMessage is
 * empty.
 */
package ru.quarevio.client.core.mvvm

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.quarevio.DialogBuilder
import ru.quarevio.DialogEvent
import ru.quarevio.DialogResult
import ru.quarevio.ErrorData
import ru.quarevio.ErrorState
import ru.quarevio.ErrorTracker
import com.hadilq.liveevent.LiveEvent
import ru.quarevio.ScreenPayload
import ru.quarevio.ScreenState
import ru.quarevio.ViewEvent
import ru.quarevio.ViewState
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

abstract class BaseViewModel<Payload : ScreenPayload, State : ViewState<Payload>> : ViewModel(),
    ScreenState,
    DefaultLifecycleObserver {

    private val stateLiveData = MutableLiveData<State>()
    private val eventsLiveEvent = LiveEvent<ViewEvent>()

    val stateObservable: LiveData<State> = stateLiveData
    val eventsObservable: LiveEvent<ViewEvent> = eventsLiveEvent

    protected abstract val errorTracker: ErrorTracker
    protected abstract val errorScreenName: String?

    protected abstract fun createErrorAction(state: State): (ErrorData) -> Unit

    protected abstract fun onStateInitialized()

    protected abstract fun createDefaultState(): State

    /**
     * postValue may be called from any thread; observers receive the event later on the main
     * thread.
     */
    protected fun postEvent(event: ViewEvent) {
        eventsLiveEvent.postValue(event)
    }

    protected fun launchWork(
        context: CoroutineContext? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // The handler comes first in the sum, so a passed context carrying its own
        // CoroutineExceptionHandler replaces it, since the right-hand element with the same key
        // wins.
        return viewModelScope.launch(exceptionHandler + (context ?: EmptyCoroutineContext), block = block)
    }

    protected fun setState(state: State) {
        // Setting value directly must happen on the main thread and notifies active observers at
        // once, as does sendEvent.
        stateLiveData.value = state
    }

    protected fun sendEvent(event: ViewEvent) {
        eventsLiveEvent.value = event
    }

    fun postCommand(builder: DialogBuilder) {
        postEvent(DialogEvent(builder))
    }

    /**
     * The callback handed to the tracker is built from the state at call time.
     */
    protected fun resolveErrorType(throwable: Throwable, view: ErrorView): ErrorType {
        return errorTracker.getErrorType(
            throwable = throwable,
            view = view,
            from = errorScreenName,
            callback = createErrorAction(requireState())
        )
    }

    fun handleError(throwable: Throwable) {
        val type = resolveErrorType(throwable, ErrorView.FULL_SCREEN)
        // The unchecked cast relies on withErrorState returning the subclass's own State type.
        val state = requireState().withErrorState(
            errorState = ErrorState(
                errorType = type,
                error = throwable
            )
        ) as State
        setState(state)
    }

    protected fun requireState(): State {
        // Throws IllegalArgumentException with this message while no state has been set.
        return requireNotNull(stateLiveData.value) { "State must be initialized" }
    }

    fun initializeState(state: State?) {
        // Only the first call has effect; for example, calling initializeState(null) twice creates
        // the default once.
        if (stateLiveData.value != null) {
            return
        }
        val resolvedState = state ?: createDefaultState()
        stateLiveData.value = resolvedState
        // onStateInitialized runs only for a freshly created default state, never for a state
        // passed in.
        if (state == null) {
            onStateInitialized()
        }
    }

    override fun onMessage(resultKey: String, result: DialogResult) {
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    // Routes uncaught coroutine failures into the full-screen error state.
    private inner class CoroutineErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // viewModelScope runs on the main dispatcher, so handleError's setState happens on the
            // main thread whichever thread failed.
            viewModelScope.launch { handleError(exception) }
        }
    }

    /**
     * One handler instance serves every coroutine started through launchWork.
     */
    private val exceptionHandler: CoroutineErrorHandler = CoroutineErrorHandler()
}
