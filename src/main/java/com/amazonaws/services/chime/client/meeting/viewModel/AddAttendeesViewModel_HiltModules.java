/*
 * Registers AddAttendeesViewModel with Hilt's view model lookup through two modules. KeyModule
 * adds the class name to a set of strings. BindsModule puts the view model into a ViewModel map
 * under that same string.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@SuppressWarnings("deprecation")
public final class AddAttendeesViewModel_HiltModules {
    /**
     * The private constructor keeps this holder class from being instantiated; it only groups the
     * two modules.
     */
    private AddAttendeesViewModel_HiltModules() {
    }

    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoSet
        public static String provide() {
            return "com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel";
        }
    }

    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        /**
         * The StringKey text must match the string KeyModule returns exactly, or the set entry and
         * the map entry no longer pair up.
         */
        @Binds
        @IntoMap
        @StringKey("com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel")
        public abstract ViewModel binds(AddAttendeesViewModel viewModel);
    }
}
