package ru.quarevio

import ru.quarevio.android.wizard.impl.taggedsuggest.data.TaggedSearchViewType

/**
 * The search input at the end of the tagged suggest screen's header: its hint (none once items are
 * chosen); a collapsed input takes no typing until it is opened again.
 */
class SearchInputItem(var hint: String?, var collapsed: Boolean = false, val showPrefixIcon: Boolean = false) : HeaderItem {
    /** One-shot requests the adapter clears once it has applied them. */
    var clearRequested = false
    var focusRequested = false
    var isShowBottomArrow = false
    /** Off while a submitted search runs. */
    var searchEnabled = true

    val enabled: Boolean get() = !collapsed && searchEnabled
    val indented: Boolean get() = showPrefixIcon

    var text: String?
        get() = hint
        set(value) {
            hint = value
        }
    var isNeedToScrollToBottom: Boolean
        get() = collapsed
        set(value) {
            collapsed = value
        }

    /** The header has scrolled to the input: it takes the focus. */
    var isScrolledToEnd: Boolean
        get() = focusRequested
        set(value) {
            focusRequested = value
        }

    override fun type() = TaggedSearchViewType.SEARCH_INPUT
}
