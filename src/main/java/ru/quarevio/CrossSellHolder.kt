package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import androidx.recyclerview.widget.LinearLayoutManager

/** Other services to order; [positions] are the services shown. */
class CrossSellHolder(private val binding: CrossSellBinding) : BaseResponsesViewHolder(binding.root) {
    /** The ids of the services the block shows. */
    var positions: List<Int> = emptyList()
        private set

    override fun bindItem(item: ResponsesItem) {
        val items = (item as RecommendationsItem).items
        positions = items.filterIsInstance<RecommendationItem>().map { it.id }
        if (binding.recycler.layoutManager == null) binding.recycler.layoutManager = LinearLayoutManager(binding.root.context)
        binding.recycler.adapter = CrossSellAdapter(items) { listener }
    }
}
