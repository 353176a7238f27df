/*
 * Draws a play/pause button, a seek bar and elapsed and total time labels for a video, and passes
 * user actions to an OnControllerListener, which does the actual playback. While playing, a
 * runnable that reposts itself asks the listener for the position about once per second and pushes
 * it through setCurrentTime, which keeps the currentTime field, the bar and the elapsed label in
 * step. The host should call setTotalTime before positions arrive, because no progress is drawn
 * while the total is zero. It should also report player events back through onStart, onPause,
 * onStop and onCompletion so the button icon and the playing flag stay correct.
 */
package com.youdao.my_image_picker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youdao.ucourse_teacher.R;

import java.util.Locale;

public class VideoControllerView extends FrameLayout{
    private OnControllerListener onControllerListener;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private long videoTotalTime = 0;
    /**
     * When above zero, this value replaces videoTotalTime in the total label only; seek and
     * progress arithmetic keep using videoTotalTime.
     */
    private long videoDisplayTotalTime = 0;
    private ImageView playButton;
    private boolean playing = false;
    private long currentTime = 0;
    /**
     * When true, seeks are issued while the thumb is dragged; when false, a single seek is issued
     * on release.
     */
    private boolean onProgressChangedSeek = false;

    public VideoControllerView(Context context) {
        this(context, null);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOnProgressChangedSeek(boolean onProgressChangedSeek) {
        this.onProgressChangedSeek = onProgressChangedSeek;
    }

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int pos = getVideoProgress();
            if (playing) {
                // Waits until the next whole second of playback: at position 2350 ms the delay is
                // 1000 - 350 = 650 ms. The chain stops once playing is false.
                postDelayed(mShowProgress, 1000 - (pos % 1000));
            }
        }
    };

    private int getVideoProgress() {
        // Polling also refreshes the bar and elapsed label as a side effect; with no listener the
        // position reads as 0.
        if (onControllerListener != null){
            int position = onControllerListener.getVideoProgress();
            setCurrentTime(position);
            return position;
        }
        return 0;
    }

    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_video_controller, this, true);
        currentTimeText = v.findViewById(R.id.video_current_time);
        currentTimeText.setText("0:00");
        totalTimeText = v.findViewById(R.id.video_total_time);
        totalTimeText.setText("0:00");
        seekBar = v.findViewById(R.id.video_seek_bar);
        playButton = v.findViewById(R.id.video_player_button);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    removeCallbacks(mShowProgress);
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_play));
                    if (onControllerListener != null){
                        onControllerListener.pause();
                    }
                    playing = false;
                } else {
                    // start() reports whether playback began; on false nothing changes, so the
                    // button keeps its play icon and no polling starts.
                    if (onControllerListener != null&&onControllerListener.start()) {
                        int pos = getVideoProgress();
                        postDelayed(mShowProgress, 1000 - (pos % 1000));
                        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_pause));
                        playing = true;
                    }
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && onProgressChangedSeek && onControllerListener != null) {
                    // Progress is treated as a percentage of videoTotalTime: progress 25 of a
                    // 60000 ms video gives 15000 ms.
                    long toTime = (long) (videoTotalTime * (progress / 100.00));
                    long distance = Math.abs(currentTime - toTime);
                    // Drag events less than one second from the current position are ignored,
                    // which limits how many seeks reach the player.
                    if (distance >= 1000){
                        onControllerListener.onSeekTo(toTime);
                        setCurrentTime(toTime);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling stops during the drag so position updates do not move the thumb under
                // the finger; playing is left set so the release can resume.
                removeCallbacks(mShowProgress);
                if (onControllerListener != null && playing) {
                    onControllerListener.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Polling restarts even if playback was paused before the drag; in that case the
                // tick reads the position once and does not repost, since playing is false.
                postDelayed(mShowProgress, 1000);
                if (!onProgressChangedSeek && onControllerListener != null){
                    double sp = seekBar.getProgress() / 100.00;
                    long toTime = (long) (videoTotalTime * sp);
                    onControllerListener.onSeekTo(toTime);
                    setCurrentTime(toTime);
                }
                // Resumes only if playback was running before the drag, because
                // onStartTrackingTouch paused the player without clearing playing.
                if (onControllerListener != null && playing) {
                    onControllerListener.start();
                }
            }
        });
    }

    public void setProgress(int progress){
        seekBar.setProgress(progress);
    }

    public void setBufferProgress(int bufferProgress){
        // Values above 95 are snapped to 100, so a buffer at 96 percent shows as fully loaded.
        if (bufferProgress > 95){
            bufferProgress = 100;
        }
        seekBar.setSecondaryProgress(bufferProgress);
    }

    public void setTotalTime(long totalTime){
        videoTotalTime = totalTime;
        // A display total set earlier keeps control of the label.
        if (videoDisplayTotalTime <= 0) {
            totalTimeText.setText(getDurationText(totalTime));
        }
    }

    public void setDisplayTotalTime(long videoDisplayTotalTime){
        this.videoDisplayTotalTime = videoDisplayTotalTime;
        totalTimeText.setText(getDurationText(videoDisplayTotalTime));
    }

    private void setCurrentTime(long time) {
        currentTime = time;
        // Without a total the ratio cannot be formed, so only the field changes and the bar and
        // label stay as they were.
        if (videoTotalTime != 0){
            // Truncates to a whole percent: 15000 of 60000 ms gives 25.
            setProgress((int) ((time * 1.00 / videoTotalTime) * 100));
            currentTimeText.setText(getDurationText(time));
        }
    }

    private String getDurationText(long totalTime) {
        // Drops milliseconds and has no hour field, so 125000 ms reads 2:05 and 3725000 ms reads
        // 62:05.
        long totalSeconds = totalTime / 1000;
        int minute = (int) (totalSeconds / 60);
        int second = (int) (totalSeconds % 60);
        return String.format(Locale.ENGLISH, "%d:%02d", minute, second);
    }

    public void setControllerListener(OnControllerListener controllerListener) {
        this.onControllerListener = controllerListener;
    }

    public void onCompletion() {
        removeCallbacks(mShowProgress);
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_play));
        // Completion rewinds the bar and elapsed label to zero.
        setCurrentTime(0);
        playing = false;
    }

    public long getCurrentTime(){
        return currentTime;
    }

    public void onPause() {
        removeCallbacks(mShowProgress);
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_play));
        playing = false;
    }

    public void onStop(int time) {
        removeCallbacks(mShowProgress);
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_play));
        playing = false;
        setCurrentTime(time);
        // A stopped player also clears the buffered range on the bar.
        setBufferProgress(0);
    }

    public void onStart() {
        currentTimeText.setText(getDurationText(currentTime));
        // Removing any pending tick first keeps a single polling chain alive when onStart is
        // called repeatedly.
        removeCallbacks(mShowProgress);
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_pause));
        playing = true;
        postDelayed(mShowProgress, 800);
    }


    public interface OnControllerListener {
        boolean start();

        void pause();

        int getVideoProgress();

        void onSeekTo(long to);
    }
}
