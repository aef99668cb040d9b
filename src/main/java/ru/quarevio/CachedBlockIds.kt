package ru.quarevio

import ru.quarevio.client.objects.mainblocks.CachedMainBlocks

/** The contacts block as cached: its title, its orders' ids and whether the client has an order history. */
data class CachedBlockIds(val sectionName: String?, val first: List<Long>, val uiSettings: Boolean)
