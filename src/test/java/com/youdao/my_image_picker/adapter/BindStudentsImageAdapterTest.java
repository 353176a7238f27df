/*
 * Drives the student-binding screen through the picker plugin's channel and checks its video page
 * end to end: play and pause, the progress clock, seeking, playback completion, stopping on swipe,
 * and the network checks for a remote video. Media comes from Robolectric's ShadowMediaPlayer,
 * whose clips are registered per data source before the screen opens. Time moves only when a test
 * idles the main looper. The static helpers below are shared with the preview test. The plugin's
 * mobile-tips flag is static state that each step sets before it relies on it.
 */
package com.youdao.my_image_picker.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.youdao.my_image_picker.FlutterImagePickerPlugin;
import com.youdao.my_image_picker.video.media.IjkVideoView;
import com.youdao.my_image_picker.view.BindStudentActivity;
import com.youdao.ucourse_teacher.AppHost;
import com.youdao.ucourse_teacher.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 16 in the bind page: video playback through VideoControllerView and IjkVideoView. */
@RunWith(RobolectricTestRunner.class)
public class BindStudentsImageAdapterTest {
    /**
     * ShadowMediaPlayer looks media up by this exact string, so the registered data source and the
     * map built by video() must carry the same text.
     */
    private static final String REMOTE = "http://127.0.0.1:9/v.mp4";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playPauseSeekCompleteAndSwipeStop() throws Exception {
        File file = folder.newFile("v.mp4");
        // A 5000 ms clip with no preparation delay, which is why the total-time label is expected
        // to read 0:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Two pages, so that a swipe has a page to move to.
        BindStudentActivity screen = open(video(file.getPath()), video(file.getPath()));
        View play = screen.findViewById(R.id.video_player_button);
        IjkVideoView videoView = screen.findViewById(R.id.video_view);

        play.performClick();
        AppHost.idle();
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.ic_video_pause, icon(play));
        assertEquals(View.GONE, screen.findViewById(R.id.video_image).getVisibility());
        assertEquals("0:05", text(screen, R.id.video_total_time));
        // Advancing the looper clock by 2000 ms lets the timed progress updates run, so the
        // current-time label reads 0:02.
        idleFor(2000);
        assertEquals("0:02", text(screen, R.id.video_current_time));

        play.performClick();
        assertFalse(videoView.isPlaying());
        SeekBar seekBar = screen.findViewById(R.id.video_seek_bar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(seekBar);
        // Progress 80 is expected to land on 4000 ms of the 5000 ms clip; dividing the position by
        // 1000 keeps the check to whole seconds.
        seekBar.setProgress(80);
        seek.onProgressChanged(seekBar, 80, true);
        seek.onStopTrackingTouch(seekBar);
        AppHost.idle();
        assertEquals(4, videoView.getCurrentPosition() / 1000);

        play.performClick();
        // Resumed from about 4 s, one more second reaches the 5 s end, so completion puts back the
        // play icon and resets the clock to 0:00.
        idleFor(1000);
        assertEquals(R.drawable.ic_video_play, icon(play));
        assertEquals("0:00", text(screen, R.id.video_current_time));

        play.performClick();
        AppHost.idle();
        assertTrue(videoView.isPlaying());
        // Dragging the pager while playing must stop the video, hide its view and bring the
        // thumbnail back.
        swipe(screen.findViewById(R.id.bind_student_images));
        assertFalse(videoView.isPlaying());
        assertEquals(View.GONE, videoView.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_image).getVisibility());
    }

    @Test
    public void remoteVideoOfflineMobileTipsAndWifiToMobile() throws Exception {
        // The flag is static on the plugin, so it is set here rather than taken from whatever an
        // earlier test left.
        FlutterImagePickerPlugin.canShowMobileNetworkTips = true;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(REMOTE), new ShadowMediaPlayer.MediaInfo(60000, 0));
        BindStudentActivity screen = open(video(REMOTE));
        View play = screen.findViewById(R.id.video_player_button);
        IjkVideoView videoView = screen.findViewById(R.id.video_view);

        // With no active network, play only shows the offline toast and nothing starts.
        network(-1);
        play.performClick();
        AppHost.idle();
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertFalse(videoView.isPlaying());

        // on mobile data the tips ask first; their play button starts the video and turns them off
        network(ConnectivityManager.TYPE_MOBILE);
        play.performClick();
        // 200 ms gives the tips dialog time to appear, while the video must stay stopped until the
        // dialog's own play button is pressed.
        idleFor(200);
        assertFalse(videoView.isPlaying());
        tips(screen).getView().findViewById(R.id.network_dialog_play).performClick();
        AppHost.idle();
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.ic_video_pause, icon(play));
        assertFalse(FlutterImagePickerPlugin.canShowMobileNetworkTips);
        assertNull(tips(screen));

        // Wi-Fi straight to mobile stops the video and asks again; play resumes where it was
        FlutterImagePickerPlugin.canShowMobileNetworkTips = true;
        network(ConnectivityManager.TYPE_WIFI);
        // Two seconds of play on Wi-Fi set the resume point that is checked at the end of this
        // step.
        idleFor(2000);
        network(ConnectivityManager.TYPE_MOBILE);
        idleFor(200);
        assertFalse(videoView.isPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_image).getVisibility());
        tips(screen).getView().findViewById(R.id.network_dialog_play).performClick();
        AppHost.idle();
        assertTrue(videoView.isPlaying());
        assertEquals(2, videoView.getCurrentPosition() / 1000);

        // Wi-Fi, none, mobile: counts within 1500 ms of losing Wi-Fi, not after
        FlutterImagePickerPlugin.canShowMobileNetworkTips = true;
        network(ConnectivityManager.TYPE_WIFI);
        network(-1);
        // 1600 ms passes between losing Wi-Fi and gaining mobile data, past the 1500 ms window, so
        // no tips appear; the repeat below switches at once and they do.
        Thread.sleep(1600);
        network(ConnectivityManager.TYPE_MOBILE);
        idleFor(200);
        assertNull(tips(screen));
        network(ConnectivityManager.TYPE_WIFI);
        network(-1);
        network(ConnectivityManager.TYPE_MOBILE);
        idleFor(200);
        assertNotNull(tips(screen));
    }

    /** Makes type (-1: none) the active network and broadcasts the change. */
    private static void network(int type) {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network means offline; any other type becomes a connected, available
        // NetworkInfo of that type with subtype 0.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // Broadcasting the connectivity action and then idling delivers the change to any
        // registered receivers before the caller goes on.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
    }

    private static DialogFragment tips(BindStudentActivity screen) {
        // Null when no fragment with this tag is in the manager, which is how the tests tell
        // whether the tips dialog is showing.
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NetworkTipsDialog");
    }

    private static BindStudentActivity open(Map<String, Object>... images) {
        AppHost host = AppHost.start();
        // Opens the screen over the method channel with no students, the given pages, the first
        // page selected and editing off.
        host.call("youdao/plugin/flutterimagepicker", "bindStudent", Map.of("students", new ArrayList<>(),
                "images", new ArrayList<>(List.of(images)), "index", 0, "isEdit", false));
        BindStudentActivity screen = host.openedScreen(BindStudentActivity.class).get();
        AppHost.idle();
        return screen;
    }

    private static Map<String, Object> video(String source) {
        Map<String, Object> map = new HashMap<>();
        // Sources starting with http go under the url key, all others under path.
        map.put(source.startsWith("http") ? "url" : "path", source);
        map.put("thumbnailUrl", "http://127.0.0.1:9/t.png");
        map.put("isVideo", true);
        return map;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int icon(View play) {
        // The resource id the drawable was created from, so the play and pause icons can be
        // compared by id.
        return shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId();
    }

    static void swipe(ViewPager pager) {
        // A 50-pixel fake drag to the left, the gesture both adapter tests use as a swipe.
        pager.beginFakeDrag();
        pager.fakeDragBy(-50);
        pager.endFakeDrag();
    }

    static void idleFor(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due,
        // which is how the player's timed updates are driven here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
