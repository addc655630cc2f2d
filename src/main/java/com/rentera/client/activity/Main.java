package com.rentera.client.activity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * The app's main entry, opened by the forced-logout notification: it routes as Connect does
 * (sign-in when no session is stored, else connect and go on to the home screen).
 */
public class Main extends Connect {

    /** Main reaches the graph through Connect's accessors, so its own entry point adds none. */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface HiltEntryPoint {
    }
}
