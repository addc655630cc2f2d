/*
 * Links AnalyticsViewModel into Hilt's view model lookup with a pair of modules. KeyModule
 * contributes the class name to a set of strings. BindsModule contributes the view model to a
 * ViewModel map keyed by that same name.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@SuppressWarnings("deprecation")
public final class AnalyticsViewModel_HiltModules {
    private AnalyticsViewModel_HiltModules() {
    }

    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoSet
        public static String provide() {
            return "com.amazonaws.services.chime.client.meeting.viewModel.AnalyticsViewModel";
        }
    }

    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        /**
         * This key and the string returned by KeyModule.provide must stay identical for the two
         * entries to match.
         */
        @Binds
        @IntoMap
        @StringKey("com.amazonaws.services.chime.client.meeting.viewModel.AnalyticsViewModel")
        public abstract ViewModel binds(AnalyticsViewModel viewModel);
    }
}
