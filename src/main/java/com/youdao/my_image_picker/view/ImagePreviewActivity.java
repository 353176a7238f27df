/*
 * Pages through media in a ViewPager and lets the user toggle each item in the selection list
 * taken from MediaManager. When IS_ALL_IMAGE is true, it shows the manager's temporary preview
 * list starting at "index"; otherwise it shows the current selection. The check box adds or
 * removes the visible item, up to maxCount, and shows its 1-based place in the selection.
 * useImages opens BindStudentActivity, and a RESULT_OK from there is handed back to this
 * activity's caller.
 */
package com.youdao.my_image_picker.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.youdao.my_image_picker.MediaManager;
import com.youdao.my_image_picker.adapter.ImagePreviewAdapter;
import com.youdao.my_image_picker.media.MediaFile;
import com.youdao.ucourse_teacher.R;
import com.youdao.ucourse_teacher.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片预览
 */
public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static final String IS_ALL_IMAGE = "is_all";

    private static final String TAG = "ImagePreviewActivity";

    private ViewPager viewPager;
    private ImagePreviewAdapter adapter;
    private View checkBox;
    private TextView indexText;
    /**
     * The list returned by MediaManager when the activity starts; the check box adds to it and
     * removes from it.
     */
    private ArrayList<MediaFile> selectedMediaList;
    private int maxCount = 10;
    private List<MediaFile> previewImages = new ArrayList<>();
    /**
     * Index into previewImages of the visible page. onPageSelected keeps it current, so the click
     * handler always acts on the page being shown.
     */
    private int selectedPage = 0;
    private boolean isAllImages;
    private HashMap data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        initData();
        initView();
    }

    private void initData() {
        final Intent intent = getIntent();
        data = (HashMap) intent.getSerializableExtra("data");
        // The key here is "maxCount", which differs from the "max" key ImagePickActivity reads.
        maxCount = intent.getIntExtra("maxCount", 10);
        selectedMediaList = MediaManager.getInstance().getSelectedMediaList();
        //预览
        isAllImages = intent.getBooleanExtra(IS_ALL_IMAGE, false);
        if (isAllImages) {//预览单张图片
            // The start index is read only in this mode; when previewing the selection, paging
            // starts at 0.
            selectedPage = intent.getIntExtra("index", 0);
            List<MediaFile> previewMedia = MediaManager.getInstance().getTempSinglePreviewMediaFiles();
            previewImages.addAll(previewMedia);
        } else
            previewImages.addAll(selectedMediaList);
    }

    private void initView() {
        checkBox = findViewById(R.id.item_check_box);
        viewPager = findViewById(R.id.preview_view_pager);
        indexText = findViewById(R.id.preview_index_text);

        Log.d(TAG, "preview count: " + previewImages.size());

        // With an empty list the pager gets no adapter and the check box gets no listener.
        if (!previewImages.isEmpty()) {
            boolean checked = selectedMediaList.contains(previewImages.get(selectedPage));
            // indexOf returns -1 for an item that is not selected, but setCheckBoxStatus ignores
            // the index when checked is false.
            setCheckBoxStatus(checked, selectedMediaList.indexOf(previewImages.get(selectedPage)));

            adapter = new ImagePreviewAdapter(this, getLifecycle(), previewImages);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
            // The adapter also receives page changes, alongside this activity.
            viewPager.addOnPageChangeListener(adapter);
            // The check box state is set directly just above, so it does not depend on this call
            // firing onPageSelected.
            viewPager.setCurrentItem(selectedPage);

            checkBox.setOnClickListener(view -> {
                boolean checked1 = selectedMediaList.contains(previewImages.get(selectedPage));  // 是否选中
                if (checked1) {
                    selectedMediaList.remove(previewImages.get(selectedPage));
                } else {
                    // Adding is refused at the cap: with maxCount 10 and 10 already chosen, a
                    // toast is shown and nothing changes.
                    if (selectedMediaList.size() >= maxCount) {
                        Toast.makeText(this, String.format("你最多只能选择%d个图片", maxCount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedMediaList.add(previewImages.get(selectedPage));
                }
                // After an add, indexOf gives the item's new position; an item appended as the
                // third entry shows "3".
                setCheckBoxStatus(!checked1, selectedMediaList.indexOf(previewImages.get(selectedPage)));
            });

            setCheckBoxStatus(selectedMediaList.contains(previewImages.get(selectedPage)), selectedMediaList.indexOf(previewImages.get(selectedPage)));
        }
    }

    private void setCheckBoxStatus(boolean checked, int index) {
        if (checked) {
            checkBox.setBackground(getResources().getDrawable(R.drawable.image_preview_checked_back));
            // The int is added before string concatenation, so index 2 is shown as "3".
            indexText.setText(index + 1 + "");
        } else {
            checkBox.setBackground(getResources().getDrawable(R.drawable.image_preview_unchecked_back));
            indexText.setText("");
        }
    }

    public void useImages(View view) {
        List<MediaFile> mediaList = MediaManager.getInstance().getSelectedMediaList();
        // Does nothing when the manager's selection is null or empty.
        if (null != mediaList && !mediaList.isEmpty()) {
            final Intent intent = new Intent(this, BindStudentActivity.class);
            intent.putExtra("data", data);
            startActivityForResult(intent, ImagePickActivity.BIND_STUDENT_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same request code is used that ImagePickActivity also accepts, and the child's list
        // is forwarded unchanged.
        if (resultCode == RESULT_OK && requestCode == ImagePickActivity.BIND_STUDENT_REQUEST_CODE) {
            resultSelectedImages((ArrayList<MediaFile>) data.getSerializableExtra("data"));
        }
    }

    private void resultSelectedImages(ArrayList<MediaFile> selectedMediaList) {
        Intent intent = new Intent();
        intent.putExtra("data", selectedMediaList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;
        boolean checked = selectedMediaList.contains(previewImages.get(position));
        setCheckBoxStatus(checked, selectedMediaList.indexOf(previewImages.get(position)));
        Log.d(TAG, "preview uri: " + previewImages.get(position).getUri());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedMediaList = null;
    }

    public void onCloseClick(View view) {
        // No result is set, so the caller sees RESULT_CANCELED.
        finish();
    }
}
