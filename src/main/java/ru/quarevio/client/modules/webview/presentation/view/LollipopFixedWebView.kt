package ru.quarevio.client.modules.webview.presentation.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

// Up to Android 5.1 the WebView is built on a context with a fresh default configuration
class LollipopFixedWebView(context: Context, attrs: AttributeSet) : WebView(
    if (Build.VERSION_CODES.LOLLIPOP_MR1 >= Build.VERSION.SDK_INT)
        context.createConfigurationContext(Configuration()) else context, attrs
)
