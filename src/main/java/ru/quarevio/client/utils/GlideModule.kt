package ru.quarevio.client.utils

import com.bumptech.glide.module.AppGlideModule

/**
 * Declares no members, so all behaviour comes from AppGlideModule.
 */
class GlideModule : AppGlideModule()
