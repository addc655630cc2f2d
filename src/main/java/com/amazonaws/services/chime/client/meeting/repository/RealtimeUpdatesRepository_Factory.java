/*
 * Builds RealtimeUpdatesRepository objects for Dagger from seven providers, one for each
 * constructor dependency. create() wraps the providers in a factory. get() pulls a current value
 * from every provider and passes them to newInstance(). newInstance() is the only place that calls
 * the repository constructor, so other code can also call it directly with dependencies it has
 * already built. The factory holds nothing but the providers.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import android.content.Context;

import com.amazonaws.services.chime.client.meeting.observer.AudioDeviceObserver;
import com.amazonaws.services.chime.client.meeting.observer.MeetingAudioVideoObserver;
import com.amazonaws.services.chime.client.meeting.observer.RosterRealTimeObserver;
import com.amazonaws.services.chime.client.meeting.observer.SpeakerObserver;
import com.amazonaws.services.chime.client.meeting.observer.VideoObserver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealtimeUpdatesRepository_Factory implements Factory<RealtimeUpdatesRepository> {
    /**
     * Fields are declared alphabetically, not in constructor order; the constructor, get() and
     * newInstance() all use the order video, speaker, roster, audio-video, audio device, feature
     * flag, context.
     */
    private final Provider<AudioDeviceObserver> audioDeviceObserverProvider;
    private final Provider<MeetingAudioVideoObserver> audioVideoObserverProvider;
    private final Provider<Context> contextProvider;
    private final Provider<FeatureFlagRepository> featureFlagRepositoryProvider;
    private final Provider<RosterRealTimeObserver> rosterObserverProvider;
    private final Provider<SpeakerObserver> speakerObserverProvider;
    private final Provider<VideoObserver> videoObserverProvider;

    /**
     * Arguments are positional: provider is the video observer, provider4 the meeting audio-video
     * observer and provider7 the Context; create() forwards them in the same order.
     */
    public RealtimeUpdatesRepository_Factory(Provider<VideoObserver> provider, Provider<SpeakerObserver> provider2, Provider<RosterRealTimeObserver> provider3, Provider<MeetingAudioVideoObserver> provider4, Provider<AudioDeviceObserver> provider5, Provider<FeatureFlagRepository> provider6, Provider<Context> provider7) {
        this.videoObserverProvider = provider;
        this.speakerObserverProvider = provider2;
        this.rosterObserverProvider = provider3;
        this.audioVideoObserverProvider = provider4;
        this.audioDeviceObserverProvider = provider5;
        this.featureFlagRepositoryProvider = provider6;
        this.contextProvider = provider7;
    }

    @Override // javax.inject.Provider
    public RealtimeUpdatesRepository get() {
        // Java evaluates these arguments left to right, so the video observer is resolved first
        // and the Context last. Nothing is cached here, so two calls build two repositories, each
        // using whatever its providers return at that moment.
        return newInstance(this.videoObserverProvider.get(), this.speakerObserverProvider.get(), this.rosterObserverProvider.get(), this.audioVideoObserverProvider.get(), this.audioDeviceObserverProvider.get(), this.featureFlagRepositoryProvider.get(), this.contextProvider.get());
    }

    public static RealtimeUpdatesRepository_Factory create(Provider<VideoObserver> provider, Provider<SpeakerObserver> provider2, Provider<RosterRealTimeObserver> provider3, Provider<MeetingAudioVideoObserver> provider4, Provider<AudioDeviceObserver> provider5, Provider<FeatureFlagRepository> provider6, Provider<Context> provider7) {
        return new RealtimeUpdatesRepository_Factory(provider, provider2, provider3, provider4, provider5, provider6, provider7);
    }

    /**
     * The parameter order must match the RealtimeUpdatesRepository constructor exactly, because
     * get() passes its resolved values straight through.
     */
    public static RealtimeUpdatesRepository newInstance(VideoObserver videoObserver, SpeakerObserver speakerObserver, RosterRealTimeObserver rosterRealTimeObserver, MeetingAudioVideoObserver meetingAudioVideoObserver, AudioDeviceObserver audioDeviceObserver, FeatureFlagRepository featureFlagRepository, Context context) {
        return new RealtimeUpdatesRepository(videoObserver, speakerObserver, rosterRealTimeObserver, meetingAudioVideoObserver, audioDeviceObserver, featureFlagRepository, context);
    }
}
