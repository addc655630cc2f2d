// Host stand-in for Android's "BKS" key store: Bouncy Castle's store, taking a secret key entry without a password as Android's libcore does.
package com.rentera.stubs.host;

import org.bouncycastle.jcajce.provider.keystore.bc.BcKeyStoreSpi;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;

/** Registered for tests and the start in src/test/resources/bks.security. */
public class AndroidBksProvider extends Provider {
    public AndroidBksProvider() {
        super("AndroidBKS", "1.0", "BKS key store as Android provides it");
        put("KeyStore.BKS", Spi.class.getName());
    }

    public static class Spi extends BcKeyStoreSpi.Std {
        @Override
        public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protection)
                throws KeyStoreException {
            if (entry instanceof KeyStore.SecretKeyEntry && protection instanceof KeyStore.PasswordProtection) {
                engineSetKeyEntry(alias, ((KeyStore.SecretKeyEntry) entry).getSecretKey(),
                        ((KeyStore.PasswordProtection) protection).getPassword(), null);
            } else {
                super.engineSetEntry(alias, entry, protection);
            }
        }
    }
}
