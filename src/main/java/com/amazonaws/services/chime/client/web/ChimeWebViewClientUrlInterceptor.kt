package com.amazonaws.services.chime.client.web

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.amazonaws.services.chime.client.auth.PKCERepository
import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository
import com.rentera.client.module.sys.ChimeWebViewClient

/**
 * Sign-in web view: the sign-in page is loaded with a PKCE challenge (its verifier is kept in
 * PKCERepository for the SSO session request), and the redirect to the app's scheme is handed to
 * the app as an intent instead of being loaded.
 */
class ChimeWebViewClientUrlInterceptor(
    private val preferencesRepository: PreferencesRepository,
    private val pkceRepository: PKCERepository
) : UrlInterceptor {

    override fun overrideUrlIfNeeded(view: WebView, url: String, container: ChimeWebViewClient.Container): Boolean {
        val uri = Uri.parse(url)
        if (uri.scheme != null && uri.scheme == preferencesRepository.getPreference(APPLICATION_SCHEME)) {
            container.startActivity(Intent(Intent.ACTION_VIEW, uri))
            return true
        }
        val signIn = preferencesRepository.getPreference(SERVER_SIGNIN)
        if (signIn != null && url.startsWith(signIn) && uri.getQueryParameter(CODE_CHALLENGE) == null) {
            view.loadUrl(uri.buildUpon().appendQueryParameter(CODE_CHALLENGE, pkceRepository.generatePKCEChallenge()).build().toString())
            return true
        }
        return false
    }

    companion object {
        private const val APPLICATION_SCHEME = "application_scheme"
        private const val SERVER_SIGNIN = "server_signin"
        private const val CODE_CHALLENGE = "code_challenge"
    }
}
