package com.rentera.client.service;

import static com.rentera.stubs.ServedApplication.await;
import static com.rentera.stubs.ServedApplication.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentera.stubs.ServedApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** After the phone boots, the manifest's boot receiver has the profile channel of the stored session started again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class BootRestartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ServedApplication.server.stop();
    }

    @Test
    public void bootRestartsTheProfileChannelOfTheStoredSession() throws Exception {
        signIn("alice@example.com");
        AtomicReference<Intent> login = new AtomicReference<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                login.set(intent);
            }
        }, new IntentFilter(ProfileChannelService.BROADCAST_LOGIN_COMPLETE_ACTION));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        await("restart job", () -> !app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(ProfileChannelRestartService.class.getName(), job.getService().getClassName());

        // the scheduler runs the job's work on the service
        Robolectric.buildService(ProfileChannelRestartService.class).create().get().onHandleWork(new Intent());
        await("login complete", () -> login.get() != null);
        assertNull(login.get().getStringExtra(ProfileChannelService.PARAM_ERR_MESSAGE));
    }
}
