// Stand-in for React Native's ReactContext: holds the native modules and the current activity; calls into JS are recorded, as no JS engine runs.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    /** One event sent to JS. */
    public static final class JSEvent {
        public final String name;
        public final Object data;

        JSEvent(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + data;
        }
    }

    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final List<JSEvent> mEmittedEvents = new CopyOnWriteArrayList<>();
    private final List<LifecycleEventListener> mLifecycleListeners = new CopyOnWriteArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEmitter =
            (eventName, data) -> mEmittedEvents.add(new JSEvent(eventName, data));
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);
    private volatile boolean mActive;

    public ReactContext(Context base) {
        super(base);
    }

    /** Registers the modules by name; two modules with one name are refused, as React Native does. */
    public synchronized void initializeWithModules(Collection<NativeModule> modules) {
        for (NativeModule module : modules) {
            NativeModule existing = mModules.put(module.getName(), module);
            if (existing != null) {
                throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
                        + " tried to override " + existing.getClass().getSimpleName() + " for module name " + module.getName());
            }
        }
        mActive = true;
    }

    public boolean hasActiveCatalystInstance() {
        return mActive;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JS module " + jsInterface.getName());
        }
        return jsInterface.cast(mEmitter);
    }

    /** Events sent to JS through RCTDeviceEventEmitter.emit, oldest first. */
    public List<JSEvent> getEmittedEvents() {
        return Collections.unmodifiableList(mEmittedEvents);
    }

    public synchronized <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public synchronized NativeModule getNativeModule(String moduleName) {
        return mModules.get(moduleName);
    }

    /**
     * Calls a module's @ReactMethod as JS would: by the module's getName() and the method's name.
     * A Promise goes last; numbers are narrowed to int where the method takes one, and lists and
     * maps become ReadableArray/ReadableMap. Returns what a synchronous method returns.
     */
    public Object invoke(String moduleName, String methodName, Object... args) {
        NativeModule module = getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module named " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < types.length - 1; i++) {
                if (types[i] == Promise.class) {
                    throw new IllegalStateException("Promise must be used as last parameter only (" + moduleName + "." + methodName + ")");
                }
            }
            if (types.length != args.length) {
                throw new IllegalArgumentException(moduleName + "." + methodName + " got " + args.length
                        + " arguments, expected " + types.length);
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = Arguments.toParameter(args[i], types[i]);
            }
            try {
                return method.invoke(module, values);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + methodName + " in " + moduleName);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : mLifecycleListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        mCurrentActivity = new WeakReference<>(null);
        for (LifecycleEventListener listener : mLifecycleListeners) {
            listener.onHostDestroy();
        }
    }

    public synchronized void destroy() {
        onHostDestroy();
        mActive = false;
        mModules.clear();
    }
}
