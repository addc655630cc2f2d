/*
 * Shows a web page for requesting account deletion, keeps the WebView on that page, and signs the
 * user out on leaving once a deletion POST has been seen. The WebViewClient reports a POST to the
 * deletion path to DeleteAccountViewModel. The view model's state then sets the back button label,
 * which is collected only while resumed, and decides in onBackPressed whether to call
 * performSignOut before finishing. The binding exists only between onCreate and onDestroy, so the
 * page callbacks read _binding with null checks instead of binding.
 */
package com.amazonaws.services.chime.client.web.deleteaccount

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.amazon.chime.R
import com.amazon.chime.databinding.ActivityDeleteAccountBinding
import com.amazonaws.services.chime.client.meeting.util.ui.performSignOut
import com.rentera.client.XLog
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The `DeleteAccountActivity` displays a WebView to complete the delete account request.
 */
@AndroidEntryPoint
class DeleteAccountActivity : Hilt_DeleteAccountActivity() {

    private var _binding: ActivityDeleteAccountBinding? = null
    /**
     * Throws if read before setContentView in onCreate or after onDestroy clears _binding.
     */
    private val binding get() = _binding!!

    private val deleteAccountViewModel: DeleteAccountViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = DataBindingUtil.setContentView(this, R.layout.activity_delete_account)

        // Set up the toolbar
        supportActionBar?.hide()

        // We do not need to keep any cache in DeleteAccount WebView
        binding.deleteAccountWebview.stopLoading()
        // The true argument also clears disk cache, so each visit fetches the deletion page anew.
        binding.deleteAccountWebview.clearCache(true)

        // Set up the back nav cta
        binding.toolbarTextAction.setOnClickListener {
            onBackPressed()
        }

        // Set up web view client
        binding.deleteAccountWebview.webViewClient = object : WebViewClient() {

            // Prevent web view redirections
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Only navigations whose path contains the deletion path reach super, which lets
                // the WebView load them; for example, a link to /help returns true and is dropped.
                if (request?.url?.path?.contains(DELETE_ACCOUNT_PATH) == true) {
                    return super.shouldOverrideUrlLoading(view, request)
                } else {
                    // Block navigation away from the delete account page
                    return true
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // The spinner shows and the page hides while loading, so a half-rendered page is
                // not seen; onPageFinished reverses both.
                _binding?.progressLayout?.progressBar?.visibility = View.VISIBLE
                _binding?.deleteAccountWebview?.visibility = View.GONE
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                _binding?.progressLayout?.progressBar?.visibility = View.GONE
                _binding?.deleteAccountWebview?.visibility = View.VISIBLE
                super.onPageFinished(view, url)
            }

            // Monitor web requests and track delete account requests
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
                // Every request still goes to super, so no response is replaced; this branch only
                // records that the deletion form was submitted.
                return if (request.method == "POST" && request.url.path?.contains(DELETE_ACCOUNT_PATH) == true) {
                    XLog.i(TAG, "User Requested to delete account")
                    deleteAccountViewModel.onDeleteAccountRequestSent()
                    super.shouldInterceptRequest(view, request)
                } else if (request.method == "POST") {
                    super.shouldInterceptRequest(view, request)
                } else {
                    super.shouldInterceptRequest(view, request)
                }
            }
        }
        lifecycleScope.launch {
            // Collection stops when the activity leaves RESUMED and restarts on return, and the
            // StateFlow's current value is delivered first, so the label catches up with any
            // change made meanwhile.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
               deleteAccountViewModel.displayState.collect {
                   binding.toolbarTextAction.setText(it.backNavStringRes)
               }
            }
        }

        binding.deleteAccountWebview.loadUrl(DELETE_ACCOUNT_URL)
    }

    override fun onBackPressed() {
        // Sign-out happens only after a deletion POST was seen; otherwise the activity just
        // closes.
        if (deleteAccountViewModel.displayState.value is DeleteAccountViewModel.DisplayState.AccountDeletionRequested) {
            performSignOut(true)
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping and destroying the WebView releases its resources before the binding is
        // dropped.
        binding.deleteAccountWebview.stopLoading()
        binding.deleteAccountWebview.destroy()
        _binding = null
    }

    private companion object {

        const val TAG = "DeleteAccountActivity"

        const val DELETE_ACCOUNT_URL = "https://www.company.example/privacy/data-deletion"

        const val DELETE_ACCOUNT_PATH = "privacy/data-deletion"
    }
}
