package com.rentera.client.activity;

import com.amazonaws.services.chime.client.util.RootChecker;
import com.rentera.client.module.vendor.SentryReporter;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * The app's main entry, opened by the forced-logout notification: it routes as Connect does
 * (sign-in when no session is stored, else connect and go on to the home screen).
 */
public class Main extends Connect {

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface HiltEntryPoint {
        SentryReporter sentryReporter();

        RootChecker rootChecker();
    }
}
