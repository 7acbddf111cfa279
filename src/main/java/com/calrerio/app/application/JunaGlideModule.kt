package com.calrerio.app.application

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module: from it Glide's annotation processor generates GlideApp, which
 * ImageLoader loads through.
 */
@GlideModule
class JunaGlideModule : AppGlideModule()
