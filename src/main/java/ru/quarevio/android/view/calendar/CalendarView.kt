/*
 * Hosts a month calendar in a ViewPager with previous and next buttons and a header, and serves as
 * the view side of CalendarPresenter. The init block inflates the layout, binds the four required
 * views and wires the button clicks. bind must run before setData or any page change, because it
 * creates the adapter that both of them read. Page changes flow to the presenter through
 * onMonthChanged. The presenter drives the view back through setData, setCurrentPage, the button
 * visibility setters and updateMonthSelection, which can also extend the month list as the user
 * nears its end.
 */
package ru.quarevio.android.view.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import org.joda.time.DateTime
import ru.quarevio.CalendarEvents
import ru.quarevio.CalendarPagerAdapter
import ru.quarevio.CalendarPresenter
import ru.quarevio.CalendarViewBinding
import ru.quarevio.CalendarViewContract
import ru.quarevio.CollectionUtils
import ru.quarevio.BaseMvpView
import ru.quarevio.MonthView
import ru.quarevio.NextMonthClickListener
import ru.quarevio.PreviousMonthClickListener
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.android.view.util.isSameDateTime
import ru.quarevio.android.view.util.layoutInflater
import ru.quarevio.client.R

internal class CalendarView(
        context: Context,
        attributes: AttributeSet?
) : BaseMvpView<CalendarPresenter, CalendarViewModel, CalendarEvents>(context, attributes, 0),
        CalendarViewContract {

    private val binding: CalendarViewBinding
    override val presenter: CalendarPresenter
    private lateinit var adapter: CalendarPagerAdapter

    init {
        // The layout is inflated without attaching so the root can be added explicitly and handed
        // to bindViews; that root must be a ConstraintLayout or the cast in bindViews throws.
        val root = layoutInflater.inflate(R.layout.view_calendar_old, this, false)
        addView(root)
        binding = bindViews(root)
        presenter = CalendarPresenter(this, null)
        binding.previousButton.setOnClickListener(PreviousMonthClickListener(this))
        binding.nextButton.setOnClickListener(NextMonthClickListener(this))
    }

    // Finds the required views of the layout and fails with the resource name of the first missing one
    private fun bindViews(root: View): CalendarViewBinding {
        // missingId is advanced just before each lookup, so when a lookup returns null it still
        // names that view; for example, a missing header leaves it at R.id.tv_header.
        var missingId = R.id.iv_back
        val previousButton = root.findViewById<ImageView>(R.id.iv_back)
        if (previousButton != null) {
            missingId = R.id.iv_next
            val nextButton = root.findViewById<ImageView>(R.id.iv_next)
            if (nextButton != null) {
                missingId = R.id.tv_header
                val header = root.findViewById<CustomTextView>(R.id.tv_header)
                if (header != null) {
                    missingId = R.id.view_pager_months
                    val pager = root.findViewById<WrapContentHeightViewPager>(R.id.view_pager_months)
                    if (pager != null) {
                        return CalendarViewBinding(root as ConstraintLayout, previousButton, nextButton, header, pager)
                    }
                }
            }
        }
        // getResourceName returns the full package:type/name form, which makes the error message
        // identify the exact view.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun bind(currentDate: DateTime,
                      selectionMode: CalendarViewModel.SelectionMode,
                      selectedDays: Set<DateTime>,
                      listener: MonthView.Listener) {
        // The adapter goes into a lateinit field that setData and the page listener read, so
        // calling them before bind throws UninitializedPropertyAccessException.
        adapter = CalendarPagerAdapter(currentDate, selectionMode, selectedDays, listener)
        binding.pager.adapter = adapter

        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Reports the new position together with the page count to the presenter, then
                // shows that page's title in the header.
                presenter.onMonthChanged(position, adapter.count)
                updateHeader(adapter.getPageTitle(position).toString())
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Looks up the page whose tag equals position; if no such page is currently in the pager, the
     * lookup yields null and nothing changes.
     */
    override fun updateMonthSelection(selectedDays: Set<DateTime>, position: Int) {
        (binding.pager
                .findViewWithTag<View>(position) as MonthView?)?.also { monthView ->
            monthView.selectedDays.clear()
            // The month's own set is refilled in place rather than reassigned, and invalidate then
            // redraws the page with the new selection.
            monthView.selectedDays.addAll(selectedDays)
            monthView.invalidate()

            monthView.monthDate?.also { monthDate ->
                with(presenter) {
                    // When the updated page is second to last in the presenter's month list (for
                    // example position 3 of 5) and the D(1) check against maxDate fails, a value
                    // built from the last month is appended and the whole list is pushed back
                    // through setData.
                    if (position == this.months.size - 2 &&
                        !monthDate.D(1).isSameDateTime(maxDate)
                    ) {
                        CollectionUtils.last(months).D(1).also { months.add(it) }
                        view.setData(months)
                    }
                }
            }
        }
    }

    override fun setData(data: List<DateTime>) {
        // Months are replaced inside the adapter's own list, so the pager keeps the same adapter
        // and its current item.
        adapter.months.run {
            clear()
            addAll(data)
            adapter.notifyDataSetChanged()
        }
        // The page change listener may not fire when the current page is unchanged, so the
        // presenter and the header are refreshed here directly for the current index.
        val currentIndex = binding.pager.currentItem
        val pageTitle = adapter.getPageTitle(currentIndex)
        presenter.onMonthChanged(currentIndex, adapter.count)
        updateHeader(pageTitle.toString())
    }

    override fun setNextMonthButtonVisibility(isVisible: Boolean) {
        // INVISIBLE keeps the next button's space in the layout, whereas the previous button below
        // uses GONE and frees its space.
        binding.nextButton.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun setPreviousMonthButtonVisibility(isVisible: Boolean) {
        binding.previousButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun updateHeader(text: String) {
        binding.header.text = text
    }

    override fun setCurrentPage(index: Int) {
        binding.pager.currentItem = index
    }
}
