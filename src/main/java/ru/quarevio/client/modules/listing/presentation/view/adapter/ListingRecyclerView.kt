package ru.quarevio.client.modules.listing.presentation.view.adapter

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

import ru.quarevio.ListingAdapter
import ru.quarevio.ListingScrollPosition
import ru.quarevio.client.R

class ListingRecyclerView : RecyclerView {

    /**
     * Held weakly so the view does not keep the listener alive. It is told when the first visible
     * index is past the end of the adapter list.
     */
    var failListener: WeakReference<OutOfRangeListener>? = null

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Subtracted from the first child's top when the scroll offset is saved. Lazy because it needs
     * resources.
     */
    private val decoratorOffset by lazy { resources.getDimensionPixelSize(R.dimen.bigger_padding) }

    /**
     * Scrolls only with a LinearLayoutManager and a non-negative index, unless the saved position is
     * the list's top (its first item at offset 0). Otherwise the current scroll is left as is.
     */
    fun restoreScrollPosition(ps: ListingScrollPosition) {
        val pos = calculateOffset(ps)
        val index = pos.first
        val top = pos.second

        if (index >= 0 && (top != 0 || ps.previousHashCode != null)) {
            (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, top)
        }
    }

    /**
     * Lookup order is the anchor item with its saved offset, then the previous item, then the next
     * item, both with offset 0. Without a ListingAdapter it returns 0 to 0.
     */
    private fun calculateOffset(ps: ListingScrollPosition): Pair<Int, Int> {
        val listAdapter = getListingAdapter() ?: return 0 to 0

        val hashedList = listAdapter.currentList

        hashedList?.let {
            // позиция найдена, вернем смещение относительно начала экрана
            val anchorPosition = it.indexOfFirst { item -> item.hashCode() == ps.anchorHashCode }
            // indexOfFirst gives -1 when no item has the anchor hash.
            if (anchorPosition > -1) return anchorPosition to ps.offset
        }

        // если не нашли, то ищем предшествующий первый видимый элемент
        run { getListingAdapter()?.currentList?.indexOfFirst { it.hashCode() == ps.previousHashCode } }?.takeIf { it >= 0 }?.let { return it to 0 }

        // если не нашли, то ищем следующий первый видимый элемент
        run { getListingAdapter()?.currentList?.indexOfFirst { it.hashCode() == ps.nextHashCode } }?.takeIf { it >= 0 }?.let { return it to 0 }

        // и, наконец, если и это не нашлось, вернем начало списка
        return 0 to 0
    }

    /**
     * Возвращает текущую позицию прокрутки.
     *
     * Использование hashcode позволяет не привязываться к конкретной позиции.
     */
    fun currentScrollPosition(): ListingScrollPosition? {
        // Returns null without a LinearLayoutManager, with no visible item, or with a null or
        // empty list.
        val lm = layoutManager as? LinearLayoutManager
        val firstVisibleIndex = lm?.findFirstVisibleItemPosition()

        if (firstVisibleIndex == null || firstVisibleIndex == RecyclerView.NO_POSITION) return null
        //  список пуст — позицию не сохраняем
        val hashedList = getListingAdapter()?.currentList
        if (hashedList.isNullOrEmpty()) return null
        //вычисляем смещение первого видимого элемента в данный момент
        val offset = getChildAt(0)?.let { it.top - decoratorOffset } ?: 0
        //инициализируем "границы" видимых элементов
        val previousHashCode: Int?
        val nextHashCode: Int?
        //проверяем актуальность границ видимого диапазона
        val actualIndex = if (firstVisibleIndex < hashedList.size) {
            firstVisibleIndex
        } else {
            // The layout can report an index past the list, for example 12 with 10 items. The
            // listener gets (12, 10) and the last item, index 9, becomes the anchor.
            failListener?.get()?.onOutOfRange(
                firstVisibleIndex,
                hashedList.size
            )
            hashedList.size - 1
        }
        // Items are matched by hashCode, not index, so the position survives inserts above it.
        // With equal hash codes, the first matching item wins.
        val anchorHashCode: Int = hashedList[actualIndex].hashCode()
        // Null when the anchor is the first item.
        previousHashCode = if (actualIndex > 0) {
            hashedList[actualIndex - 1].hashCode()
        } else {
            null
        }
        nextHashCode = if (actualIndex < hashedList.size - 1) {
            getListingAdapter()?.currentList?.get(actualIndex + 1).hashCode()
        } else {
            null
        }
        return ListingScrollPosition(anchorHashCode, offset, previousHashCode, nextHashCode)
    }

    private fun getListingAdapter() = adapter as? ListingAdapter

    /**
     * Gets the first visible index and the list size it exceeded.
     */
    interface OutOfRangeListener {
        fun onOutOfRange(position: Int, size: Int)
    }
}
