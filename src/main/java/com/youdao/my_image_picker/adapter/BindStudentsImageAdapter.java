/*
 * Shows the non-deleted images and videos of an EditStudentImageInfo list as ViewPager pages.
 * Image pages are ImageViews loaded by Glide, and video pages are an inflated layout holding an
 * IjkVideoView, a VideoControllerView and a placeholder ImageView. The controller's start callback
 * decides whether playback may begin, and only a successful start records that page in
 * currentVideoViewMeta, which scrolling, resetting and the network dialog then act on.
 * Network-type changes reported to onChanged can stop a playing network video when Wi-Fi gives way
 * to mobile data and ask the user before playing on. The dialog's play action clears the static
 * FlutterImagePickerPlugin.canShowMobileNetworkTips flag so later plays are not asked about again.
 */
package com.youdao.my_image_picker.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.youdao.my_image_picker.FlutterImagePickerPlugin;
import com.youdao.my_image_picker.data.EditStudentImageInfo;
import com.youdao.my_image_picker.utils.NetworkChangeReceiver;
import com.youdao.my_image_picker.video.media.IjkVideoView;
import com.youdao.my_image_picker.view.VideoControllerView;
import com.youdao.ucourse_teacher.R;
import com.youdao.ucourse_teacher.application.MyActivityManager;
import com.youdao.ucourse_teacher.network.NetWorkHelper;
import com.youdao.ucourse_teacher.view.NetworkTipsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindStudentsImageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, NetworkChangeReceiver.OnNetworkTypeChangeListener {
    
    /**
     * Fixed Referer header attached to every remote image, thumbnail and video request made here;
     * each GlideUrl lambda and each setVideoURI call receives this same map instance.
     */
    private final Map headers = new HashMap<String, String>() {{
        put("Referer", "https://media-host.example");
    }};
    
    /**
     * Groups the views and source of one video page so that resetPlayer, startVideo and the dialog
     * callbacks can act on the page that last started playing.
     */
    class VideoViewMeta {
        
        public final IjkVideoView videoView;
        public final VideoControllerView controllerView;
        public final ImageView placeholderView;
        public final Uri uri;
        
        public VideoViewMeta(IjkVideoView videoView, VideoControllerView controllerView, ImageView placeholderView, Uri uri) {
            this.videoView = videoView;
            this.controllerView = controllerView;
            this.placeholderView = placeholderView;
            this.uri = uri;
        }
    }
    
    private List<EditStudentImageInfo> mediaList = new ArrayList<>();
    private FragmentActivity activity;
    private Lifecycle lifecycle;
    /**
     * The single video treated as active: null until a controller start() succeeds, and set back
     * to null whenever a page is selected.
     */
    private VideoViewMeta currentVideoViewMeta;
    private NetworkTipsDialog dialog;
    private Handler handler;
    /**
     * Time in milliseconds of the last Wifi-to-None change, kept so onChanged can treat a quick
     * drop followed by mobile data as one Wifi-to-mobile switch.
     */
    private long lostWifiTime = 0;
    
    /**
     * Keeps only items whose isDeleted() is false, so pager positions index this filtered list and
     * not the caller's list.
     */
    public BindStudentsImageAdapter(FragmentActivity activity, Lifecycle lifecycle, List<EditStudentImageInfo> media) {
        this.activity = activity;
        this.lifecycle = lifecycle;
        mediaList.clear();
        this.handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < media.size(); i++) {
            if (!media.get(i).isDeleted()) {
                mediaList.add(media.get(i));
            }
        }
    }

    /**
     * Applies the same deleted-item filter as the constructor, then triggers a refresh that
     * rebuilds every page because getItemPosition returns POSITION_NONE.
     */
    public void setImages(List<EditStudentImageInfo> media) {
        mediaList.clear();
        for (int i = 0; i < media.size(); i++) {
            if (!media.get(i).isDeleted()) {
                mediaList.add(media.get(i));
            }
        }
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mediaList.size();
    }
    
    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, so no page keeps showing an item from the previous list.
        return POSITION_NONE;
    }
    
    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        final EditStudentImageInfo image = mediaList.get(position);
        String path = image.getPath();
        if (image.isVideo()) {
            return initVideoView(container, image);
        }
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.parseColor("#000000"));
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(imageView);
        // An item without a local path is remote and is loaded from getUrl() with the Referer
        // header; otherwise the local path is loaded directly.
        if (TextUtils.isEmpty(path)) {
            GlideUrl url = new GlideUrl(image.getUrl(), () -> headers);
            Glide.with(activity)
                    .load(url)
                    .transform(new FitCenter())
                    .placeholder(R.drawable.bg_bind_student_image_placeholder)
                    .into(imageView);
        } else {
            Glide.with(activity)
                    .load(path)
                    .transform(new FitCenter())
                    .placeholder(R.drawable.bg_bind_student_image_placeholder)
                    .into(imageView);
        }
        return imageView;
    }
    
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
    
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof SubsamplingScaleImageView) {
            ((SubsamplingScaleImageView) object).recycle();
        }
        if (object instanceof View) {
            // Only video pages contain R.id.video_view; on an image page this lookup returns null
            // and only removeView runs. Video pages release their player with release(true) before
            // removal.
            IjkVideoView videoView = ((View) object).findViewById(R.id.video_view);
            if (videoView != null) {
                videoView.release(true);
            }
        }
        container.removeView((View) object);
    }
    
    /**
     * Builds a video page. A remote item takes its placeholder from getThumbnailUrl() and has
     * progress seeking turned off on the controller; a local item takes it from the local path and
     * has seeking turned on.
     */
    private View initVideoView(final ViewGroup container, final EditStudentImageInfo image) {
        String path = image.getPath();
        View itemView = LayoutInflater.from(activity).inflate(R.layout.bind_student_video_item, container, false);
        final ImageView placeholderView = itemView.findViewById(R.id.video_image);
        VideoControllerView controllerView = itemView.findViewById(R.id.video_controller);
        if (TextUtils.isEmpty(path)) {
            controllerView.setOnProgressChangedSeek(false);
            GlideUrl url = new GlideUrl(image.getThumbnailUrl(), () -> headers);
            Glide.with(activity)
                    .load(url)
                    .transform(new FitCenter())
                    .placeholder(R.drawable.bg_bind_student_image_placeholder)
                    .into(placeholderView);
        } else {
            controllerView.setOnProgressChangedSeek(true);
            Glide.with(activity)
                    .load(path)
                    .transform(new FitCenter())
                    .placeholder(R.drawable.bg_bind_student_image_placeholder)
                    .into(placeholderView);
        }
        IjkVideoView videoView = itemView.findViewById(R.id.video_view);
        // Same source choice as for images: an empty path means play getUrl(), otherwise play the
        // local path.
        String playPath = TextUtils.isEmpty(path) ? image.getUrl() : path;
        videoView.setLifecycle(lifecycle);
        // A new page always starts its player at position 0.
        bindVideoCallbacks(videoView, controllerView, Uri.parse(playPath), placeholderView, 0);

        container.addView(itemView);
        return itemView;
    }

    /**
     * Sets the source with headers, seeks to currentTime and wires the player's callbacks to the
     * controller. Both initVideoView and resetPlayer call it; resetPlayer uses it to rebuild a
     * player after release(false) at the saved position.
     */
    private void bindVideoCallbacks(IjkVideoView videoView, VideoControllerView controllerView, Uri uri, ImageView placeholderView, int currentTime) {
        videoView.setVideoURI(uri, headers);
        videoView.seekTo(currentTime);
        videoView.setOnProgressCallback(progress -> controllerView.setBufferProgress(progress));
        videoView.setOnCompletionListener(mediaPlayer -> controllerView.onCompletion());
        bindController(videoView, controllerView, placeholderView, uri);
        videoView.setOnPreparedListener(iMediaPlayer -> controllerView.setTotalTime(videoView.getDuration()));
        videoView.setOnErrorListener((mp, what, extra) -> {
            Log.e("IJKVideoView", "videoView onError: " + what);
            // Error code -10000 is handled by rebuilding the current player through
            // resetPlayer(true) and returning true to mark it handled; every other code returns
            // false.
            if (what == -10000) {
                resetPlayer(true);
                return true;
            }
            return false;
        });
    }

    private void bindController(IjkVideoView videoView, VideoControllerView controllerView, ImageView placeholderView, Uri uri) {
        controllerView.setControllerListener(new VideoControllerView.OnControllerListener() {
            @Override
            public void onSeekTo(long time) {
                videoView.seekTo((int) time);
            }
            
            @Override
            public boolean start() {
                // start() returns false and plays nothing when offline, after a centered toast.
                // Only when it returns true is this page saved as current and started.
                if (!NetWorkHelper.getInstance().isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, "网络未连接", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return false;
                }
                // A network video played off Wi-Fi while tips are still enabled opens the dialog
                // instead, passing this page's views so the dialog's play action can save and
                // start it.
                if (isNetworkVideo(uri) && FlutterImagePickerPlugin.canShowMobileNetworkTips && !NetWorkHelper.getInstance().isWifi(activity)) {
                    showDialog(videoView, controllerView, placeholderView, uri);
                    return false;
                }
                saveVideoView(videoView, controllerView, placeholderView, uri);
                startVideo();
                return true;
            }
            
            @Override
            public void pause() {
                videoView.pause();
            }
            
            @Override
            public int getVideoProgress() {
                return videoView.getCurrentPosition();
            }
        });
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any nonzero pixel offset means a page is moving: the current video is stopped and its
        // controller reset to 0. The video stays current until onPageSelected clears it.
        if (positionOffsetPixels != 0) {
            resetPlayerState(0);
        }
    }
    
    @Override
    public void onPageSelected(int position) {
        currentVideoViewMeta = null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    
    @Override
    public void onChanged(NetworkChangeReceiver.NetworkConnectionType old, NetworkChangeReceiver.NetworkConnectionType now) {
        // Wifi to None only records the time, None to Mobile counts only if it follows that loss
        // quickly, and Wifi to Mobile counts at once.
        if (old == NetworkChangeReceiver.NetworkConnectionType.Wifi && now == NetworkChangeReceiver.NetworkConnectionType.None) {
            lostWifiTime = System.currentTimeMillis();
        } else if (old == NetworkChangeReceiver.NetworkConnectionType.None && now == NetworkChangeReceiver.NetworkConnectionType.Mobile) {
            // 先断开wifi再连接4G的间隔丢弃
            long duration = System.currentTimeMillis() - lostWifiTime;
            // Example: Wi-Fi lost at t and mobile up at t+1200 gives 1200 ≤ 1500, so it is
            // handled; mobile up at t+2000 is ignored.
            if (duration <= 1500) {
                onWifiToMobile();
            }
        } else if (old == NetworkChangeReceiver.NetworkConnectionType.Wifi && now == NetworkChangeReceiver.NetworkConnectionType.Mobile) {
            onWifiToMobile();
        }
    }

    private void onWifiToMobile() {
        Log.i("BindImageAdapter", "onWifiToMobile");
        // Acts only while the current video is actually playing, is a network video, tips are
        // still enabled and the device is still not on Wi-Fi.
        if (currentVideoViewMeta != null && currentVideoViewMeta.videoView != null && currentVideoViewMeta.videoView.isPlaying()) {
            if (isNetworkVideo(currentVideoViewMeta.uri) && FlutterImagePickerPlugin.canShowMobileNetworkTips && !NetWorkHelper.getInstance().isWifi(activity)) {
                resetPlayer(false);
                // The dialog gets nulls here, so its play action skips saveVideoView and restarts
                // the video already held in currentVideoViewMeta.
                showDialog(null, null, null, null);
            }
        }
    }
    
    private void resetPlayer(boolean auto) {
        if (currentVideoViewMeta != null && currentVideoViewMeta.videoView != null) {
            // The controller's time is read before resetPlayerState, because that call calls
            // controllerView.onStop and seeks the player to 0; the rebuilt player then seeks back
            // to this position.
            int position = (int) currentVideoViewMeta.controllerView.getCurrentTime();
            resetPlayerState(position);
            currentVideoViewMeta.videoView.release(false);
            bindVideoCallbacks(currentVideoViewMeta.videoView, currentVideoViewMeta.controllerView, currentVideoViewMeta.uri, currentVideoViewMeta.placeholderView, position);
            // With auto true, playback restarts only if no dialog is visible and the network is
            // available. onWifiToMobile passes false, so the video stays stopped until the user
            // confirms.
            if (auto && (dialog == null || !dialog.isVisible()) && NetWorkHelper.getInstance().isNetworkAvailable(activity)) {
                startVideo();
            }
        }
    }

    /**
     * Puts the current page into its stopped look: the controller is given the position, the
     * player is paused with background play stopped, and the placeholder replaces the hidden
     * video.
     */
    private void resetPlayerState(int position) {
        if (currentVideoViewMeta != null) {
            currentVideoViewMeta.controllerView.onStop(position);
            currentVideoViewMeta.videoView.pause();
            currentVideoViewMeta.videoView.stopBackgroundPlay();
            currentVideoViewMeta.videoView.setVisibility(View.GONE);
            currentVideoViewMeta.placeholderView.setVisibility(View.VISIBLE);
            currentVideoViewMeta.videoView.seekTo(0);
        }
    }
    
    /**
     * Calls without a video or controller view change nothing, so currentVideoViewMeta keeps
     * whatever page it already held.
     */
    private void saveVideoView(IjkVideoView videoView, VideoControllerView controllerView, ImageView placeholderView, Uri uri) {
        if (videoView == null || controllerView == null) {
            return;
        }
        currentVideoViewMeta = new VideoViewMeta(videoView, controllerView, placeholderView, uri);
    }

    /**
     * Does nothing when no page is current; otherwise starts the player, shows the video over the
     * placeholder and updates the controller.
     */
    private void startVideo() {
        if (currentVideoViewMeta != null) {
            currentVideoViewMeta.videoView.start();
            currentVideoViewMeta.videoView.setVisibility(View.VISIBLE);
            currentVideoViewMeta.placeholderView.setVisibility(View.GONE);
            currentVideoViewMeta.controllerView.onStart();
        }
    }
    
    private boolean isNetworkVideo(Uri uri) {
        return uri != null && (uri.getScheme() != null && !uri.getScheme().equals("file"));
    }
    
    private void showDialog(IjkVideoView videoView, VideoControllerView controllerView, ImageView placeholderView, Uri uri){
        // Runs 200 ms later on the main looper and uses the activity from MyActivityManager, not
        // the adapter's. It skips when there is no activity or the FragmentManager has saved its
        // state, since showing a fragment after that throws.
        handler.postDelayed(() -> {
            FragmentActivity activity = (FragmentActivity) MyActivityManager.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm.isStateSaved()) {
                return;
            }
            // An already shown dialog found by its tag is reused, so repeated prompts do not stack
            // dialogs; listeners are still added to it on each call.
            Fragment fragment = fm.findFragmentByTag("NetworkTipsDialog");
            dialog = null;
            if (fragment != null) {
                dialog = (NetworkTipsDialog) fragment;
            } else {
                dialog = new NetworkTipsDialog();
                dialog.show(activity.getSupportFragmentManager(), "NetworkTipsDialog");
            }
            if (dialog != null) {
                // Clearing dialog lets resetPlayer auto-start again. Setting the static flag to
                // false stops later start() calls and network switches from prompting.
                dialog.addOnPlayListener(v -> {
                    dialog = null;
                    //弹窗点确定后，重新保存正在播放的视频
                    if (videoView != null) {
                        saveVideoView(videoView, controllerView, placeholderView, uri);
                    }
                    startVideo();
                    FlutterImagePickerPlugin.canShowMobileNetworkTips = false;
                });
                dialog.addOnCancelListener(v -> {
                    dialog = null;
                });
            }
        }, 200);
    }
}
