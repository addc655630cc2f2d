package com.rentera.client.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.rentera.client.XLog;

public class ProfileChannelRestartService extends JobIntentService {
    private static final String TAG = ProfileChannelRestartService.class.getSimpleName();
    private static final int JOB_ID = 20000;

    @Override
    protected void onHandleWork(Intent intent) {
        XLog.i(TAG, "ProfileChannelRestart service started");
        ProfileChannelService.getInstance(this).performStart();
    }

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, ProfileChannelRestartService.class, JOB_ID, intent);
    }
}
