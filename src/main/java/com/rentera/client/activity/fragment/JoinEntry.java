package com.rentera.client.activity.fragment;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Entry to join a meeting: the joinable meetings list of Home, with its join, start and schedule
 * actions.
 */
public class JoinEntry extends Home {

    /** JoinEntry takes nothing from the graph beyond what Home uses, so its entry point adds none. */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface HiltEntryPoint {
    }
}
