/*
 * Pages through a list of media files in a ViewPager: each ImageInfo becomes a zoomable subsampled
 * image page, each VideoInfo becomes an inflated video page, and anything else becomes an empty
 * Space. A video page shows a Glide-loaded still until its controller starts playback. The start
 * callback records that page's video, controller and placeholder in one shared field. The adapter
 * also listens for page changes, and once a scroll moves by any pixel it stops, rewinds and hides
 * the recorded video and then clears the field. destroyItem recycles image pages and releases
 * players before their views are removed.
 */
package com.youdao.my_image_picker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.youdao.my_image_picker.media.ImageInfo;
import com.youdao.my_image_picker.media.MediaFile;
import com.youdao.my_image_picker.media.VideoInfo;
import com.youdao.my_image_picker.video.media.IjkVideoView;
import com.youdao.my_image_picker.view.VideoControllerView;
import com.youdao.ucourse_teacher.R;

import java.io.IOException;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Groups the three views of the video page that last started playing, so onPageScrolled can
     * stop that video and bring its placeholder back.
     */
    class VideoViewMeta {
        public final IjkVideoView videoView;
        public final ImageView placeholderView;
        public final VideoControllerView controllerView;

        public VideoViewMeta(IjkVideoView videoView, VideoControllerView controllerView, ImageView placeholderView) {
            this.videoView = videoView;
            this.placeholderView = placeholderView;
            this.controllerView = controllerView;
        }
    }

    private Context context;
    private Lifecycle lifecycle;
    private List<MediaFile> imageList;

    /**
     * Set only by the start callback through saveVideoView. It is null before any video starts and
     * again after a scroll has stopped the video.
     */
    private VideoViewMeta currentVideoViewMeta;

    public ImagePreviewAdapter(Context context, Lifecycle lifecycle, List<MediaFile> imageList) {
        this.context = context;
        this.lifecycle = lifecycle;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page returns its own root view as its key object, so comparing by identity matches
        // a page to its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MediaFile item = imageList.get(position);
        if (item instanceof ImageInfo) {
            ImageInfo imageInfo = (ImageInfo) item;
            SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setMaxScale(10);
            String path = imageInfo.getPath();
            // The mirror flips and orientation are set on the view before the image source is
            // attached.
            setExifOrientation(imageView, path);
            ImageSource imageSource = ImageSource.uri(path);
            // Gives the source size from ImageInfo, so the view does not have to read it from the
            // file.
            imageSource.dimensions(imageInfo.getWidth(), imageInfo.getHeight());
            imageView.setImage(imageSource);

            container.addView(imageView);
            return imageView;
        } else if (item instanceof VideoInfo) {
            return initVideoView(container, (VideoInfo) item);
        }
        // A MediaFile that is neither an ImageInfo nor a VideoInfo yields an empty Space.
        return new Space(context);
    }

    /**
     * Inflates the page with attachToRoot false and adds it to the container explicitly at the
     * end; the root view is returned as the page key.
     */
    private View initVideoView(@NonNull ViewGroup container, VideoInfo videoInfo) {
        String path = videoInfo.getPath();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_preview_video, container, false);
        ImageView imageView = itemView.findViewById(R.id.video_image);
        VideoControllerView controllerView = itemView.findViewById(R.id.video_controller);
        controllerView.setOnProgressChangedSeek(false);
        // Glide decodes a still from the video path and fits it inside the view; the placeholder
        // drawable shows while that load runs.
        Glide.with(context).load(path)
                .transform(new FitCenter())
                .placeholder(R.drawable.bg_bind_student_image_placeholder)
                .into(imageView);
        IjkVideoView videoView = itemView.findViewById(R.id.video_view);
        // Shows the duration from VideoInfo until the prepared callback replaces it with the
        // duration the player reports.
        controllerView.setDisplayTotalTime(videoInfo.getDuration());
        videoView.setOnProgressCallback(progress -> controllerView.setBufferProgress(progress));
        videoView.setOnCompletionListener(iMediaPlayer -> controllerView.onCompletion());
        // The controller receives its listener only here, once the player is prepared, so its
        // start, pause and seek actions reach the player only after preparation.
        videoView.setOnPreparedListener(iMediaPlayer -> {
            controllerView.setTotalTime(videoView.getDuration());
            bindController(videoView, controllerView, imageView);
        });
        videoView.setVideoURI(Uri.parse(path));
        videoView.setLifecycle(lifecycle);
        videoView.seekTo(0);
        container.addView(itemView);
        return itemView;
    }

    /**
     * Maps controller actions onto the player. Seek and pause pass straight through, and progress
     * queries return the current position. Start plays the video, swaps the placeholder for the
     * video view and records this page as the current one.
     */
    private void bindController(IjkVideoView videoView, VideoControllerView controllerView, ImageView placeholderView) {
        controllerView.setControllerListener(new VideoControllerView.OnControllerListener() {
            @Override
            public void onSeekTo(long millisecond) {
                // The cast to int keeps only offsets up to Integer.MAX_VALUE milliseconds, about
                // 24.8 days; larger values wrap.
                videoView.seekTo((int) millisecond);
            }

            @Override
            public boolean start() {
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.GONE);
                // Recording the page here is what lets a later scroll find and stop this video.
                saveVideoView(videoView, controllerView, placeholderView);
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

    private void saveVideoView(IjkVideoView videoView, VideoControllerView controllerView, ImageView image) {
        // If the player or controller is null, the previously recorded page stays as the current
        // one.
        if (videoView == null || controllerView == null) {
            return;
        }
        currentVideoViewMeta = new VideoViewMeta(videoView, controllerView, image);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The image view frees its decoded bitmap tiles when its page leaves.
        if (object instanceof SubsamplingScaleImageView) {
            ((SubsamplingScaleImageView) object).recycle();
        }
        if (object instanceof View) {
            View itemView = (View) object;
            // Any page whose view tree contains the video view id has its player released before
            // the view is removed from the container.
            IjkVideoView videoView = itemView.findViewById(R.id.video_view);
            if (videoView != null) {
                videoView.release(true);
            }
        }
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
        // the existing ones.
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffsetPixels is 0 while the pager rests exactly on a page, so a still pager
        // never stops playback; the first pixel of movement does.
        if (currentVideoViewMeta != null && positionOffsetPixels != 0) {
            //滚动的时候控制立即暂停
            currentVideoViewMeta.controllerView.onStop(0);
            currentVideoViewMeta.videoView.pause();
            currentVideoViewMeta.videoView.stopBackgroundPlay();
            currentVideoViewMeta.videoView.setVisibility(View.GONE);
            // Rewinding and showing the placeholder again returns the page to how it looked before
            // playback, so the video restarts from 0.
            currentVideoViewMeta.videoView.seekTo(0);
            currentVideoViewMeta.placeholderView.setVisibility(View.VISIBLE);
            // Clearing the field stops later scroll events from acting on the same video again.
            currentVideoViewMeta = null;
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 获取图片的方向
     */
    private void setExifOrientation(SubsamplingScaleImageView imageView, String photoPath) {
        try {
            ExifInterface exif = new ExifInterface(photoPath);
            // If the file has no orientation tag, the value is ORIENTATION_NORMAL and no case
            // below matches.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Each of the four mirrored EXIF values is handled by a negative scale on one axis,
            // plus a fixed rotation in the case branch.
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    imageView.setScaleX(-1f);
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_0);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    imageView.setScaleY(-1f);
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_0);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    imageView.setScaleX(-1f);
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_270);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    imageView.setScaleX(-1f);
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_90);
                    break;
            }
            // After the switch, the view is told to take its rotation from the file's EXIF data;
            // the negative scales set above stay in effect.
            imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        } catch (IOException e) {
            // If the EXIF data cannot be read, the view keeps its default orientation and no flip,
            // and the image still loads.
            e.printStackTrace();
        }
    }

}
