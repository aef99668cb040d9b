/*
 * Runs one feedback campaign page by page. It holds the current page's field components and sets
 * their visibility by matching the campaign's SHOW transforms against collected answers. When a
 * button is pressed, it picks the next step from the TRANSITION transforms. setItems loads each
 * page: it first folds the outgoing page's answers into the shared companion list, then
 * re-evaluates visibility. setListener handles each field interaction. Outcomes go to the
 * PagesListener through onPageLoaded or onStart, and scrolls only take effect once bindScroll has
 * supplied a ScrollState.
 */
package feedback.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.ScrollState
import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.FieldResult
import feedback.shared.sdk.api.network.entities.PageResult
import feedback.shared.sdk.api.network.entities.PageType
import feedback.shared.sdk.api.network.entities.Transform
import feedback.shared.sdk.api.network.entities.TransformAction
import feedback.shared.sdk.api.network.entities.TransformData
import feedback.shared.sdk.api.network.entities.TransformRule
import feedback.shared.sdk.api.network.entities.TransformType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CampaignFlowController(
  currentCampaign: Campaign,
  campaignPages: CampaignPages,
  pageResultListener: PagesListener,
  compositeDisposable: CompositeDisposable,
  currentActivityHelper: CurrentActivityHolder,
  propertiesHelper: ResultCache,
  coroutineScope: CoroutineScope
) : ScrollController {
  private val campaign: Campaign = currentCampaign
  private val campaignPages: CampaignPages = campaignPages
  private val listener: PagesListener = pageResultListener
  private val disposables: CompositeDisposable = compositeDisposable
  private val activityHelper: CurrentActivityHolder = currentActivityHelper
  private val propertiesHelper: ResultCache = propertiesHelper
  private val scope: CoroutineScope = coroutineScope

  /**
   * Kept across pages: once a privacy field arrives through setItems, it is re-appended to every
   * later page's field list.
   */
  private var privacyField: BaseFieldComponent? = null
  var scrollState: ScrollState? = null
  private val fields = arrayListOf<BaseFieldComponent>()
  /**
   * Set to 1 only after a URL or DEEPLINK transition; reset passes it into the page result.
   */
  private var navigated = 0

  companion object {
    /**
     * Answers from earlier pages, held in the companion so every instance shares them; setItems
     * appends the outgoing fields' answers and only reset clears it.
     */
    val sharedResults = arrayListOf<FieldAnswer>()
  }

  /**
   * Scrolls relative to the current offset, e.g. value 200 at offset 300 scrolls to 500; does
   * nothing until a state is bound.
   */
  override fun scrollTo(value: Int) {
    scope.launch {
      scrollState?.let { it.scrollTo(it.value + value) }
    }
  }

  override fun bindScroll(state: ScrollState) {
    scrollState = state
  }

  // Re-evaluates the field; a field that was visible and got hidden re-checks the fields it controls
  fun evaluateTransforms(
    fromField: BaseFieldComponent,
    listener: ((Boolean, String) -> Unit)?
  ) {
    // Visibility is captured before re-evaluation so that only a visible-to-hidden change triggers
    // revealTargets, which also fires listener.onSelect for this field.
    val needToReset = fromField.visible
    evaluateField(fromField, listener)
    val evaluated = fromField.visible
    if (needToReset && !evaluated) {
      revealTargets(fromField)
    }
  }

  /**
   * A field becomes visible when any transform targeting it has any scenario whose pairs all
   * match; if no transforms come back for it, results is empty and the field is hidden.
   */
  fun evaluateField(
    fromField: BaseFieldComponent,
    listener: ((Boolean, String) -> Unit)? = null
  ) {
    val allTransforms = campaign.transforms ?: arrayOf()
    val fieldTransforms = TransformUtils.transformsFor(allTransforms, fromField)
    val results = fieldTransforms.map {
      // Rebuilt per transform from earlier pages' answers plus the current fields' answers; union
      // drops duplicates by equality.
      val current = sharedResults.union(TransformUtils.answersOf(fields)).toList()
      val scenarios = TransformUtils.scenariosFor(it, current)
      val results1 = scenarios.map { scenario ->
        val pairs = TransformUtils.pairsFor(scenario, current)
        // all stops at the first false pair, so the listener is called only for pairs evaluated up
        // to and including that one.
        pairs.all {
          val result = pairMatches(it)
          listener?.invoke(result, scenario.id)

          result
        }
      }

      results1.contains(true)
    }

    val evaluated = results.contains(true)
    fromField.visible = evaluated
  }

  /**
   * Re-checks every SHOW target whose scenarios have a condition sourced from this field.
   * Non-button targets go through evaluateTransforms, so a newly hidden target cascades to its own
   * dependents.
   */
  fun revealTargets(fromField: BaseFieldComponent) {
    val allTransforms = campaign.transforms ?: arrayOf()
    val transforms = allTransforms
      .filter { it.to.action == TransformAction.SHOW }
      .filter {
        it.scenarios.any {
          it.conditions.map { it.from.field }.contains(fromField.field.id)
        }
      }

    transforms.forEach { transform ->
      val transformTo = transform.to
      val toField = fields.firstOrNull { it.field.id == transformTo.value }
      toField?.let {
        when (it.field.itemType()) {
          ItemType.Button -> {
            evaluateField(it)
          }

          else -> {
            // The callback keeps the source field's scenarioIds equal to the scenarios whose pairs
            // last matched.
            evaluateTransforms(it) { fits, localScenarioId ->
              val answersEvaluator = fromField.answer
              if (fits) {
                // Guards against adding the same scenario id twice when a pair is evaluated
                // repeatedly.
                if (!answersEvaluator.scenarioIds.contains(localScenarioId)) {
                  answersEvaluator.scenarioIds.add(localScenarioId)
                }
              } else if (!fits) {
                answersEvaluator.scenarioIds.remove(localScenarioId)
              }
            }
          }
        }
      }
    }

    listener.onSelect(fromField)
  }

  /**
   * EQUAL compares sorted lists and so ignores order: data [b, a] matches answers [a, b], but [a]
   * does not match [a, b]. CONTAIN needs any overlap, and FILLED needs any value. Null data and
   * every other rule, UNFILLED included, give false; setListener checks UNFILLED itself.
   */
  private fun pairMatches(pair: Pair<FieldAnswer, TransformData?>): Boolean {
    if (pair.second == null) {
      return false
    }

    val userAnswer = pair.first
    return when (pair.second?.rule) {
      TransformRule.EQUAL -> {
        val data = pair.second!!.value.sorted()
        val answers = userAnswer.values.sorted()
        data == answers
      }

      TransformRule.CONTAIN -> {
        pair.second!!.value.any {
          userAnswer.values.contains(it)
        }
      }

      TransformRule.FILLED -> {
        userAnswer.values.isNotEmpty()
      }

      else -> {
        false
      }
    }
  }

  /**
   * Reports the current page with step 1 and the navigated flag, then empties the shared answers
   * for the next run.
   */
  override fun reset() {
    listener.onPageLoaded("", buildPageResult(1, navigated))
    sharedResults.clear()
  }

  /**
   * A non-button interaction only re-checks dependent fields. A button first looks for a visible
   * required field with no answer; if one exists, it sets the enabled state on visible required
   * fields, scrolls to the first revealed required field and stops.
   */
  override fun setListener(fromField: BaseFieldComponent) {
    if (fromField.field.itemType() == ItemType.Button) {
      val requiredField = fields.firstOrNull {
        it.field.validation()?.required == true &&
          it.visible &&
          it.answer.values.isEmpty()
      }
      if (requiredField != null) {
        fields
          .filter { it.field.validation()?.required == true && it.visible }
          .forEach { it.setEnabled(it.answer.values.isEmpty()) }

        // Picks the first required field that is revealed, whether or not it is still empty.
        val requiredByIndex = fields
          .firstOrNull { it.field.validation()?.required == true && it.revealed }
        requiredByIndex?.let { field ->
          scope.launch {
            scrollState?.scrollTo(field.position.y.toInt())
          }
        }

        return
      }
    } else {
      revealTargets(fromField)
      return
    }

    // Only TRANSITION transforms with a condition on the current page qualify; after comparator
    // ordering, the first one with a passing scenario wins.
    val allTransforms = campaign.transforms ?: arrayOf()
    val page = campaignPages.currentPage()
    val transforms = allTransforms
      .filter { it.to.action == TransformAction.TRANSITION }
      .filter {
        it.scenarios.any {
          it.conditions.map { it.from.page }.contains(page.id)
        }
      }
      .sortedWith(TransformScenarioComparator())

    val validTransform: Transform? = transforms.firstOrNull {
      val current = sharedResults.union(TransformUtils.answersOf(fields)).toList()
      // A scenario is tried only when every condition field has a collected answer, or when some
      // condition has no source field.
      val scenarios = it.scenarios.filter {
        current.map { it.id }.containsAll(
          it.conditions.map { it.from.field }
        ) ||
          it.conditions.any { it.from.field == null }
      }
      val scenarioResults = scenarios.map {
        val transformsPairs = it.conditions.map {
          // A condition without data becomes an empty answer with UNFILLED, which passes; a
          // condition whose field has no answer gets an empty answer.
          val answerOrDefaultPair = if (it.transformData == null) {
            FieldAnswer("", ItemType.Comment) to TransformData(TransformRule.UNFILLED, arrayOf())
          } else {
            (current.firstOrNull { item -> item.id == it.from.field }
              ?: FieldAnswer("", ItemType.Comment)) to it.transformData
          }

          answerOrDefaultPair
        }
        val results = transformsPairs.map {
          // page transitions also accept the unfilled rule
          val result = if (it.second?.rule == TransformRule.UNFILLED) {
            it.first.values.isEmpty()
          } else {
            pairMatches(it)
          }

          result
        }

        // A scenario passes when no condition fails, so one with no conditions passes.
        !results.contains(false)
      }

      scenarioResults.contains(true)
    }

    // With no transition, the last page finishes the campaign; otherwise the listener gets an
    // empty page id and step 0.
    if (validTransform == null) {
      if (campaignPages.currentPage().type == PageType.LAST) {
        listener.onStart()
        return
      }

      listener.onPageLoaded("", buildPageResult(0, 0))
      return
    }

    when (validTransform!!.to.type) {
      TransformType.DEEPLINK,
      TransformType.URL -> {
        try {
          // Appends the system params, then each user key with its cached property, e.g. key plan
          // missing from the cache gives plan=nodata.
          val builder = Uri.parse(validTransform!!.to.value).buildUpon()
          validTransform!!.to.queryParams?.let {
            UriQueryAppender.appendSystemParams(builder, it.system)
            val properties = propertiesHelper.cache
            it.user.forEach {
              val value = properties[it] ?: "nodata"
              builder.appendQueryParameter(it, value.toString())
            }
          }

          val uri = builder.build()
          // If the activity is gone, nothing opens. A parse or start failure is only printed;
          // either way the flow marks navigation and finishes.
          val activity = activityHelper.activityRef.get()
          if (activity != null) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity.startActivity(intent)
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }
        navigated = 1
        listener.onStart()
        return
      }

      // A PAGE target on the last page finishes instead of loading the named page.
      TransformType.PAGE -> {
        if (campaignPages.currentPage().type == PageType.LAST) {
          listener.onStart()
          return
        }

        listener.onPageLoaded(validTransform!!.to.value, buildPageResult(0, 0))
        return
      }

      else -> return
    }
  }

  /**
   * Collects results only from input-type fields with at least one value, tagged with the current
   * page id.
   */
  fun buildPageResult(step: Int, navigated: Int): PageResult {
    val fieldResults = arrayListOf<FieldResult>()
    fields
      .filter {
        ItemType.Privacy != it.field.itemType() &&
          ItemType.Image != it.field.itemType() &&
          ItemType.Text != it.field.itemType() &&
          ItemType.Header != it.field.itemType() &&
          ItemType.Button != it.field.itemType()
      }
      .forEach {
        if (it.answer.values.isNotEmpty()) {
          fieldResults.add(FieldResult.fromFeedbackFieldResult(it.answer))
        }
      }
    val currentPage = campaignPages.currentPage()
    val pageResult = PageResult(
      currentPage.id,
      step,
      fieldResults,
      navigated
    )

    return pageResult
  }

  /**
   * A list containing a privacy field only stores and appends that field and then returns, leaving
   * the page's fields in place. Any other list replaces the fields after saving their answers,
   * re-adds the privacy field, and re-evaluates each field that is a SHOW target of type BUTTON or
   * FIELD.
   */
  override fun setItems(fields: List<BaseFieldComponent>) {
    val privacy = fields.firstOrNull { ItemType.Privacy == it.field.itemType() }
    val asPrivacy = privacy
    if (asPrivacy != null) {
      privacyField = asPrivacy
      if (!this@CampaignFlowController.fields.contains(asPrivacy)) {
        this@CampaignFlowController.fields.add(asPrivacy)
      }

      return
    }

    sharedResults.addAll(TransformUtils.answersOf(this@CampaignFlowController.fields))
    this@CampaignFlowController.fields.clear()
    this@CampaignFlowController.fields.addAll(fields)

    privacyField?.let {
      if(!this@CampaignFlowController.fields.contains(it)) {
        this@CampaignFlowController.fields.add(it)
      }
    }
    val allTransforms = campaign.transforms ?: arrayOf()
    this@CampaignFlowController.fields.forEach { field ->
      val any = allTransforms.any { transform ->
        val to = transform.to
        to.action == TransformAction.SHOW &&
          (to.type == TransformType.BUTTON || to.type == TransformType.FIELD) &&
          to.value.equals(field.field.id)
      }
      if (any) {
        when (field.field.itemType()) {
          ItemType.Button -> {
            evaluateField(field)
          }

          else -> {
            evaluateTransforms(field, null)
          }
        }
      }
    }

    scope.launch {
      // Uses the first item of the passed list, not the merged field list.
      scrollState?.scrollTo(fields.first().position.y.toInt())
    }

    //check requred on last page and close campaign automatically
    when (campaignPages.currentPage().type) {
      PageType.REGULAR -> {
        val regularFields = this.fields
          .filter {
            ItemType.Privacy != it.field.itemType() &&
              ItemType.Image != it.field.itemType() &&
              ItemType.Text != it.field.itemType() &&
              ItemType.Header != it.field.itemType() &&
              ItemType.Button != it.field.itemType()
          }
        // True only when the page has input fields and all of them are hidden, e.g. two hidden
        // inputs; the button is then pressed automatically. A page with no input fields gives
        // false.
        val withButton = if (regularFields.isNotEmpty()) {
          regularFields.filter { it.visible }.isEmpty()
        } else {
          false
        }
        if (withButton) {
          val button = this@CampaignFlowController.fields.firstOrNull {
            it.field.itemType() == ItemType.Button
          }
          button?.let { setListener(it) }
        }
      }

      PageType.LAST -> {
        // The last page closes itself only when no visible required field is empty.
        val nonFilled = this.fields
          .any {
            it.field.validation()?.required == true &&
              it.visible &&
              it.answer.values.isEmpty()
          }
        if (nonFilled) {
          return
        }

        // autoclose is in seconds; null or 0 disables it. Otherwise a timer calls onStart on the
        // main thread, and the subscription is added to the composite so it can be disposed.
        val autoclose = campaign.autoclose ?: 0
        if (autoclose > 0) {
          disposables.add(
            Completable.timer(
              autoclose.toLong(),
              TimeUnit.SECONDS
            )
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe {
                listener.onStart()
              }
          )
          
          return
        }
      }

      else -> {
      }
    }
  }
}
