/*
 * Builds ChooseMeetingIdViewModel instances from two providers: one for
 * ChooseMeetingIdRepositoryImpl and one for PersonalMeetingBridgeInfoRepository. Both providers
 * are stored at construction and resolved only inside get. get forwards both values to
 * newInstance, the single place the constructor is called.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.repository.ChooseMeetingIdRepositoryImpl;
import com.amazonaws.services.chime.client.meeting.repository.PersonalMeetingBridgeInfoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ChooseMeetingIdViewModel_Factory implements Factory<ChooseMeetingIdViewModel> {
    // Typed with ChooseMeetingIdRepositoryImpl, so the graph must supply a binding for that exact
    // type.
    private final Provider<ChooseMeetingIdRepositoryImpl> chooseMeetingIdRepositoryProvider;

    private final Provider<PersonalMeetingBridgeInfoRepository> personalMeetingBridgeInfoRepositoryProvider;

    public ChooseMeetingIdViewModel_Factory(
            Provider<ChooseMeetingIdRepositoryImpl> chooseMeetingIdRepositoryProvider,
            Provider<PersonalMeetingBridgeInfoRepository> personalMeetingBridgeInfoRepositoryProvider) {
        this.chooseMeetingIdRepositoryProvider = chooseMeetingIdRepositoryProvider;
        this.personalMeetingBridgeInfoRepositoryProvider = personalMeetingBridgeInfoRepositoryProvider;
    }

    @Override
    public ChooseMeetingIdViewModel get() {
        // Both providers are asked on every call, so each get yields a new view model built from
        // whatever instances the providers return.
        return newInstance(chooseMeetingIdRepositoryProvider.get(), personalMeetingBridgeInfoRepositoryProvider.get());
    }

    public static ChooseMeetingIdViewModel_Factory create(
            Provider<ChooseMeetingIdRepositoryImpl> chooseMeetingIdRepositoryProvider,
            Provider<PersonalMeetingBridgeInfoRepository> personalMeetingBridgeInfoRepositoryProvider) {
        return new ChooseMeetingIdViewModel_Factory(chooseMeetingIdRepositoryProvider, personalMeetingBridgeInfoRepositoryProvider);
    }

    public static ChooseMeetingIdViewModel newInstance(
            ChooseMeetingIdRepositoryImpl chooseMeetingIdRepository,
            PersonalMeetingBridgeInfoRepository personalMeetingBridgeInfoRepository) {
        // The argument order follows the constructor: the meeting ID repository first, then the
        // bridge info repository.
        return new ChooseMeetingIdViewModel(chooseMeetingIdRepository, personalMeetingBridgeInfoRepository);
    }
}
