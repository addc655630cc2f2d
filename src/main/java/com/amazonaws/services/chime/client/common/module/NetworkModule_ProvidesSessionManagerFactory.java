/*
 * Supplies a SessionManager by resolving an Android Context from its provider and handing it to
 * NetworkModule.providesSessionManager. The module and Context provider are fixed at construction.
 * Each get resolves the Context and then asks the module, in that order.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.rentera.client.module.app.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class NetworkModule_ProvidesSessionManagerFactory implements Factory<SessionManager> {
    private final NetworkModule module;

    // A provider instead of a Context value lets the Context be looked up at each get rather than
    // when the factory is built.
    private final Provider<Context> contextProvider;

    public NetworkModule_ProvidesSessionManagerFactory(NetworkModule module,
                                                       Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public SessionManager get() {
        // The Context is fetched on every call, before the module method runs, so a failing
        // Context provider stops creation before the module is touched.
        return providesSessionManager(module, contextProvider.get());
    }

    public static NetworkModule_ProvidesSessionManagerFactory create(NetworkModule module,
                                                                     Provider<Context> contextProvider) {
        return new NetworkModule_ProvidesSessionManagerFactory(module, contextProvider);
    }

    public static SessionManager providesSessionManager(NetworkModule instance, Context context) {
        // Rejects a null SessionManager from the module with a NullPointerException, so injection
        // sites can rely on a non-null value.
        return Preconditions.checkNotNullFromProvides(instance.providesSessionManager(context));
    }
}
