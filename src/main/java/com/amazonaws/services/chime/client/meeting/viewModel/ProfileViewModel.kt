/*
 * Backs the profile sheet by exposing a feature flag read from the profile repository and sending
 * option-selected metrics tagged with the current menu type and the application context.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import android.content.Context

import androidx.lifecycle.ViewModel

import com.amazonaws.services.chime.client.meeting.repository.ProfileRepository
import com.amazonaws.services.chime.client.meeting.util.ProfileSheetUtil

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class ProfileViewModel @Inject constructor(
  private val profileRepository: ProfileRepository,
  @ApplicationContext private val context: Context
): ViewModel() {
  /**
   * Sent with every metrics call and empty until assigned.
   */
  var menuType: String = ""
  fun isPhoneToolPhase1FeatureFlagEnabled() = profileRepository.getPhoneToolPhase1FeatureFlagEnabled()
  fun emitOptionSelectedMetrics(action: String) {
    ProfileSheetUtil.emitProfileSheetOptionSelectedMetrics(menuType, action, context)
  }
}
