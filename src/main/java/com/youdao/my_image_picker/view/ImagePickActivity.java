/*
 * Hosts the media picker: it reads the filter flags, the selection cap and an opaque map from the
 * launching intent, then shows an image list or an album list in R.id.container. A single shared
 * selection in MediaManager is cleared when the picker starts and again when it is destroyed.
 * Media loading through AlbumDataViewModel starts only once READ_EXTERNAL_STORAGE is granted,
 * either at startup or in the permission callback. Switching between the two fragments fades the
 * back and cancel texts with one animator. A list of MediaFile that comes back as a RESULT_OK from
 * preview or student binding is returned to the caller under the "data" extra.
 */
package com.youdao.my_image_picker.view;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.youdao.my_image_picker.MediaManager;
import com.youdao.my_image_picker.data.AlbumDataViewModel;
import com.youdao.my_image_picker.media.MediaFile;
import com.youdao.ucourse_teacher.R;
import com.youdao.ucourse_teacher.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagePickActivity extends BaseActivity {

    private static final String TAG = "ImagePickActivity";
    public static final String ALL_MEDIA_FOLDER_NAME = "最近项目";
    /**
     * onActivityResult accepts both of these request codes. ImagePreviewActivity also launches its
     * own child with BIND_STUDENT_REQUEST_CODE.
     */
    public static final int PREVIEW_REQUEST_CODE = 1314;
    public static final int BIND_STUDENT_REQUEST_CODE = 1315;

    /**
     * Request code for the storage permission, matched again in onRequestPermissionsResult.
     */
    private static final int CHECK_CODE = 1111;
    /**
     * Overwritten by the "max" extra, which has the same default of 10, and passed to every
     * ImageListFragment created here.
     */
    private int maxCount = 10;
    private boolean onlyVideo;
    private boolean onlyImage;
    private TextView title, navigationBackText, imagePickerCancel;
    private ValueAnimator topBarAnimator;
    /**
     * Raw map taken from the "data" extra; it is null if the extra is absent, and it is handed
     * unchanged to each ImageListFragment.
     */
    private HashMap data;
    private AlbumDataViewModel albumDataViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pick);
        // initData must run first, because initView reads maxCount, data and the filter flags it
        // sets.
        initData();
        initView();
    }


    private void initData() {
        final Intent intent = getIntent();
        onlyVideo = intent.getBooleanExtra("onlyVideo",false);
        onlyImage = intent.getBooleanExtra("onlyImage",false);
        maxCount = intent.getIntExtra("max",10);
        data = (HashMap) intent.getSerializableExtra("data");
        // Empties any selection left in the shared manager, so each pick starts with nothing
        // chosen.
        MediaManager.getInstance().clearSelectMediaList();
    }

    private void initView() {
        title = findViewById(R.id.image_picker_title);

        navigationBackText = findViewById(R.id.image_picker_navigation_back);
        imagePickerCancel = findViewById(R.id.image_picker_cancel);

        // When permission is already held, loading starts now; otherwise it waits for
        // onRequestPermissionsResult. If the user denies it, nothing is loaded.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CHECK_CODE);
        }

        // The list fragment is added whether or not permission is granted yet. It replaces a
        // fragment restored with a recreated activity, which has lost its data and max count.
        showImageList();

        // Runs from 1 to 0: start() fades the two texts out (goAlbum) and reverse() fades them
        // back in (goImageList).
        topBarAnimator = ValueAnimator.ofFloat(1, 0f);
        topBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                navigationBackText.setAlpha(alpha);
                imagePickerCancel.setAlpha(alpha);
                // At exactly 0 the texts become GONE, so they neither take space nor receive taps.
                // Any larger alpha, such as the first frame of a reverse, makes them VISIBLE
                // again.
                if (alpha == 0f) {
                    navigationBackText.setVisibility(View.GONE);
                    imagePickerCancel.setVisibility(View.GONE);
                } else {
                    if (navigationBackText.getVisibility() == View.GONE) {
                        navigationBackText.setVisibility(View.VISIBLE);
                    }
                    if (imagePickerCancel.getVisibility() == View.GONE) {
                        imagePickerCancel.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void showImageList() {
        ImageListFragment imageListFragment = new ImageListFragment();
        imageListFragment.setMaxCount(maxCount);
        imageListFragment.setData(data);
        // The tag is the class's simple name, which goImageList and goAlbum use to find out which
        // fragment is showing. commitAllowingStateLoss does not throw when the state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, imageListFragment, imageListFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void loadMedia() {
        // The null check lets this be called from both initView and the permission callback while
        // starting the load at most once per activity instance.
        if (albumDataViewModel == null) {
            AlbumDataViewModel.LoadMediaFiles mediaFiles = AlbumDataViewModel.LoadMediaFiles.ImageAndVideo;
            // If both flags are set, onlyImage wins; if neither is set, images and videos are both
            // loaded.
            if (onlyImage)
                mediaFiles = AlbumDataViewModel.LoadMediaFiles.Image;
            else if (onlyVideo)
                mediaFiles = AlbumDataViewModel.LoadMediaFiles.Video;
            // The model is scoped to this activity through ViewModelProvider.
            albumDataViewModel = new ViewModelProvider(this).get(AlbumDataViewModel.class);
            albumDataViewModel.loadMediaData(mediaFiles);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.getInstance().clearSelectMediaList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because a single permission was requested.
        if (CHECK_CODE == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadMedia();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == PREVIEW_REQUEST_CODE || requestCode == BIND_STUDENT_REQUEST_CODE)) { //直接点击完成的结果
            resultSelectedImages((ArrayList<MediaFile>) data.getSerializableExtra("data"));
        }
    }

    /**
     * Passes the list through unchanged and closes the picker with RESULT_OK.
     */
    private void resultSelectedImages(ArrayList<MediaFile> selectedMediaList) {
        Intent intent = new Intent();
        intent.putExtra("data", selectedMediaList);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onCloseClick(View view) {
        //图片选择器关闭
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Pops a fragment back-stack entry if one exists; otherwise the default back behaviour
        // finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }

    public void goImageList(int selectedFolderIndex) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ImageListFragment.class.getSimpleName());
        // Acts only when no ImageListFragment is attached. If one is already showing,
        // selectedFolderIndex is ignored.
        if (fragment == null) {
            ImageListFragment imageListFragment = new ImageListFragment();
            imageListFragment.setMaxCount(maxCount);
            imageListFragment.setData(data);
            imageListFragment.setSelectedFolderIndex(selectedFolderIndex);
            getSupportFragmentManager().beginTransaction().
                    setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).
                    replace(R.id.container, imageListFragment, imageListFragment.getClass().getSimpleName()).commitAllowingStateLoss();
            topBarAnimator.reverse();
        }
    }

    public void goAlbum(View view) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(AlbumListFragment.class.getSimpleName());
        // A second call while the album list is showing closes the whole picker as a cancel.
        if (fragment == null) {
            AlbumListFragment albumListFragment = new AlbumListFragment();
            getSupportFragmentManager().beginTransaction().
                    setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out).
                    replace(R.id.container, albumListFragment, albumListFragment.getClass().getSimpleName()).commitAllowingStateLoss();
            title.setText("相册");
            topBarAnimator.start();
        } else {
            onCloseClick(view);
        }
    }

    /**
     * This overloads Activity's setTitle with a String parameter, so a call with a String argument
     * sets the custom title view instead.
     */
    public void setTitle(String s) {
        title.setText(s);
    }

}
