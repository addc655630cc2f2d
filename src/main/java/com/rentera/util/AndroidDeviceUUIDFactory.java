/*
 * Supplies one identifier per app install: the first construction reads a UUID string from a
 * private preferences file, or generates a random UUID and stores it there, then keeps it in a
 * static field that every later instance returns. The factory instance is a replaceable singleton,
 * so tests can inject or clear it.
 */
package com.rentera.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AndroidDeviceUUIDFactory
{
    private static final String TAG = "AndroidDeviceUUIDFactory";
    private static AndroidDeviceUUIDFactory instance = null;

    public static AndroidDeviceUUIDFactory getInstance(Context context)   {
        if (instance == null) {
            instance = new AndroidDeviceUUIDFactory(context);
        }
        return instance;
    }

    public static void setMockInstance(AndroidDeviceUUIDFactory mock) {
        instance = mock;
    }

    public static void reset() {
        instance = null;
    }

    protected static final String PREFS_FILE = "rentera_device_id.xml";
    protected static final String PREFS_DEVICE_ID = "rentera_device_id";
    /**
     * Static and volatile so the double-checked locking in the constructor publishes one value to
     * all threads; reset() leaves it set, so a new instance reuses it without rereading
     * preferences.
     */
    protected static volatile UUID uuid;
    private AndroidDeviceUUIDFactory(Context context) {
        if (uuid == null) {
            synchronized (AndroidDeviceUUIDFactory.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences( PREFS_FILE, 0);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        uuid = UUID.fromString(id);

                    } else {
                        // Generate a random one and persist it
                        uuid = UUID.randomUUID();
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    public UUID getDeviceUUID() {

        return uuid;
    }
}
