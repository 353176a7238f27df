/*
 * Hosts an ijkplayer video view and starts playing the file named by the "path" argument as soon
 * as the view is built. onCreateView runs setup in a fixed order: it finds the views, then loads
 * the native player and attaches the HUD and controller, then sets the path and starts.
 */
package com.youdao.my_image_picker.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.fragment.app.Fragment;

import com.youdao.my_image_picker.video.media.AndroidMediaController;
import com.youdao.my_image_picker.video.media.IjkVideoView;
import com.youdao.ucourse_teacher.R;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoFragment extends Fragment {
    private IjkVideoView videoView;
    private TableLayout tableLayout;
    private AndroidMediaController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        initViews(view);
        initPlayer();
        play();
        return view;
    }

    private void initViews(View view) {
        videoView = view.findViewById(R.id.video_view);
        tableLayout = view.findViewById(R.id.hud_view);
    }

    private void initPlayer() {
        // The native libraries must be loaded before the profiling call and before any playback on
        // the video view.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        videoView.setHudView(tableLayout);

        controller = new AndroidMediaController(getContext(), false);
        videoView.setMediaController(controller);
    }

    private void play() {
        String path = getArguments().getString("path");
        // With an empty or missing path nothing plays and the screen orientation stays unchanged.
        if (!TextUtils.isEmpty(path)) {
            videoView.setVideoPath(path);
            videoView.start();
            // Landscape is requested only after a video has been handed to the player.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player and the profiling begun in initPlayer end with the view.
        videoView.release(true);
        IjkMediaPlayer.native_profileEnd();
    }
}
