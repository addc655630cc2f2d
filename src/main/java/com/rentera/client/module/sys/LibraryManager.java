/*
 * Maps each supported interface type to an implementation class name, loads those classes once
 * through the application context's class loader when the singleton is built, and then hands out
 * app-wide implementations by reflectively calling static factory methods on them.
 * getInstance(Context) must run before the no-argument getInstance returns anything but null, and
 * before getImplementation or getNativeImplementation can find a loaded class. The four caught
 * reflection exceptions in each lookup are logged and rethrown as a RuntimeException wrapping the
 * cause. A no-op analytics implementation sits in a private nested class.
 */
package com.rentera.client.module.sys;

import android.content.Context;

import com.rentera.client.XLog;
import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.module.vendor.PinPointReporter;
import com.rentera.client.module.vendor.Serializer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Created to instantiate library implementations for interfaces like analytics
 * and serializer.
 *
 */
public class LibraryManager {
    private static final String TAG = "LibraryManager";

    /**
     * Key is the interface type, value is the implementation which should be
     * instantiable in {@link #getImplementation(Class, Context)}
     */
    private static HashMap<Class<?>, InterfaceImplentation> implementationMap = new HashMap<Class<?>, InterfaceImplentation>();
    static {
        // The serializer implementation is named by a string literal, so it is found only at run
        // time by the class loader; a missing class shows up as a logged error in the constructor
        // rather than at compile time.
        implementationMap.put(Serializer.Interface.class,
                new InterfaceImplentation("com.rentera.client.module.vendor.KryoPool"));
        // The analytics entry takes the class's own name, so it stays in step with that class if
        // it is renamed.
        implementationMap.put(Analytics.Interface.class,
                new InterfaceImplentation(PinPointReporter.class.getName()));
    }

    private static LibraryManager instance;

    /**
     * The application context, whose class loader loads the implementations.
     */
    private final Context context;

    /**
     * @param context
     *            Android application context
     */
    public static LibraryManager getInstance(Context context) {
        // Lazy creation: the context from the first call is kept and later context arguments are
        // ignored.
        if (instance == null) {
            instance = new LibraryManager(context);
        }
        return instance;
    }

    /**
     * @return gets the currently instantiated library manager module
     */
    public static LibraryManager getInstance() {
        // Returns null until getInstance(Context) has created the singleton.
        return instance;
    }

    private LibraryManager(Context context) {
        this.context = context;

        // load up the classes that will instantiate implementations
        for (InterfaceImplentation implentation : implementationMap.values()) {
            // The holders are shared static state in implementationMap, so this loop fills in the
            // implementation field that both lookup methods read later.
            try {
                implentation.implementation = this.context.getClassLoader()
                        .loadClass(implentation.className);
            } catch (ClassNotFoundException e) {
                // On failure the holder's implementation stays null and the loop goes on to load
                // the remaining entries.
                XLog.e(TAG, String.format(
                        "Unable to load implementation %s",
                        implentation.className), e);
            }
        }
    }

    /**
     * Used to get the implementation we use in the app for a given interface
     * type.
     *
     * @param context
     *            if null, the implementation's getInstance without arguments
     *            is used
     * @return the app-wide implementation
     */
    @SuppressWarnings("unchecked")
    public <T> T getImplementation(Class<T> interfaceType, Context context) {
        Class<?> untypedImplementation = null;
        try {
            // Only interface types put into implementationMap by the static block have an entry
            // here.
            untypedImplementation = implementationMap.get(interfaceType).implementation;
            Method method;
            // The factory shape depends on the argument: a null context selects a static
            // no-argument getInstance(), otherwise a static getInstance(Context) is used. For
            // example, asking for Analytics.Interface with an activity context calls
            // PinPointReporter.getInstance(Context).
            if (context == null) {
                method = untypedImplementation.getMethod("getInstance",
                        new Class[0]);
                // The receiver is null because the factory must be static; the cast to T is
                // unchecked, so a mismatched type surfaces where the caller uses the result rather
                // than here.
                return (T) method.invoke(null, new Object[0]);
            } else {
                method = untypedImplementation.getMethod("getInstance",
                        Context.class);
                return (T) method.invoke(null, context);

            }
        } catch (NoSuchMethodException e) {
            // Each reflective failure is logged with the interface and implementation, then
            // rethrown unchecked so callers never deal with checked reflection exceptions.
            XLog.e(TAG, String.format(
                    "Unable to find 'getInstance' for %s implementation %s",
                    interfaceType, untypedImplementation), e);
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            XLog.e(TAG, String.format(
                    "Bad argument to 'getInstance' for %s implementation %s",
                    interfaceType, untypedImplementation), e);
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            XLog.e(TAG, String.format(
                    "Illegal access to 'getInstance' for %s implementation %s",
                    interfaceType, untypedImplementation), e);
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            XLog.e(TAG, String.format(
                    "Exception invoking 'getInstance' for %s implementation %s",
                    interfaceType, untypedImplementation), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets the implementation native instance and returns its long address.
     * This function is used internally, if you are trying to acquire an object
     * that wraps the native object, then see interface specific methods.
     *
     * @return the object's address type INT64
     */
    public <T> long getNativeImplementation(Class<T> interfaceType,
            Context context, String accessToken) {
        Class<?> untypedImplementation = null;
        try {
            untypedImplementation = implementationMap.get(interfaceType).implementation;
            // The implementation must declare a static getNativeInstance(Context, String); the
            // context and access token are passed straight through.
            Method method = untypedImplementation.getMethod(
                    "getNativeInstance", Context.class, String.class);
            // The result is cast to Long and unboxed, so the factory has to return a boxed long,
            // which is the native object's address.
            return ((Long) method.invoke(null, context, accessToken)).longValue();
        } catch (NoSuchMethodException e) {
            XLog.e(TAG, String.format(
                    "Unable to find 'getNativeInstance' for %s implementation %s",
                    interfaceType, untypedImplementation), e);
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            XLog.e(TAG,
                    String.format(
                            "Bad argument to 'getNativeInstance' for %s implementation %s",
                            interfaceType, untypedImplementation), e);
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            XLog.e(TAG,
                    String.format(
                            "Illegal access to 'getNativeInstance' for %s implementation %s",
                            interfaceType, untypedImplementation), e);
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            XLog.e(TAG,
                    String.format(
                            "Exception invoking 'getNativeInstance' for %s implementation %s",
                            interfaceType, untypedImplementation), e);
            throw new RuntimeException(e);
        }
    }

    /**
     *
     * A holder class to manage interfaces
     *
     */
    private static class InterfaceImplentation {
        /**
         * Filled in by the LibraryManager constructor; stays null if loading the class failed.
         */
        private Class<?> implementation;
        /**
         * Fully qualified name handed to the class loader.
         */
        private String className;

        private InterfaceImplentation(String path) {
            this.className = path;
        }
    }

    /**
     * Stubbed Interface for Analytics, all calls are no ops.
     *
     */

    private static class StubAnalyticsInterface implements Analytics.Interface {

        private static StubAnalyticsInterface instance;


        /**
         * Lazily creates one shared stub; the context argument is unused, but the signature
         * matches the getInstance(Context) shape that getImplementation looks up.
         */
        public static StubAnalyticsInterface getInstance(Context context){
            if(instance == null){
                instance = new StubAnalyticsInterface();
            }
            return instance;
        }

        @Override
        public void setSessionInfo(SSOSession session) {

        }

        @Override
        public void clearSessionInfo() {

        }

        @Override
        public void startHandlingMessages() {

        }

        @Override
        public void logEvent(String eventName) {

        }

        @Override
        public void logEvent(String eventName, HashMap<Object, Object> eventData) {

        }

        @Override
        public void addGlobalAttribute(String key, String value) {

        }

        @Override
        public void removeGlobalAttribute(String key){

        }

        @Override
        public void startTimer(String timerName) {

        }

        @Override
        public void endTimer(String timerName) {

        }

        @Override
        public void endTimer(String timerName, HashMap<Object, Object> eventData) {

        }

        @Override
        public void endTimer(String timerName, HashMap<Object, Object> eventData, String eventName) {

        }

        @Override
        public Long endTimerAndLogTime(String timerName) {
            // The stub reports zero elapsed time because it keeps no timers.
            return 0L;
        }

        @Override
        public void cancelTimer(String timerName) {

        }

        @Override
        public void flushEvents() {

        }

        @Override
        public void flushEventsInBatch() {

        }

        @Override
        public void destroy() {

        }
    }
}
