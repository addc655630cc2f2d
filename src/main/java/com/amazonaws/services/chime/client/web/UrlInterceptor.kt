package com.amazonaws.services.chime.client.web

import android.webkit.WebView
import com.rentera.client.module.sys.ChimeWebViewClient

/** Decides whether a URL that a web view is about to load is handled by the app instead. */
interface UrlInterceptor {
    fun overrideUrlIfNeeded(view: WebView, url: String, container: ChimeWebViewClient.Container): Boolean
}
