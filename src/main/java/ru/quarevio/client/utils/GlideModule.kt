package ru.quarevio.client.utils

import com.bumptech.glide.module.AppGlideModule as ef

/**
 * Declares no members, so all behaviour comes from ef.
 */
class GlideModule : ef()
