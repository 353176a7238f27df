/*
 * Hosts VideoFragment in a bare FragmentActivity under Robolectric and checks what it does with
 * its "path" argument. A known file plays in landscape, with a source row on the HUD and a media
 * controller on touch, and removing the fragment stops playback. An empty path plays nothing and
 * leaves the orientation alone. show() builds the screen, and each test then reads views by id
 * from the activity.
 */
package com.youdao.my_image_picker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.youdao.my_image_picker.video.media.AndroidMediaController;
import com.youdao.my_image_picker.video.media.IjkVideoView;
import com.youdao.ucourse_teacher.AppHost;
import com.youdao.ucourse_teacher.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Job 17: VideoFragment plays its "path" argument full screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * commitNow attaches the fragment synchronously and the idle runs any work it posts, so the
     * views are ready on return.
     */
    private FragmentActivity show(String path) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppHost.idle();
        return activity;
    }

    private static String hudRow(TableLayout hud, int row) {
        TableRow r = (TableRow) hud.getChildAt(row);
        // Joins the label and value cells of one row, giving for example "source: " followed by
        // the file path.
        return ((TextView) r.getChildAt(0)).getText() + "" + ((TextView) r.getChildAt(1)).getText();
    }

    @Test
    public void playsPathInLandscapeWithHudAndController() throws Exception {
        File video = temp.newFile("clip.mp4");
        // Registers the file with Robolectric's shadow player as 5000 ms long with no preparation
        // delay, which the duration check relies on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        FragmentActivity activity = show(video.getPath());

        IjkVideoView videoView = activity.findViewById(R.id.video_view);
        assertTrue(videoView.isPlaying());
        assertEquals(5000, videoView.getDuration());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        TableLayout hud = activity.findViewById(R.id.hud_view);
        assertEquals("source: " + video.getPath(), hudRow(hud, 0));
        // Touching the playing video brings up the attached media controller.
        long now = SystemClock.uptimeMillis();
        videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        boolean controllerShown = false;
        // The controller shows in a window of its own. So each window the shadow window manager
        // holds is checked for a visible controller as its first content child.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            ViewGroup content = window.findViewById(android.R.id.content);
            controllerShown |= content.getChildAt(0) instanceof AndroidMediaController && window.isShown();
        }
        assertTrue(controllerShown);

        // leaving the screen ends the player
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        // Removal is synchronous, so playback must already have stopped.
        assertFalse(videoView.isPlaying());
    }

    @Test
    public void emptyPathPlaysNothingAndKeepsOrientation() {
        FragmentActivity activity = show("");

        IjkVideoView videoView = activity.findViewById(R.id.video_view);
        assertFalse(videoView.isPlaying());
        // Duration -1 and an unspecified orientation are expected when the fragment plays nothing
        // and makes no landscape request.
        assertEquals(-1, videoView.getDuration());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
