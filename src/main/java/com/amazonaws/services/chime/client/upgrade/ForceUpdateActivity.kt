/*
 * Shows a screen that asks the user to update the app before going on. onCreate must set the theme
 * before super.onCreate, then binds the layout, hides the action bar and fills in the running
 * version. Back finishes this activity and those below it with the same affinity. onUpdateClicked
 * asks the injected AppUpdateHandler to open the store page and finishes the same way only if that
 * call returns true.
 */
package com.amazonaws.services.chime.client.upgrade

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import com.amazon.chime.R
import com.amazon.chime.databinding.ForceUpdateActivityBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ForceUpdateActivity : Hilt_ForceUpdateActivity() {

    @Inject
    lateinit var appUpdateHandler: AppUpdateHandler

    @Inject
    lateinit var buildConfig: BuildConfig

    private lateinit var binding: ForceUpdateActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.NewMeetingExperience)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_force_update)
        binding.lifecycleOwner = this
        binding.activity = this
        with(supportActionBar) {
            this?.hide()
        }

        // Swaps the {VERSION} token in the string resource for the running version name; if the
        // resource has no token, the text stays as written.
        binding.currentVersion
            .text = getString(R.string.force_upgrade_current_version)
            .replace(VERSION_PLACEHOLDER, buildConfig.appVersionName)

        val currentActivity = this

        onBackPressedDispatcher
            .addCallback(this) {
                currentActivity.finishAffinity()
            }
    }

    fun onUpdateClicked(view: View) {
        // On false the screen stays open, so the user can tap again.
        if (appUpdateHandler.launchAppPageOnPlayStore(this)) {
            finishAffinity()
        }
    }

    companion object {
        private const val VERSION_PLACEHOLDER = "{VERSION}"
    }
}
