/*
 * Drives a map address suggestion screen. On start it shows the prefilled answers as recent items
 * unless a search value already exists. Each text change restarts a debounced search that passes
 * the matching answers and the repository results to the mapper. Picking a suggestion stores it
 * and puts its text in the field. Submit closes the view with a true result, then resolves the
 * suggestion's key to coordinates for analytics. Coroutines run on the main dispatcher in a
 * supervised scope that is cancelled in onStop.
 */
package ru.quarevio.android.wizard.impl.mapsuggest.presentation

import android.os.Bundle
import android.os.Parcelable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.json.JSONObject
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorReporter
import ru.quarevio.MapSuggestAnalytics
import ru.quarevio.MapSuggestContext
import ru.quarevio.MapSuggestMapper
import ru.quarevio.MapSuggestPresenterContract
import ru.quarevio.MapSuggestRepository
import ru.quarevio.MapSuggestView
import kotlinx.coroutines.SupervisorJob
import ru.quarevio.Suggest
import ru.quarevio.android.wizard.api.map.WizardMapSuggestType

internal class MapSuggestPresenter(
  private val view: MapSuggestView,
  private val repository: MapSuggestRepository,
  private val args: MapSuggestContext,
  private val errorReporter: ErrorReporter,
  private val mapper: MapSuggestMapper,
  private val analytics: MapSuggestAnalytics,
  ) : MapSuggestPresenterContract {

  /**
   * Any failure in a launched coroutine closes the view with a false result and is reported; the
   * abort is logged only while sessionQuery is set.
   */
  private inner class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      view.ifAdded { it.closeWithResult(false) }
      sessionQuery?.let { analytics.onSearchAborted(args.sessionId, it) }
      errorReporter.report(exception)
    }
  }

  private val exceptionHandler = ExceptionHandler()

  /**
   * SupervisorJob keeps one failed coroutine from cancelling the others in the scope.
   */
  private val scope = CoroutineLauncher {
    CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.Main)
  }

  /**
   * Set by each debounced search and cleared in onStop, so an abort never carries a query from an
   * earlier session.
   */
  private var sessionQuery: String? = null
  private var searchValue: String? = args.initialSearchValue
  private var searchJob: Job? = null
  private var chosenSuggest: Suggest? = null

  override fun onStart() {
    repository.loadRecent(args.recentKey)
    view.ifAdded {
      if (searchValue.isNullOrEmpty()) {
        val recentItems = mapper.map(args.answers, emptyList())
        it.showItems(recentItems)
      }
      it.setSearchText(searchValue)
    }
    analytics.onOpen(args.sessionId)
  }

  override fun onStop() {
    sessionQuery = null
    repository.cancel()
    CoroutineLauncher.cancel(scope)
  }

  override fun onSearchValueChanged(value: String) {
    // Loading is cleared only when the value matches none of the chosen suggestion's texts; with
    // no choice, every comparison is against null and so is true.
    if (chosenSuggest?.title != value && chosenSuggest?.searchText != value && chosenSuggest?.payload != value) {
      view.ifAdded { it.setLoading(false) }
    }

    // With keystrokes 100 ms apart, each one cancels the previous job inside its 300 ms delay, so
    // only the last one reaches the search.
    searchJob?.cancel()
    searchJob = CoroutineLauncher.launch(scope) {
      delay(300)
      searchValue = value
      // Answers with null text never match.
      val recentItems = args.answers.filter { it.text?.contains(value, ignoreCase = true) == true }
      sessionQuery = value
      val items = repository
        .search(value)
        .let { mapper.map(recentItems, it) }

      analytics.onSearchStarted(args.sessionId, query = value)

      view.ifAdded {
        it.showItems(items)
        // The search of a picked suggestion's text is over: its submit can be pressed.
        it.setLoading(false)
      }
    }
  }

  override fun onDefaultMapSuggestClicked(suggest: Suggest) {
    chosenSuggest = suggest
    view.ifAdded {
      it.setLoading(true)
      // A payload that parses as a JSON object puts searchText or title into the field; any other
      // payload is shown as it is.
      val searchQuery = try {
        JSONObject(suggest.payload) // потому что если payload - просто строка, то JSONObject ругается
        suggest.searchText ?: suggest.title
      } catch (_: Exception) {
        suggest.payload
      }

      it.setSearchText(searchQuery)
    }
  }

  override fun onRecentAddressSuggestItemClicked(latitude: Double, longitude: Double, precision: Int) {
    // The coordinates must equal an answer's exactly, otherwise the click is ignored.
    val answer = args.answers
      .firstOrNull { it.coordinates.latitude == latitude && it.coordinates.longitude == longitude } ?: return

    analytics.onCoordinatesChosen(args.sessionId, latitude, longitude, precision)
    analytics.onSuggestChosen(args.sessionId, answer.text.orEmpty(), answer.coordinates.copy())
    view.ifAdded { it.close() }
  }

  override fun onSubmitClicked() {
    val suggest = chosenSuggest ?: return view.ifAdded { it.close() }

    // The result is delivered before resolving; if the key resolves to null, the view closes
    // without the chosen event.
    view.ifAdded { it.closeWithResult(true) }
    CoroutineLauncher.launch(scope) {
      val coordinates = repository.resolve(suggest.key) ?: return@launch view.ifAdded { it.close() }
      // Other types prefix the title unless the resolved text already contains it: title "Cafe"
      // and text "Main St 5" give "Cafe, Main St 5".
      val analyticsQuery = when(suggest.type) {
        WizardMapSuggestType.TOPONYM -> suggest.payload
        else -> {
          if (coordinates.text?.contains(suggest.title) == true) {
            coordinates.text
          } else {
            "${suggest.title}, ${coordinates.text}"
          }
        }
      }

      analytics.onSuggestChosen(args.sessionId, analyticsQuery ?: "", coordinates)
      view.ifAdded { it.close() }
    }
  }

  override fun onCloseButtonClicked() {
    view.ifAdded { it.close() }
  }

  private fun MapSuggestView.ifAdded(body: (MapSuggestView) -> Unit) {
    if (isAdded) {
      body(this)
    }
  }

  override fun onSaveInstanceState(bundle: Bundle) {
    chosenSuggest?.let { bundle.putParcelable(KEY_LAST_CHOSEN_SUGGEST, it) }
  }

  override fun onRestoreInstanceState(bundle: Bundle) {
    // A missing key or a value of another type leaves chosenSuggest null.
    chosenSuggest = bundle.getParcelable<Parcelable>(KEY_LAST_CHOSEN_SUGGEST) as? Suggest
  }

  companion object {
    private const val KEY_LAST_CHOSEN_SUGGEST = "key_last_chosen_suggest"
  }
}
