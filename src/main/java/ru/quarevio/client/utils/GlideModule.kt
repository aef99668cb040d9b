package ru.quarevio.client.utils

import ru.quarevio.ef

/**
 * Declares no members, so all behaviour comes from ef.
 */
class GlideModule : ef()
