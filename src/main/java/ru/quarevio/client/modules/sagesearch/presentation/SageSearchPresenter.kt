/*
 * Drives a search screen that turns typed text into a suggestion list and sends chosen hits to
 * order creation or profile screens. Text changes go through loadSuggest, which cancels any
 * pending request, waits 300 ms, fetches hits and tags, stores them and renders them through
 * showSuggests. The find button and the no-match item go through loadSuitableResult, whose first
 * hit handleSuggestHit routes on. Both loaders share suggestJob, so a newer request cancels the
 * older one, and both update restriction, which blocks the find button while it holds an error
 * code. The results, tags, restriction and query are saved to and restored from a Bundle, so
 * onStart can redraw cached hits instead of showing a spinner.
 */
package ru.quarevio.client.modules.sagesearch.presentation

import android.os.Bundle
import ru.quarevio.ActivityRouter
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsEvents
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorData
import ru.quarevio.LexicalPresenter
import ru.quarevio.ResourceProvider
import ru.quarevio.SageHeaderListItem
import ru.quarevio.SageHitListItem
import ru.quarevio.SageSearchActions
import ru.quarevio.SageSearchArgs
import ru.quarevio.SageSearchInput
import ru.quarevio.SageSearchInteractorContract as SageSearchRepository
import ru.quarevio.SageSearchView
import ru.quarevio.SageTagsListItem
import ru.quarevio.SuitableResultHandler
import ru.quarevio.perform as execute
import ru.quarevio.replaceAll as setAll
import ru.quarevio.client.R
import ru.quarevio.client.modules.sagesearch.data.SageSearchListItem
import ru.quarevio.client.networking.commands.graphql.sage.data.SageHit
import ru.quarevio.client.networking.commands.graphql.sage.data.SageSubmitValidation
import ru.quarevio.client.networking.commands.graphql.sage.data.SageTag
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.errortracker.data.ErrorView

class SageSearchPresenter(
        view: SageSearchView,
        router: ActivityRouter,
        private val suggestRepository: SageSearchRepository,
        private val args: SageSearchArgs,
        private val searchView: SageSearchView,
        private val resources: ResourceProvider,
        private val loader: LexicalPresenter,
        private val errorDataSource: ErrorHandler,
        private val analytics: Analytics,
        private val eventLogger: AnalyticsTracker,
) : BasePresenter<SageSearchView, ActivityRouter>(view, router), SageSearchActions, SageSearchInput {

  /**
   * Holds the last hits from the repository. Each successful suggest load replaces them, and they
   * serve as the fallback list when a response no longer fits the field.
   */
  private val results = mutableListOf<SageHit>()
  private val tags = mutableListOf<SageTag>()
  /**
   * Launches run on the main dispatcher under a SupervisorJob, so one failed request does not stop
   * later launches. The scope is cancelled in onDestroy.
   */
  private val scope = CoroutineLauncher { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

  /**
   * Holds whichever request was launched last, suggest or suitable-result. Each loader cancels it
   * before starting, so only one is in flight.
   */
  private var suggestJob: Job? = null
  /**
   * Holds the validation from the latest response that carried an error code, or null. While it
   * has a code, onFindButtonClicked does not start a lookup.
   */
  private var restriction: SageSubmitValidation? = null
  private var currentQuery = args.query
  /**
   * Fixed at construction. With no city, an empty hit list still goes to the list branch of
   * showSuggests, and the query is shown as a header.
   */
  private val noCityChosen = args.cityId == null

  /**
   * Analytics is tracked even for an empty query; the empty check returns only afterwards.
   */
  override fun onFindButtonClicked() {
    eventLogger.track(ClickhouseEvent.FindButtonClickedEvent(
            args.projectId.orEmpty(),
            isEligibleForSearch(),
            currentQuery, currentQuery.length, results.size))
    if (currentQuery.isEmpty()) return
    // Only an unrestricted state triggers a lookup. shouldDisplayRestrict makes that lookup also
    // refresh the restriction and redraw the cached list.
    when (restriction?.errorCode) {
      null -> loadSuitableResult(shouldDisplayRestrict = true)
      else -> Unit
    }
  }

  override fun onCallClicked() {
    // With no phone for the city, the click is ignored.
    val phoneNumber = suggestRepository.cityPhone ?: return
    router.callPhone(phoneNumber.callValue)
  }

  override fun onFewProjectsExist(cityName: String, projectNames: List<String>) {
    view.execute { showCityPicker(cityName, projectNames) }
  }

  override fun onSnowWhiteItemClicked() {
    eventLogger.track(ClickhouseEvent.ServiceSearchShowShiteSelectedEvent(
            args.projectId.orEmpty(),
            isEligibleForSearch(),
            currentQuery, currentQuery.length, results.size))
    view.execute { setLoadingIndicator(true) }
    // The callback runs only when the lookup returns no hits. It opens order creation with
    // NO_SERVICE_ID and the typed text as both name and report query.
    loadSuitableResult {
      router.goToSearchCreateOrder(PServiceInfo(NO_SERVICE_ID, currentQuery, currentQuery, true, ""))
    }
  }

  override fun onSearchTextChanged(text: String) {
    // The clear icon follows the raw text even when the early return below fires.
    view.execute { if (args.isDialog) setClearIconVisible(text.isNotEmpty()) else searchView.setClearIconVisible(text.isNotEmpty()) }
    // Repeated notifications with the same text do not start a second request.
    if (text == currentQuery) return
    currentQuery = text
    loadSuggest(text)
  }

  override fun onClearSearchClicked() {
    eventLogger.track(ClickhouseEvent.ServiceSearchClearedEvent(
            args.projectId.orEmpty(),
            isEligibleForSearch(),
            currentQuery, currentQuery.length, results.size))
    if (args.isDialog)
      view.execute { resetSearch(false) }
    else
      searchView.resetSearch(false)
    // Cleared before loadSuggest, so an empty query is requested and the comparisons in
    // loadSuggest see the empty field.
    currentQuery = ""
    view.execute { setLoadingIndicator(false) }
    loadSuggest(currentQuery)
  }

  override fun displayHint() = displayHint(fromDictionary = true)

  private fun displayHint(fromDictionary: Boolean) {
    view.execute {
      // The order of priority is an explicit args hint, then the dictionary text, then the plain
      // resource. For example, a null args.hint with fromDictionary false yields
      // sage_search_search_line_hint.
      val hint = when {
        !args.hint.isNullOrEmpty() -> args.hint
        fromDictionary -> loader.getText(R.string.lexical_specialists)
        else -> resources.getString(R.string.sage_search_search_line_hint)
      }
      setHint(hint)
    }
  }

  override fun onErrorRetryClicked() {
    view.execute {
      hideValidation()
      loadSuggest(currentQuery)
    }
  }

  override fun onBackPressed() {
    view.execute { close() }
    if (!args.isDialog) searchView.clearFocus()
    suggestRepository.resetSearch()
    super.onBackPressed()
  }

  override fun onRestoreInstanceState(bundle: Bundle) {
    // Missing keys leave the lists untouched. A missing query becomes the empty string, which
    // makes actualFirstLoad in onStart false unless args.query is also empty.
    bundle.getParcelableArrayList<SageHit>(KEY_SAGE_RESULT)?.let { results.setAll(it) }
    bundle.getParcelableArrayList<SageTag>(KEY_SAGE_TAGS)?.let { tags.setAll(it) }
    restriction = bundle.getParcelable(KEY_SAGE_RESTRICT)
    currentQuery = bundle.getString(KEY_CURRENT_QUERY, "")
  }

  override fun onSaveInstanceState(bundle: Bundle) {
    bundle.putParcelableArrayList(KEY_SAGE_RESULT, ArrayList(results))
    bundle.putParcelableArrayList(KEY_SAGE_TAGS, ArrayList(tags))
    bundle.putParcelable(KEY_SAGE_RESTRICT, restriction)
    bundle.putString(KEY_CURRENT_QUERY, currentQuery)
  }

  override fun onStart() {
    loader.setSearchActive(false)

    // True only when the query is still the one from args and nothing is cached. In that case a
    // spinner is shown instead of the stored hits being redrawn.
    val actualFirstLoad = currentQuery == args.query && results.isEmpty()
    // Always refreshes, even when cached hits are redrawn just below.
    loadSuggest(currentQuery)
    if (args.isDialog) {
      view.execute {
        setQuery(currentQuery)
        setClearIconVisible(currentQuery.isNotEmpty())
        showLoader()
      }
      // Without a project id, the fallback hint is set at once instead of a dictionary being
      // loaded.
      args.projectId?.let { suggestRepository.loadDictionary(it) }
          ?: displayHint(fromDictionary = false)
    }
    if (actualFirstLoad) {
      view.execute { setLoadingIndicator(true) }
    } else {
      showSuggests(currentQuery, results, tags, shouldDisplayHeader = true)
    }

    analytics.log(AnalyticsEvents.SearchShown(args.projectId))
    eventLogger.track(ClickhouseEvent.PageServiceSearchShownEvent(args.projectId.orEmpty(),
            isColdStart = isEligibleForSearch()
    ))

    // Project count is checked only on a true first load with no project.
    if (actualFirstLoad && args.projectId == null) {
      suggestRepository.checkProjectsCount()
    }
    // A pending service closes the screen and opens order creation. Nulling it stops a later
    // onStart from repeating the jump.
    args.pendingService?.let { service ->
      view.execute { close() }
      router.goToSearchCreateOrder(service)
      args.pendingService = null
    }
  }

  override fun onStop() {
    // Reverses the false set in onStart.
    loader.setSearchActive(true)
    clearFocus()
    loader.release()
  }

  private fun clearFocus() =
          if (args.isDialog) view.execute { clearFocus() } else searchView.clearFocus()

  override fun onSuggestSelected(hit: SageHit) {
    clearFocus()
    // One-based position for analytics. A hit missing from results gives 0, because indexOf
    // returns -1.
    val position = results.indexOf(hit) + 1
    eventLogger.track(ClickhouseEvent.ServiceSearchSuggestSelectedEvent(
            args.projectId.orEmpty(),
            isEligibleForSearch(),
            currentQuery, currentQuery.length, results.size,
            hit.firstEntity?.kind?.apiValue.orEmpty(), position, hit.text
    ))
    // changeQuery true makes the reported query the hit text rather than the typed text.
    handleSuggestHit(hit = hit, oldQuery = currentQuery, changeQuery = true)
  }

  override fun onTagClicked(tag: SageTag) {
    eventLogger.track(ClickhouseEvent.SageSearchTagClicked(
            args.projectId.orEmpty(),
            isEligibleForSearch(),
            currentQuery, currentQuery.length,
            tag.text, tags.size
    ))
    // Only sets the field text; any new search comes from onSearchTextChanged.
    if (args.isDialog)
      view.execute { setQuery(tag.text) }
    else
      searchView.setQuery(tag.text)
  }

  /**
   * For example, args.isRestricted false and a query the repository deems long enough give true.
   */
  private fun isEligibleForSearch() =
          !args.isRestricted && suggestRepository.isQueryLongEnough(currentQuery)

  private fun loadSuggest(query: String) {
    // On failure, the error is reported and an error header replaces the spinner.
    val errorHandler = CoroutineExceptionHandler { _, error ->
      errorDataSource.report(error, ErrorView.FULL_SCREEN, getScreenName())
      view.execute {
        setLoadingIndicator(false)
        showHeader(resources.getString(R.string.sage_search_error), false)
      }
    }
    suggestJob?.cancel()
    suggestJob = scope.launch(errorHandler) {
      // Typing again within 300 ms cancels this job before the request is sent, so only the last
      // pause triggers a load.
      delay(300)// throttle requests
      val response =
              suggestRepository.loadSuggests(query, args.projectId, args.profileId)
      view.execute {
        setLoadingIndicator(false)
      }

      val errorCode = response.validation.errorCode
      // A validation error stops here: hits and tags are not stored and the list is not redrawn.
      if (errorCode != null) { //wrong input state
        restriction = response.validation
        view.execute { displayForbiddenService(errorCode) }
        return@launch
      } else {
        restriction = null
      }
      // Compares the requested query with the field now. If the request was "plumb" and the field
      // is now "plumber", hits containing "plumber" are kept, or the previous results if none
      // match. Request "plumber" with field "plumb" uses all hits. Field "paint" keeps the
      // previous results.
      val suggests = if (currentQuery == query || query.startsWith(currentQuery, ignoreCase = true)) {
        // field holds the requested query or a shortened form of it
        response.hits
      } else if (currentQuery.startsWith(query, ignoreCase = true)) {
        // field was extended while loading: keep the hits that still match it
        response.hits.filter { it.text.contains(currentQuery, ignoreCase = true) }.ifEmpty { results.toList() }
      } else {
        // if new state of search field does not satisfy current hits, show current hits
        results.toList()
      }
      val tags = response.tags
      // The stored hits are always the raw response, even when the shown list was filtered or
      // taken from earlier results.
      results.setAll(response.hits)
      this@SageSearchPresenter.tags.setAll(tags)
      analytics.log(AnalyticsEvents.SuggestedProjects(suggests
              .mapNotNull { it.entities.firstOrNull()?.id }))
      // A header is allowed only when the response had no validation errors.
      showSuggests(query, suggests, tags, shouldDisplayHeader = response.validation.errors.firstOrNull() == null)
      view.execute { setLoadingIndicator(false) }
    }
  }

  private fun showSuggests(query: String,
                           suggests: List<SageHit>,
                           tags: List<SageTag>,
                           shouldDisplayHeader: Boolean) {
    when {
      // With a city chosen and no hits, a nothing-found header replaces the list. The variant with
      // a call button is used only when the city has a phone.
      !noCityChosen && suggests.isNullOrEmpty() -> {

        val showCallButton = suggestRepository.cityPhone != null
        view.execute {
          when {
            showCallButton -> showHeader(resources.getString(R.string.sage_search_no_search_results_found), true)
            else -> showHeader(resources.getString(R.string.sage_search_no_search_results_found_without_phone), false)
          }
        }
      }

      else -> {
        // A header with the query appears only when no city is chosen.
        val showHeader = if (noCityChosen) query else null
        val listItems = ArrayList<SageSearchListItem>()
        if (tags.isNotEmpty()) listItems.add(SageTagsListItem(tags))
        suggests.forEach { listItems.add(SageHitListItem(it)) }
        // An empty hit list also counts, so the header can appear on its own.
        val hasServiceHit = suggests.isEmpty() || suggests.any { it.firstEntity?.kind == SageHit.Kind.SERVICE }
        if (!showHeader.isNullOrEmpty() && hasServiceHit && shouldDisplayHeader) {
          // the header goes before the first profile hit, unless that hit opens the list
          val profileIndex = suggests.indexOfFirst { it.firstEntity?.kind == SageHit.Kind.PROFILE }
                  .takeIf { it in 1 until suggests.size }
          // For hits [SERVICE, SERVICE, PROFILE] the index is 2; with a tags item first, the
          // header goes at 3. If the first profile is at 0 or absent, the header goes after all
          // hits.
          val position = profileIndex ?: suggests.size
          listItems.add(if (tags.isNotEmpty()) position + 1 else position, SageHeaderListItem(showHeader))
        }
        // Tracked for every list render, including the cached redraw in onStart.
        eventLogger.track(ClickhouseEvent.ServiceSearchSuggestsShown(
                args.projectId.orEmpty(),
                isEligibleForSearch(),
                query, query.length, suggests.size))
        view.execute {
          setLoadingIndicator(false)
          showSuggestions(listItems)
        }
      }
    }
  }

  private fun loadSuitableResult(shouldDisplayRestrict: Boolean = false, noResultCallback: () -> Unit = {}) {
    view.execute { setLoadingIndicator(true) }
    // Failures go to SuitableResultHandler, which also receives the no-result callback.
    val errHandler = SuitableResultHandler(this, noResultCallback)

    suggestJob?.cancel()
    suggestJob = scope.launch(errHandler) {
      // Captured at launch, so the reported old query is the one requested even if the field
      // changes before the response.
      val query = currentQuery
      val response =
              suggestRepository.loadSuitableResult(query, args.projectId, args.profileId)
      clearFocus()
      view.execute { setLoadingIndicator(false) }

      val firstHit = response.hits.firstOrNull()
      // Only the find-button path updates restriction here. The routing below runs whether or not
      // a restriction was found.
      if (shouldDisplayRestrict) {
        val validation = response.validation
        val code = validation.errorCode
        if (code != null) {
          this@SageSearchPresenter.restriction = validation
          view.execute { displayForbiddenService(code) }
        } else {
          restriction = null
          showSuggests(currentQuery, results, tags, shouldDisplayHeader = validation.errors.firstOrNull() == null)
        }
      }

      // The first hit is taken without a user choice. changeQuery false keeps the typed query for
      // reporting.
      if (firstHit != null)
        handleSuggestHit(firstHit, query, changeQuery = false)
      else
        noResultCallback()
    }
  }

  private fun handleSuggestHit(hit: SageHit, oldQuery: String, changeQuery: Boolean) {
    val firstEntity = hit.firstEntity

    when (firstEntity?.kind) {
      SageHit.Kind.SERVICE -> {
        val newQuery = hit.text
        // A non-numeric id ends the handling with no navigation.
        firstEntity.id.toIntOrNull()?.let { serviceId ->
          val projectName = firstEntity.project.firstOrNull()

          val queryForReport = if (changeQuery) newQuery else oldQuery
          val service = PServiceInfo(serviceId, newQuery, queryForReport, true, projectName)
          router.goToSearchCreateOrder(service)
        }
      }
      SageHit.Kind.PROFILE -> {
        // Only profile entities are kept. Exactly one opens that profile with its first project or
        // an empty string; otherwise the profiles screen gets all their ids.
        val profileIds = hit.entities.filter { it.kind == SageHit.Kind.PROFILE }
        val singleProfile = profileIds.singleOrNull()
        if (singleProfile != null) {
          router.goToProfileWithContext(singleProfile.id, singleProfile.project.firstOrNull().orEmpty())
        } else {
          router.goToProfiles(profileIds.map { it.id })
        }
      }
      else -> ErrorLogger.log(IllegalStateException("Not supported response type ${firstEntity?.kind}."))
    }
  }

  override fun hideKeyboard() = clearFocus()

  /**
   * Returns a lambda that ignores its data.
   */
  override val errorData: (ErrorData) -> Unit get() = {}

  override fun getErrorHandler(): ErrorHandler = errorDataSource

  /**
   * Cancels any suggest or suitable-result job still running.
   */
  override fun onDestroy() {
    scope.cancel()
  }

  companion object {

    private const val KEY_SAGE_RESULT = "KEY_SAGE_RESULT"
    private const val KEY_SAGE_TAGS = "KEY_SAGE_TAGS"
    private const val KEY_SAGE_RESTRICT = "KEY_SAGE_RESTRICT"
    private const val KEY_CURRENT_QUERY = "KEY_CURRENT_QUERY"

    /**
     * Service id for the no-match order opened from onSnowWhiteItemClicked.
     */
    private const val NO_SERVICE_ID = 99999
  }

  override fun getScreenName() = "SageSearch"
}
