/*
 * setVideoURI stores the source and calls openVideo, which replaces any old player with a new one,
 * wires that player's callbacks into this view and starts asynchronous preparation. The prepared
 * callback then records the video size, re-measures the surface and carries out any seek and start
 * asked for early. Two ints carry the state: mCurrentState follows the player's events, while
 * mTargetState records what the caller last asked for, and both the prepared callback and the
 * lifecycle observer act on it. The surface callback and the optional lifecycle, media controller
 * and HUD all read and change this same shared state.
 */
package com.youdao.my_image_picker.video.media;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view on an ijk player drawing into a SurfaceView child. The player is opened as soon as a
 * uri is set and gets the surface whenever it exists, so preparing never waits for the surface.
 * start(), pause() and seekTo() called before the player is prepared are remembered and applied
 * once it is.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    /**
     * Receives the buffered share of the video, 0 to 100.
     */
    public interface OnProgressCallback {
        /**
         * Called from the buffering listener with each percentage the player reports, after that
         * value is stored for getBufferPercentage.
         */
        void onProgress(int bufferPercentage);
    }

    private static final String TAG = "IjkVideoView";

    /**
     * Only ERROR, IDLE and PREPARING count as not playable in isInPlaybackState; PREPARED,
     * PLAYING, PAUSED and PLAYBACK_COMPLETED all let calls reach the player.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * What the player is doing now, and what the caller asked for (applied when prepared).
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * start() and pause() set this even when there is no player. It is reset only by
     * release(true), an error or completion.
     */
    private int mTargetState = STATE_IDLE;

    /**
     * The source and its request headers, read by openVideo; the uri is also shown in the HUD.
     */
    private Uri mUri;
    private Map<String, String> mHeaders;
    private IMediaPlayer mMediaPlayer;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; openVideo hands it to a new
     * player if the surface already exists at that time.
     */
    private SurfaceHolder mSurfaceHolder;
    private final SurfaceView mSurfaceView;
    /**
     * Zero until onPrepared reads the video size; while either is zero, onMeasure keeps the
     * default size and skips the aspect fit.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * A seek in ms asked for before the player was ready; 0 means none, so a pending seek to 0 is
     * treated the same as no seek.
     */
    private int mSeekWhenPrepared;
    /**
     * Reset to 0 on each open and then updated by the buffering listener.
     */
    private int mCurrentBufferPercentage;

    /**
     * The caller's listeners, each called after this view has updated its own state for the event.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private OnProgressCallback mOnProgressCallback;

    /**
     * The lifecycle being observed, kept so setLifecycle can detach from it before attaching to
     * another.
     */
    private Lifecycle mLifecycle;
    /**
     * Both optional; every use checks them for null first.
     */
    private TableLayout mHudView;
    private AndroidMediaController mMediaController;

    /**
     * mSurfaceCallback is a field initializer, so it already exists when the constructor body
     * registers it.
     */
    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An anonymous SurfaceView subclass, so its measured size can follow the video's aspect
        // ratio instead of simply filling this view.
        mSurfaceView = new SurfaceView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Fits the video inside the given space, keeping its aspect ratio.
                int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
                int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
                if (mVideoWidth > 0 && mVideoHeight > 0) {
                    // Compares the two aspect ratios by cross-multiplying, with no division.
                    // Example: a 1920x1080 video in a 1080x1920 space gives 1920*1920 > 1080*1080,
                    // so height = 1080*1080/1920 = 607 and the result is 1080x607; integer
                    // division rounds down.
                    if (mVideoWidth * height > width * mVideoHeight) {
                        height = width * mVideoHeight / mVideoWidth;
                    } else {
                        width = height * mVideoWidth / mVideoHeight;
                    }
                }
                setMeasuredDimension(width, height);
            }
        };
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);
        // The child fills this view at most; when onMeasure makes it smaller, CENTER places it in
        // the middle, leaving bars on two sides.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        // A plain path parsed as a uri has no scheme, so openVideo passes it to the player as a
        // file path.
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /**
     * headers go with every request for a remote uri (for example a Referer).
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
        // A new source drops any seek still pending for the old one.
        mSeekWhenPrepared = 0;
        // openVideo runs before updateHud, so the HUD shows the new source, but it still shows the
        // old video size until onPrepared reads the new one.
        openVideo();
        updateHud();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        // Without a uri there is nothing to open, and any existing player is left as it is.
        if (mUri == null) {
            return;
        }
        // release(false) drops the previous player but keeps mTargetState, so a start() asked for
        // earlier still plays the new source once it is prepared.
        release(false);
        try {
            // The listeners are attached before the data source is set and preparation starts, so
            // no event from the new player is missed.
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            // The old source's buffered share must not show for the new one.
            mCurrentBufferPercentage = 0;
            String scheme = mUri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                // A plain file path, as from setVideoPath.
                mMediaPlayer.setDataSource(mUri.getPath());
            } else {
                // Content and network uris go through the context-based overload, which also takes
                // the request headers (null when none were given).
                mMediaPlayer.setDataSource(getContext(), mUri, mHeaders);
            }
            // If the surface does not exist yet, surfaceCreated attaches it later, and preparation
            // does not wait for it.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            // Asks the player to keep the screen on for as long as it plays.
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Set before prepareAsync, in case the player reports prepared at once.
            mCurrentState = STATE_PREPARING;
            // Returns at once; mPreparedListener or mErrorListener reports the outcome later.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any failure here takes the same path as a player-reported error: both states go to
            // STATE_ERROR and the caller's error listener is called. If constructing the player
            // itself threw, the player passed on is null.
            Log.w(TAG, "Unable to open content: " + mUri, e);
            // 1 is the player's "unknown" error code.
            mErrorListener.onError(mMediaPlayer, 1, 0);
        }
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Set first, so that isInPlaybackState is already true for the caller's listener and
            // for the seekTo and start calls below.
            mCurrentState = STATE_PREPARED;
            // The real video size is known only now; requestLayout makes the surface measure again
            // with it.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            mSurfaceView.requestLayout();
            updateHud();
            if (mMediaController != null) {
                mMediaController.setEnabled(true);
            }
            // The caller's listener runs before the pending seek and start, so it can still change
            // them by calling seekTo, start or pause itself.
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // seekTo now reaches the player and clears the pending value.
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            // Example: start() called right after setVideoURI only set mTargetState to PLAYING,
            // because the player was still preparing; playback begins here.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // The target moves off PLAYING too, so ON_RESUME does not restart a finished video.
            // PLAYBACK_COMPLETED still counts as a playback state, so the controller can still
            // seek and start.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mMediaController != null) {
                mMediaController.hide();
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "Error: " + what + "," + extra);
            // Until a new setVideoURI, start() and pause() only record targets, and seekTo only
            // stores a pending seek.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mMediaController != null) {
                mMediaController.hide();
            }
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }
            // Handled here either way, so the player does not also report completion.
            return true;
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Stored for getBufferPercentage, which a MediaController reads for its seek bar's
            // secondary progress.
            mCurrentBufferPercentage = percent;
            if (mOnProgressCallback != null) {
                mOnProgressCallback.onProgress(percent);
            }
        }
    };

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            // A player opened before the surface existed gets it here.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        // Size changes need nothing here; the surface's size is set by onMeasure.
        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            // The player is detached from a surface that is going away; it gets the next one in
            // surfaceCreated.
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    /**
     * Pauses the player when the screen leaves the foreground and plays on when it comes back if
     * playback was wanted; releases it when the screen is destroyed.
     */
    private final LifecycleEventObserver mLifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_PAUSE) {
                // The target state is kept, so ON_RESUME knows whether to play on.
                if (isPlaying()) {
                    // Pausing the player directly, not through pause(), keeps mTargetState at
                    // PLAYING; pause() would set the target to PAUSED, and ON_RESUME would then
                    // not play on.
                    mMediaPlayer.pause();
                    mCurrentState = STATE_PAUSED;
                }
            } else if (event == Lifecycle.Event.ON_RESUME) {
                // Before the player is prepared, start() only keeps the target, and onPrepared
                // plays.
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                // The target is cleared too; removing the observer and dropping the lifecycle
                // means a later setLifecycle does not touch a destroyed lifecycle.
                release(true);
                source.getLifecycle().removeObserver(this);
                mLifecycle = null;
            }
        }
    };

    public void setLifecycle(Lifecycle lifecycle) {
        // Detaching first means the view never observes two lifecycles at once.
        if (mLifecycle != null) {
            mLifecycle.removeObserver(mLifecycleObserver);
        }
        mLifecycle = lifecycle;
        // Adding an observer to a lifecycle that is already resumed delivers the events up to
        // ON_RESUME at once, so start() runs then if playback was wanted.
        if (lifecycle != null) {
            lifecycle.addObserver(mLifecycleObserver);
        }
    }

    /**
     * Each setter replaces the previous listener, and null turns it off; the new one applies from
     * the next event.
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnProgressCallback(OnProgressCallback callback) {
        mOnProgressCallback = callback;
    }

    /**
     * Releases the player. With clearTargetState false a later setVideoURI still plays if start()
     * was asked for before.
     */
    public void release(boolean clearTargetState) {
        // With no player this does nothing, and mTargetState stays as it was even when
        // clearTargetState is true.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    /**
     * This view never plays in the background (there is no playback service), so this only makes
     * sure nothing goes on playing while the view is hidden.
     */
    public void stopBackgroundPlay() {
        pause();
    }

    /**
     * True from prepared on, including paused and completed; false with no player, and while idle,
     * preparing or after an error.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        // The player is started only when playable; otherwise the request waits in mTargetState
        // for onPrepared or ON_RESUME.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Pauses only a player that is actually playing; the target is set either way, so a
        // pause() before preparation cancels an earlier start().
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Milliseconds, or -1 until the player is prepared.
     */
    @Override
    public int getDuration() {
        // The player's long is cast to int, which holds up to about 24.8 days in milliseconds.
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        // 0 while nothing is playable, so a controller's seek bar starts at the beginning.
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        // When playable, the seek goes straight to the player and any pending seek is cleared;
        // otherwise this value replaces the pending one, and only the last call counts.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        // Checks the state first, so the player is never asked while preparing or after an error.
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // 0 with no player; after a new open, 0 until the first buffering update.
        return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        // All three are true, so the controller always enables its pause, rewind and fast-forward
        // buttons.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Returns 0 in every case; no session id is read from the player.
        return 0;
    }

    /**
     * The controller is anchored to this view and toggled by touching it.
     */
    public void setMediaController(AndroidMediaController controller) {
        // The old controller is hidden so it does not stay on screen unattached.
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            // Disabled until the video is playable; onPrepared enables it.
            controller.setEnabled(isInPlaybackState());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a touch-down on a playable video with a controller toggles it, and that touch is
        // consumed; every other event goes to FrameLayout's own handling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Shows the data source and the video size in the given table.
     */
    public void setHudView(TableLayout hudView) {
        // Filled at once with the current source and size.
        mHudView = hudView;
        updateHud();
    }

    private void updateHud() {
        if (mHudView == null) {
            return;
        }
        // Rows are rebuilt on each update, not appended, so the table always holds exactly two.
        mHudView.removeAllViews();
        // String.valueOf shows a missing uri as "null" instead of failing.
        addHudRow("source", String.valueOf(mUri));
        addHudRow("size", mVideoWidth + " x " + mVideoHeight);
    }

    /**
     * One row: the name with a colon, then the value, both in white text.
     */
    private void addHudRow(String name, String value) {
        TableRow row = new TableRow(getContext());
        TextView nameView = new TextView(getContext());
        nameView.setTextColor(Color.WHITE);
        nameView.setText(name + ": ");
        TextView valueView = new TextView(getContext());
        valueView.setTextColor(Color.WHITE);
        valueView.setText(value);
        row.addView(nameView);
        row.addView(valueView);
        mHudView.addView(row);
    }
}
