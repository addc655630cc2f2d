// What a phone does for the app where Robolectric's host does otherwise: shadows for the start and its tests
// (src/test/resources/com/rentera/start/robolectric.properties registers them for com.rentera.start).
package com.rentera.start;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ConfigurationInfo;
import android.media.AudioTrack;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.rentera.client.RenteraApplication;
import com.rentera.stubs.ServedApplication;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The phone under the start: a fresh process, services, broadcasts, managed dialogs, audio, media and GL as on a device. */
public final class Phone {
    /** A service as Android runs it: one instance, created on its first start or bind, until stopped and unbound. */
    private static final class Running {
        final ServiceController<?> controller;
        boolean started;
        Intent bound;
        IBinder binder;
        Running(ServiceController<?> controller) { this.controller = controller; }
    }

    private static final Map<ComponentName, Running> services = new HashMap<>();
    private static final Map<ServiceConnection, ComponentName> connections = new HashMap<>();
    private static int startId;

    private Phone() {}

    /** The application's process starts: no service runs; the device's audio, media and GL facts. */
    static void start(Application app) {
        services.clear();
        connections.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x30002;
        shadowOf(app.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gl);
    }

    /**
     * The manifest's application in a fresh process: drops what the last test's application left in static state, and the
     * process lifecycle starts afresh (nothing counted; androidx.startup attaches its tracker to this application again).
     */
    public static class App extends RenteraApplication {
        @Override public void onCreate() {
            ServedApplication.forget();
            Object tracker = ProcessLifecycleOwner.get();
            set(AppInitializer.class, null, "sInstance", null);
            set(ProcessLifecycleOwner.class, tracker, "mStartedCounter", 0);
            set(ProcessLifecycleOwner.class, tracker, "mResumedCounter", 0);
            set(ProcessLifecycleOwner.class, tracker, "mPauseSent", true);
            set(ProcessLifecycleOwner.class, tracker, "mStopSent", true);
            set(ProcessLifecycleOwner.class, tracker, "mRegistry", new LifecycleRegistry((LifecycleOwner) tracker));
            super.onCreate();
        }
    }

    private static void set(Class<?> type, Object on, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(on, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private static Running running(ComponentName name, Intent intent) {
        Running r = services.get(name);
        if (r != null) return r;
        System.out.println("   service " + name.getClassName());
        try {
            services.put(name, r = new Running(Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent)));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        r.controller.create();
        return r;
    }

    /** Android destroys a service once it is neither started nor bound. */
    private static void stop(ComponentName name, boolean stopped) {
        Running r = services.get(name);
        if (r != null && stopped) r.started = false;
        if (r == null || r.started || connections.containsValue(name)) return;
        services.remove(name);
        System.out.println("   service ends " + name.getClassName());
        if (r.bound != null) r.controller.get().onUnbind(r.bound);
        r.controller.destroy();
    }

    /** startService and bindService reach the app's services as on a device (Robolectric lists a bind as a start). */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Services extends ShadowContextImpl {
        @Implementation
        protected ComponentName startService(Intent intent) {
            ComponentName name = StartApp.component(intent, true);
            if (name != null) post(() -> {
                Running r = running(name, intent);
                r.started = true;
                r.controller.withIntent(intent).startCommand(0, ++startId);
            });
            return name;
        }

        @Implementation
        protected boolean stopService(Intent intent) {
            ComponentName name = StartApp.component(intent, true);
            if (name != null) post(() -> stop(name, true));
            return name != null && services.containsKey(name);
        }

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName name = StartApp.component(intent, true);
            if (name == null) return false;
            connections.put(connection, name);
            post(() -> {
                if (!name.equals(connections.get(connection))) return; // unbound before it connected
                Running r = running(name, intent);
                if (r.bound == null) r.binder = r.controller.get().onBind(r.bound = intent);
                connection.onServiceConnected(name, r.binder);
            });
            return true;
        }

        @Implementation
        protected void unbindService(ServiceConnection connection) {
            ComponentName name = connections.remove(connection);
            if (name != null) post(() -> stop(name, false));
        }
    }

    /** stopSelf stops the service as stopService does. */
    @Implements(Service.class)
    public static class SelfStop extends ShadowService {
        @RealObject Service service;

        @Implementation
        protected void stopSelf() {
            super.stopSelf();
            post(() -> stop(new ComponentName(service, service.getClass()), true));
        }
    }

    /**
     * Robolectric sets an ordered broadcast's result on the receiver when it posts the delivery (from any thread), so a
     * plain delivery, a running one or another ordered broadcast posted before it runs takes its place, and that broadcast
     * never reaches its next receivers. A device hands each delivery its own: a plain delivery keeps the result set just
     * before it, an ordered one takes the oldest ordered result not yet delivered.
     */
    @Implements(BroadcastReceiver.class)
    public static class Receivers extends ShadowBroadcastReceiver {
        @RealObject BroadcastReceiver receiver;
        private final Queue<BroadcastReceiver.PendingResult> ordered = new ConcurrentLinkedQueue<>();
        private BroadcastReceiver.PendingResult plain;

        @Implementation
        protected void setPendingResult(BroadcastReceiver.PendingResult result) {
            if (result != null && reflector(Result.class, result).getOrdered()) ordered.add(result);
            else reflector(Receiving.class, receiver).setPendingResult(plain = result);
        }

        @Override
        public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
            reflector(Receiving.class, receiver).setPendingResult(plain != null ? plain : ordered.poll());
            plain = null;
            super.onReceive(context, intent, abort);
        }
    }

    @ForType(BroadcastReceiver.class)
    interface Receiving {
        @Direct void setPendingResult(BroadcastReceiver.PendingResult result);
    }

    @ForType(BroadcastReceiver.PendingResult.class)
    interface Result {
        @Accessor("mOrderedHint") boolean getOrdered();
    }

    /** Managed dialogs as Activity keeps them: showDialog reaches onCreateDialog(int, Bundle). */
    @Implements(Activity.class)
    public static class Dialogs extends ShadowActivity {
        @RealObject Activity activity;

        @Implementation
        protected boolean showDialog(int id, Bundle args) { return reflector(Managed.class, activity).showDialog(id, args); }

        @Implementation
        protected void dismissDialog(int id) { reflector(Managed.class, activity).dismissDialog(id); }

        @Implementation
        protected void removeDialog(int id) { reflector(Managed.class, activity).removeDialog(id); }
    }

    @ForType(Activity.class)
    interface Managed {
        @Direct boolean showDialog(int id, Bundle args);
        @Direct void dismissDialog(int id);
        @Direct void removeDialog(int id);
    }

    /** A GLSurfaceView gets its surface once shown in its window: its GL thread creates it, sizes it to the view, draws a frame. */
    @Implements(GLSurfaceView.class)
    public static class Surface extends ShadowGLSurfaceView {
        @RealObject GLSurfaceView view;

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            reflector(Rendered.class, view).setRenderer(renderer);
            view.post(() -> new Thread(() -> {
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
                renderer.onDrawFrame(null);
            }, "GLThread").start());
        }
    }

    @ForType(GLSurfaceView.class)
    interface Rendered {
        @Direct void setRenderer(GLSurfaceView.Renderer renderer);
    }

    /** The device's GL limits: textures up to 4096 pixels a side. */
    @Implements(GLES20.class)
    public static class Gl extends ShadowGLES20 {
        @Implementation
        protected static void glGetIntegerv(int pname, int[] params, int offset) {
            if (pname == GLES20.GL_MAX_TEXTURE_SIZE) params[offset] = 4096;
        }
    }

    /** The audio output's sample rate (Robolectric answers 0). */
    @Implements(AudioTrack.class)
    public static class Audio extends ShadowAudioTrack {
        @Implementation
        protected static int getNativeOutputSampleRate(int streamType) { return 48000; }
    }
}
