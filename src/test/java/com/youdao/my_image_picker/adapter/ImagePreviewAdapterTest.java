/*
 * Opens the picker's preview screen over two selected copies of one local clip and checks its
 * video page: the total time, play, seeking by the thumb, playback completion and stopping on
 * swipe. The clip comes from ShadowMediaPlayer and the selection from the MediaManager singleton.
 * Both are filled before the activity is built. The time, icon and swipe helpers are borrowed from
 * the bind-page test.
 */
package com.youdao.my_image_picker.adapter;

import static com.youdao.my_image_picker.adapter.BindStudentsImageAdapterTest.icon;
import static com.youdao.my_image_picker.adapter.BindStudentsImageAdapterTest.idleFor;
import static com.youdao.my_image_picker.adapter.BindStudentsImageAdapterTest.swipe;
import static com.youdao.my_image_picker.adapter.BindStudentsImageAdapterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.view.View;

import com.youdao.my_image_picker.MediaManager;
import com.youdao.my_image_picker.media.VideoInfo;
import com.youdao.my_image_picker.video.media.IjkVideoView;
import com.youdao.my_image_picker.view.ImagePreviewActivity;
import com.youdao.ucourse_teacher.AppHost;
import com.youdao.ucourse_teacher.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;

/** Job 16 in the picker's preview: video playback through VideoControllerView and IjkVideoView. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewAdapterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playSeekCompleteAndSwipeStop() throws Exception {
        File file = folder.newFile("v.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The selection is a shared singleton, so it is emptied first to leave exactly the two
        // clips added below.
        MediaManager.getInstance().clearSelectMediaList();
        // Two entries, so the pager has a second page to swipe to.
        for (int i = 0; i < 2; i++) {
            VideoInfo video = new VideoInfo();
            video.setPath(file.getPath());
            video.setDuration(5000);
            MediaManager.getInstance().getSelectedMediaList().add(video);
        }
        // as the picker's preview button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class);
        intent.putExtra("data", new HashMap<>());
        intent.putExtra("maxCount", 9);
        // setup() takes the activity through create, start and resume, so the first page is laid
        // out before the view lookups below.
        Activity screen = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        AppHost.idle();
        View play = screen.findViewById(R.id.video_player_button);
        IjkVideoView videoView = screen.findViewById(R.id.video_view);
        assertEquals("0:05", text(screen, R.id.video_total_time));

        play.performClick();
        AppHost.idle();
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.ic_video_pause, icon(play));
        assertEquals(View.GONE, screen.findViewById(R.id.video_image).getVisibility());

        // the seek is made when the thumb is let go
        SeekBar seekBar = screen.findViewById(R.id.video_seek_bar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Grabbing the thumb must pause playback.
        seek.onStartTrackingTouch(seekBar);
        assertFalse(videoView.isPlaying());
        // Unlike the bind page, no onProgressChanged call is made, so the seek rests only on the
        // bar's progress at release: 80 is expected to give 4000 ms of the 5000 ms clip, and
        // playback resumes.
        seekBar.setProgress(80);
        seek.onStopTrackingTouch(seekBar);
        AppHost.idle();
        assertTrue(videoView.isPlaying());
        assertEquals(4, videoView.getCurrentPosition() / 1000);

        // From about 4 s, one second reaches the 5 s end, so completion stops playback, restores
        // the play icon and resets the clock to 0:00.
        idleFor(1000);
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.ic_video_play, icon(play));
        assertEquals("0:00", text(screen, R.id.video_current_time));

        play.performClick();
        AppHost.idle();
        // Swiping while playing must stop the video, hide its view and show the thumbnail again.
        swipe(screen.findViewById(R.id.preview_view_pager));
        assertFalse(videoView.isPlaying());
        assertEquals(View.GONE, videoView.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_image).getVisibility());
    }
}
