// The start: runs stubs/server, then the app in Robolectric as its host, and shows each screen it reaches.
package com.rentera.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentera.client.RenteraPreferences;
import com.rentera.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.reflector.ForType;

/**
 * Starts the stub server (-Dstubserver.port, default 8480: the port res/raw/settings names) and the app from its manifest:
 * (1) the launcher activity, (2) the activity that a deep link resolves to (-Dstart.link, default the sign-in callback
 * {@code <application_scheme>://sso_sessions/?Token=alice@example.com}), (3) the launcher again. Each run lets the app
 * settle, prints the activity shown with its visible texts and saves target/screen-n.png. Not a test (run by name):
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.link=...]}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static StubServer.Handle server;
    private static final List<ActivityController<?>> open = new ArrayList<>();
    /** An activity started for a result: the activity that asked, and the intent it asked with. */
    private static final Map<ActivityController<?>, Map.Entry<ActivityController<?>, Intent>> callers = new HashMap<>();
    private static ShadowActivity.PermissionsRequest answered;
    private static int shots;

    /** What a run shows: the activity on top and the texts visible on the screen. */
    static final class Screen {
        final Activity activity;
        final List<String> texts = new ArrayList<>();
        Screen(Activity activity) { this.activity = activity; }
    }

    @BeforeClass public static void server() throws IOException { serve(); }

    @Before public void host() throws Exception { prepare(); }

    @Test public void start() throws Exception {
        run(launcher());
        leave();
        run(link(System.getProperty("start.link", signInLink("alice@example.com"))));
        leave();
        run(launcher());
    }

    static void serve() throws IOException {
        if (server == null) server = StubServer.start(Integer.getInteger("stubserver.port", 8480));
        // where the analytics recorder stand-in submits its records
        System.setProperty("stubserver.url", server.url());
        System.out.println("stub server on " + server.url());
    }

    /**
     * A fresh application on the phone ({@link Phone}): no services run yet, every content provider of the manifest is
     * created as Android does at process start (Robolectric creates one only when first used; Firebase's init provider
     * is never used), and the phone has a wired headset in (without one the first sign-in opens the audio check).
     */
    static void prepare() throws Exception {
        Phone.start(app());
        for (ProviderInfo provider : app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            ContentProviderClient client = app().getContentResolver().acquireContentProviderClient(provider.authority);
            if (client != null) client.close();
        }
        app().getSystemService(AudioManager.class).setWiredHeadsetOn(true);
    }

    static Application app() { return RuntimeEnvironment.getApplication(); }

    static Intent launcher() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("the manifest names no launcher activity", intent);
        return intent;
    }

    static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** The link the web sign-in page hands the app; the stub server takes the e-mail as the token. */
    static String signInLink(String email) {
        return RenteraPreferences.getInstance().getPreference(app(), "application_scheme") + "://sso_sessions/?Token=" + email;
    }

    /** One run: the host starts the activity for the intent over what is open, the app settles, the screen is shown. */
    static Screen run(Intent intent) throws Exception {
        System.out.println("== run: " + intent.toUri(0));
        if (!start(intent)) throw new AssertionError("no activity of the app takes " + intent);
        settle();
        return show();
    }

    /** The user taps the view showing the text (on the screen or its dialog); the app settles and the screen is shown. */
    static Screen click(String text) throws Exception {
        System.out.println("== click: " + text);
        View view = null;
        for (View root : roots()) view = view != null ? view : find(root, text);
        if (view == null) throw new AssertionError("nothing shows " + text);
        // the tap reaches the first clickable view under it, or a list's item
        for (View v = view; ; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                break;
            }
            if (v.isClickable() || !(v.getParent() instanceof View)) {
                v.performClick();
                break;
            }
        }
        settle();
        return show();
    }

    /** The user leaves the app: its activities close (its services go on) and after a second it is in the background. */
    static void leave() {
        while (!open.isEmpty()) open.remove(open.size() - 1).close();
        callers.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The activities open, the bottom one first. */
    static List<Activity> opened() { return open.stream().<Activity>map(ActivityController::get).toList(); }

    private static Activity top() { return open.isEmpty() ? null : open.get(open.size() - 1).get(); }

    /** The app's component that the intent names or resolves to; null when the intent leaves the app. */
    static ComponentName component(Intent intent, boolean service) {
        ComponentName name = intent.getComponent();
        ResolveInfo info = name != null ? null : service ? app().getPackageManager().resolveService(intent, 0)
                : app().getPackageManager().resolveActivity(intent, 0);
        if (info != null) name = service ? new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name)
                : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        if (name != null && name.getPackageName().equals(app().getPackageName())) return name;
        System.out.println("   (leaves the app: " + intent + ")");
        return null;
    }

    private static boolean start(Intent intent) throws ClassNotFoundException { return start(intent, -1); }

    /**
     * Starts the app's activity for the intent as the host would; false when the intent leaves the app. With
     * FLAG_ACTIVITY_CLEAR_TOP an open activity of the same class closes with those above it (the app's activities
     * launch as standard, so the target is created anew); with FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK every open
     * activity closes first. With a request code the activity on top asked for its result.
     */
    private static boolean start(Intent intent, int requestCode) throws ClassNotFoundException {
        ComponentName name = component(intent, false);
        if (name == null) return false;
        for (int i = open.size() - 1; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i >= 0; i--) {
            if (!open.get(i).get().getClass().getName().equals(name.getClassName())) continue;
            while (open.size() > i) open.remove(open.size() - 1).close();
            break;
        }
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        while ((intent.getFlags() & clearTask) == clearTask && !open.isEmpty()) open.remove(open.size() - 1).close();
        ActivityController<?> caller = open.isEmpty() ? null : open.get(open.size() - 1);
        if (top() != null && !top().isFinishing()) caller.pause().stop();
        System.out.println("   -> " + name.getClassName());
        ActivityController<?> started = Robolectric.buildActivity(Class.forName(name.getClassName()).asSubclass(Activity.class), intent).create();
        // an activity that finishes in onCreate is not started or resumed
        open.add(started.get().isFinishing() ? started : started.start().postCreate(null).resume().visible());
        if (requestCode >= 0 && caller != null) callers.put(open.get(open.size() - 1), Map.entry(caller, intent));
        return true;
    }

    /**
     * Does what the host does for the app: starts the activities it asks for (its services run through {@link Phone}),
     * answers permission requests, drops finished activities (the activity that asked for one's result gets it before it
     * resumes).
     */
    private static boolean step() throws ClassNotFoundException {
        // the started intents are handed out newest first; the host starts them in the order asked
        List<ShadowActivity.IntentForResult> intents = new ArrayList<>();
        while (shadowOf(app()).getNextStartedActivity() != null) intents.add(0, reflector(Started.class, Shadow.extract(instrumentation())).getNextStartedActivityForResult());
        for (ShadowActivity.IntentForResult next : intents) start(next.intent, next.requestCode);
        boolean moved = !intents.isEmpty();
        Activity top = top();
        ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            System.out.println("   (the user allows " + Arrays.toString(asked.requestedPermissions) + ")");
            shadowOf(app()).grantPermissions(asked.requestedPermissions);
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            moved = true;
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            if (!open.get(i).get().isFinishing()) continue;
            boolean wasTop = i == open.size() - 1;
            ActivityController<?> done = open.remove(i);
            done.close();
            Map.Entry<ActivityController<?>, Intent> caller = callers.remove(done);
            if (wasTop && !open.isEmpty()) open.get(open.size() - 1).restart();
            if (caller != null && open.contains(caller.getKey())) {
                shadowOf(caller.getKey().get()).receiveResult(caller.getValue(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            }
            if (wasTop && !open.isEmpty()) open.get(open.size() - 1).resume();
            moved = true;
        }
        return moved;
    }

    /**
     * Runs the main looper and {@link #step()} until nothing happens for 2 s (60 s at most). Background work posts back
     * to the main looper; once it is quiet, the app's own timers run too (up to 15 s ahead of the clock).
     */
    static void settle() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quiet = 0, ahead = 0;
        for (long end = System.currentTimeMillis() + 60_000; quiet < 2_000 && System.currentTimeMillis() < end; ) {
            main.idle();
            if (step()) { quiet = 0; ahead = 0; continue; }
            Thread.sleep(50);
            if (!main.isIdle()) { quiet = 0; continue; }
            quiet += 50;
            if (quiet >= 500 && ahead < 15_000 && !main.getNextScheduledTaskTime().isZero()) {
                main.idleFor(Duration.ofMillis(500));
                ahead += 500;
            }
        }
    }

    private static Instrumentation instrumentation() { return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation(); }

    /** The list of started activities with their request codes, kept beside the list of started intents. */
    @ForType(ShadowInstrumentation.class)
    interface Started {
        ShadowActivity.IntentForResult getNextStartedActivityForResult();
    }

    /** The decor views shown: the top activity's, then its dialogs'. */
    private static List<View> roots() {
        List<View> roots = new ArrayList<>(List.of(top().getWindow().getDecorView()));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView().isAttachedToWindow()) roots.add(d.getWindow().getDecorView());
        }
        return roots;
    }

    /** Prints the activity on top with the visible texts (its own, then a dialog's) and saves the screen as a PNG. */
    static Screen show() throws IOException {
        if (top() == null) {
            System.out.println("== screen " + ++shots + ": nothing of the app is open");
            return new Screen(null);
        }
        Screen screen = new Screen(top());
        List<View> roots = roots();
        View root = roots.get(0);
        List<View> dialogs = roots.subList(1, roots.size());
        for (View r : roots) texts(r, screen.texts);
        System.out.println("== screen " + ++shots + ": " + screen.activity.getClass().getName());
        for (String t : screen.texts) System.out.println("   " + t);

        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View d : dialogs) {
            canvas.save();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        File file = new File("target", "screen-" + shots + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("   saved " + file);
        return screen;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof WebView) out.add("[web page " + ((WebView) view).getUrl() + "]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
