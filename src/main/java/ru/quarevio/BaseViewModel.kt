package ru.quarevio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The wizard host's view model base: one state replaced by copy in [state], one-off [eventsLiveData] and
 * screen [effects], and work launched in the view model's scope. A failure that no handler of its own takes
 * goes to the error handler and shows the full-screen error ([errorScreen]) until [hideErrorScreenKeepData].
 */
abstract class BaseViewModel(
    protected val router: NavigationRouter,
    private val errorHandler: ErrorHandler,
) : ViewModel() {

    val state: MutableLiveData<Any> by lazy { MutableLiveData<Any>(provideInitialState()) }
    val eventsLiveData = LiveEvent<ViewEvent>()
    val effects = LiveEvent<ViewEffect>()
    val errorScreen = MutableLiveData<Throwable?>()

    val currentState: Any get() = state.value!!

    abstract fun provideInitialState(): Any

    /** Runs once, when the screen first shows the view model. */
    open fun initialize() {}

    private var started = false

    /** Initializes the view model the first time its screen is made. */
    fun start() {
        if (!started) {
            started = true
            initialize()
        }
    }

    open fun onRetryRequested() {}

    open fun onErrorRetried() {}

    fun hideErrorScreenKeepData() {
        errorScreen.value = null
    }

    private val failureHandler = CoroutineExceptionHandler { _, e ->
        errorHandler.handle(e)
        errorScreen.postValue(e)
    }

    fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(failureHandler + context, block = block)
}
