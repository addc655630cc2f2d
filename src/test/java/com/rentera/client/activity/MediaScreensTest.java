package com.rentera.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.amazon.chime.R;
import com.rentera.client.activity.handler.RenteraMediaActivityMenuHandler;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Meeting;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.sys.ScreenShareModule;
import com.rentera.client.service.ActiveCallService;
import com.rentera.client.video.VideoClient;
import com.rentera.client.video.VideoClientController;
import com.rentera.client.view.FramePool;
import com.rentera.client.view.PipVideoView;
import com.rentera.client.view.VideoStreamsView;
import com.rentera.idiom.XAsyncVoidCallback;
import com.selrator.screenclient.ScreenClientImage;
import com.selrator.screenclient.ScreenClientWorker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** The in-meeting media screens: video conference, a shared screen, and their menu (mute). */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest extends ScreenTest {

    @After
    public void leaveCall() {
        // the user leaves: the call's screen and video clients stop with it (they are process-wide)
        ActiveCallService.getCurrentMeeting().getCall().hangUp(app, XAsyncVoidCallback.EMPTY_CALLBACK);
        ActiveCallService.currentMeeting = null;
    }

    /** Joins the meeting's call as the join screens do (audio on, then the call service), and binds screens to that service. */
    private Call inCall(String meetingId) throws InterruptedException {
        ModelStore.getInstance(app).retrieve(Meeting.class, meetingId).getCall().setAudioEnabled(true);
        Intent intent = new Intent(app, ActiveCallService.class).putExtra(ActiveCallService.PARAM_MEETING, meetingId);
        ActiveCallService calls = Robolectric.buildService(ActiveCallService.class, intent).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ActiveCallService.class), calls.onBind(new Intent()));
        AtomicBoolean connected = new AtomicBoolean();
        calls.registerCallStateListener(state -> connected.compareAndSet(false, state.getInt(ActiveCallService.CALL_STATE_STATUS) == ActiveCallService.CALL_STATE_STATUS_CONNECTED));
        await("call connected", connected::get);
        return ActiveCallService.getCurrentMeeting().getCall();
    }

    private static RoboMenu openMenu(RenteraFragmentActivity screen) {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    @Test
    public void videoConferenceShowsItsVideoAndStartsTheVideoClient() throws Exception {
        signIn("alice@example.com");
        inCall(myMeeting("Standup").getId());
        ActivityController<VideoConferenceActivity> controller = Robolectric.buildActivity(VideoConferenceActivity.class,
                VideoConferenceActivity.getIntentForVideoShare(app)).setup();
        VideoConferenceActivity video = controller.get();
        ViewGroup content = video.findViewById(R.id.screen_content);
        assertTrue(content.getChildAt(0) instanceof PipVideoView);
        assertTrue(visibleText(video), visibleText(video).contains(video.getString(R.string.turn_video_on_description)));
        VideoClient client = (VideoClient) field(VideoClientController.getInstance(app), "videoClient");
        assertTrue(client.isActive());
        controller.pause();
        assertFalse("self video is off, so video stops with the screen", client.isActive());
    }

    /** Alice's call in her "Design review" meeting, where Bob has joined and presents his screen. */
    private Call bobPresentsInDesignReview() throws Exception {
        signIn("alice@example.com");
        Meeting meeting = myMeeting("Design review");
        callAs("bob@example.com", "POST", "/meetings/v2/join_meeting", "{\"Passcode\":\"" + meeting.getMeetingPin() + "\"}");
        Call call = inCall(loadMeeting(meeting.getId()).getId());
        // bob presents: the roster marks his participation, and the call service hands the list to the module
        for (CallParticipation p : call.getParticipations()) {
            if ("bob@example.com".equals(p.getData().getString("email"))) p.getData().put(CallParticipation.SCREEN_SHARE_INDICATOR, "presenting");
        }
        ScreenShareModule.getInstance(app).updateScreenShareStateFromCallParticipations(call.getParticipations());
        await("presenter", () -> ScreenShareModule.getInstance(app).getCurrentPresenter() != null);
        return call;
    }

    @Test
    public void aSharedScreenShowsThePresentersFramesAndClosesOnPause() throws Exception {
        Call call = bobPresentsInDesignReview();

        ActivityController<ScreenShareActivity> controller = Robolectric.buildActivity(ScreenShareActivity.class).setup();
        ScreenShareActivity screen = controller.get();
        assertTrue(String.valueOf(screen.getSupportActionBar().getTitle()), String.valueOf(screen.getSupportActionBar().getTitle()).contains("Design review"));
        screen.onViewSurfaceCreated(); // the render thread's call once its surface exists
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ScreenClientWorker.presentFrame(call.getBithubUrl(), new ScreenClientImage(4, 2, ByteBuffer.allocateDirect(4 * 2 * 2))));
        // the first frame takes the screen full: the bars hide shortly after it
        await("full screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !screen.getSupportActionBar().isShowing();
        });
        controller.pause();
        assertTrue(screen.isFinishing());
        assertEquals(0, ScreenClientWorker.presentFrame(call.getBithubUrl(), new ScreenClientImage(4, 2, ByteBuffer.allocateDirect(16))));
    }

    @Test
    public void aSharedFrameWithARoomyBufferIsShown() throws Exception {
        Call call = bobPresentsInDesignReview();
        ActivityController<ScreenShareActivity> controller = Robolectric.buildActivity(ScreenShareActivity.class).setup();
        ScreenShareActivity screen = controller.get();
        screen.onViewSurfaceCreated();
        shadowOf(Looper.getMainLooper()).idle();
        // a 4x2 frame whose buffer has room to spare (rows padded to 12 bytes) is queued for the view
        assertEquals(1, ScreenClientWorker.presentFrame(call.getBithubUrl(), new ScreenClientImage(4, 2, ByteBuffer.allocateDirect(12 * 2))));
        FramePool.Frame[] pending = (FramePool.Frame[]) field(field(screen, "videoView"), "pendingFrames");
        await("the frame queued", () -> pending[VideoStreamsView.Endpoint.REMOTE.ordinal()] != null);
        controller.pause();
    }

    @Test
    public void aSharedScreenOpenedWithNoPresenterCloses() throws Exception {
        signIn("alice@example.com");
        inCall(myMeeting("Standup").getId());
        ActivityController<ScreenShareActivity> controller = Robolectric.buildActivity(ScreenShareActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause();
    }

    @Test
    public void muteFromTheMenuMutesTheCall() throws Exception {
        signIn("alice@example.com");
        Call call = inCall(myMeeting("Standup").getId());
        VideoConferenceActivity video = Robolectric.buildActivity(VideoConferenceActivity.class).setup().get();
        RoboMenu menu = openMenu(video);
        assertTrue(menu.findItem(RenteraMediaActivityMenuHandler.MENU_ITEM_MUTE).isVisible());
        video.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(RenteraMediaActivityMenuHandler.MENU_ITEM_MUTE));
        assertTrue(call.getMute());
        await("microphone muted", () -> {
            try {
                return (Boolean) field(call.getComms().getAudioClient(), "micMuted");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void anAttendeeCannotUnmuteWhenTheHostDisabledIt() throws Exception {
        String alice = signIn("alice@example.com").getId();
        String created = callAs("bob@example.com", "POST", "/meetings/v2/meetings",
                "{\"Title\":\"All hands\",\"Invitees\":[{\"ProfileId\":\"" + alice + "\"}]}");
        String meetingId = created.replaceAll("(?s).*\"JoinableMeeting\":\\{[^}]*?\"Id\":\"([^\"]+)\".*", "$1");
        callAs("bob@example.com", "POST", "/meetings/" + meetingId + "/settings", "{\"disable_attendee_unmute\":true}");
        Call call = inCall(loadMeeting(meetingId).getId());
        VideoConferenceActivity video = Robolectric.buildActivity(VideoConferenceActivity.class).setup().get();
        RoboMenu menu = openMenu(video);
        video.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(RenteraMediaActivityMenuHandler.MENU_ITEM_MUTE));
        assertTrue("muting is always allowed", call.getMute());
        video.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(RenteraMediaActivityMenuHandler.MENU_ITEM_MUTE));
        assertTrue(call.getMute());
        shadowOf(Looper.getMainLooper()).idle();
        String shown = "";
        for (Fragment f : video.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) shown += visibleText(((DialogFragment) f).getDialog().getWindow().getDecorView());
        }
        assertTrue(shown, shown.contains(video.getString(R.string.unmute_disabled_title)));
    }
}
