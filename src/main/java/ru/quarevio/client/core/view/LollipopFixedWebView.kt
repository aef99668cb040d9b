package ru.quarevio.client.core.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

// Below API 23 the WebView is created with a context that has a fresh Configuration
class LollipopFixedWebView(context: Context, attrs: AttributeSet?) :
    WebView(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) context.createConfigurationContext(Configuration()) else context, attrs) {

    private companion object
}
