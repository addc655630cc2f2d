/*
 * Supplies SessionManagerRepository instances to Dagger from five providers. get() resolves the
 * auth service, PKCE repository and Context at once. It forwards the SessionManager and device
 * UUID factory providers themselves, so the repository receives handles rather than resolved
 * values. create() only builds the factory, and newInstance() holds the single constructor call.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import android.content.Context;

import com.amazonaws.services.chime.client.auth.PKCERepository;
import com.amazonaws.services.chime.client.common.rest.auth.AuthRestService;
import com.rentera.client.module.app.SessionManager;
import com.rentera.util.AndroidDeviceUUIDFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionManagerRepository_Factory implements Factory<SessionManagerRepository> {
    private final Provider<AuthRestService> authServiceProvider;
    private final Provider<Context> contextProvider;
    private final Provider<AndroidDeviceUUIDFactory> deviceUUIDFactoryProvider;
    private final Provider<PKCERepository> pkceRepositoryProvider;
    private final Provider<SessionManager> sessionManagerProvider;

    /**
     * Positional order is auth service, session manager, device UUID factory, PKCE repository,
     * context; this differs from the alphabetical field order above.
     */
    public SessionManagerRepository_Factory(Provider<AuthRestService> provider, Provider<SessionManager> provider2, Provider<AndroidDeviceUUIDFactory> provider3, Provider<PKCERepository> provider4, Provider<Context> provider5) {
        this.authServiceProvider = provider;
        this.sessionManagerProvider = provider2;
        this.deviceUUIDFactoryProvider = provider3;
        this.pkceRepositoryProvider = provider4;
        this.contextProvider = provider5;
    }

    @Override // javax.inject.Provider
    public SessionManagerRepository get() {
        // The second and third arguments are the Provider fields, not their get() results, so no
        // SessionManager or AndroidDeviceUUIDFactory is obtained while the repository is built.
        return newInstance(this.authServiceProvider.get(), this.sessionManagerProvider, this.deviceUUIDFactoryProvider, this.pkceRepositoryProvider.get(), this.contextProvider.get());
    }

    public static SessionManagerRepository_Factory create(Provider<AuthRestService> provider, Provider<SessionManager> provider2, Provider<AndroidDeviceUUIDFactory> provider3, Provider<PKCERepository> provider4, Provider<Context> provider5) {
        return new SessionManagerRepository_Factory(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * Two parameters are Providers, so a direct caller must pass provider objects for
     * SessionManager and AndroidDeviceUUIDFactory, not instances.
     */
    public static SessionManagerRepository newInstance(AuthRestService authRestService, Provider<SessionManager> provider, Provider<AndroidDeviceUUIDFactory> provider2, PKCERepository pKCERepository, Context context) {
        return new SessionManagerRepository(authRestService, provider, provider2, pKCERepository, context);
    }
}
