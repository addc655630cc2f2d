/*
 * Holds a single foreground flag in LiveData that starts as true. The setter emits only when the
 * value changes, and isAppInForeground treats a null value as false.
 */
package com.amazonaws.services.chime.client.meeting.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ApplicationRepository {

    private var isAppInForegroundLiveData = MutableLiveData(true)

    val appInForeground: LiveData<Boolean> = isAppInForegroundLiveData

    fun setAppInForeground(foreground: Boolean) {
        if (isAppInForegroundLiveData.value != foreground) {
            isAppInForegroundLiveData.value = foreground
        }
    }

    fun isAppInForeground(): Boolean {
        return isAppInForegroundLiveData.value == true
    }
}
