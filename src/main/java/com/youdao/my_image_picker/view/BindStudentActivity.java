/*
 * Lets the user page through images and videos and mark each one as tied to chosen students or to
 * the whole class, then returns the edited list as the "data" result. Images come either from an
 * "images" extra of maps (bind-image mode) or from MediaManager's current selection (picker mode).
 * Students come from a "students" extra or from the "students" entry of a "data" map. Two lists
 * share the same entry objects: allBindStudentImages is what gets returned, and
 * showBindStudentImages is what the pager shows, with currentIndex pointing into it. The binding's
 * studentInfo is kept on the current page's entry, and changeTagLayout redraws the labels and tags
 * from it.
 */
package com.youdao.my_image_picker.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.youdao.my_image_picker.MediaManager;
import com.youdao.my_image_picker.adapter.BindStudentsImageAdapter;
import com.youdao.my_image_picker.adapter.BindStudentsRecyclerAdapter;
import com.youdao.my_image_picker.adapter.StudentNameRecyclerAdapter;
import com.youdao.my_image_picker.data.EditStudentImageInfo;
import com.youdao.ucourse_teacher.data.StudentInfo;
import com.youdao.my_image_picker.media.MediaFile;
import com.youdao.my_image_picker.media.VideoInfo;
import com.youdao.my_image_picker.utils.NetworkChangeReceiver;
import com.youdao.my_image_picker.utils.UIUtils;
import com.youdao.ucourse_teacher.R;
import com.youdao.ucourse_teacher.databinding.ActivityBindStudentBinding;
import com.youdao.ucourse_teacher.utils.UiUtils;
import com.youdao.ucourse_teacher.view.DeleteImageDialog;
import com.youdao.ucourse_teacher.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindStudentActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private final static String deleteImageDialogTag = "DeleteImageDialog";
    private ActivityBindStudentBinding dataBinding;
    private BindStudentsImageAdapter viewPageAdapter;
    private BindStudentsRecyclerAdapter recyclerAdapter;
    private StudentNameRecyclerAdapter studentNameAdapter;
    /**
     * Returned as the result; in bind-image mode deleted entries stay here flagged as deleted,
     * while in picker mode they are removed.
     */
    private ArrayList<EditStudentImageInfo> allBindStudentImages = new ArrayList<>();
    /**
     * Entries still shown in the pager; deletion always removes from this list, so its size is the
     * page count in the title.
     */
    private ArrayList<EditStudentImageInfo> showBindStudentImages = new ArrayList<>();
    /**
     * Index of the visible page in showBindStudentImages. In picker mode it also indexes
     * allBindStudentImages and MediaManager's selected list, because all three are built in the
     * same order and trimmed at the same index.
     */
    private int currentIndex = 0;
    /**
     * True when images came in through the "images" extra; it decides the back behaviour, the
     * button label and how deletion works.
     */
    private boolean isFromBindImage = false;
    private boolean isEdit = true;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Maps student id to display name, filled from the student data and read by changeTagLayout to
     * name the bound students.
     */
    private Map<String, String> studentNames = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Created after initData because the receiver is handed viewPageAdapter, which initData
        // builds; it is unregistered in onDestroy.
        networkChangeReceiver = new NetworkChangeReceiver(this, viewPageAdapter);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    private void initView() {
        // initView must run before initData, which writes into this binding.
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_bind_student);
        dataBinding.bindStudentImages.addOnPageChangeListener(this);
        // Four students per row in the picker grid.
        dataBinding.bindStudentList.setLayoutManager(new GridLayoutManager(this, 4));
        dataBinding.setSelectedTextColor(Color.parseColor("#ffffff"));
        dataBinding.setTextColor(Color.parseColor("#660a1a66"));
        dataBinding.setTitleColor(Color.parseColor("#660A1A66"));
        dataBinding.setSelectedTitleColor(Color.parseColor("#0A1A66"));

        studentNameAdapter = new StudentNameRecyclerAdapter(this);
        dataBinding.bindStudentTextList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        dataBinding.bindStudentTextList.setAdapter(studentNameAdapter);
        dataBinding.bindStudentTextList.addItemDecoration(new SpacesItemDecoration(UiUtils.dipToPx(22)));
    }

    private void initData() {

        //获取传入的数据
        if (getIntent().getSerializableExtra("images") != null) {
            isFromBindImage = true;
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> data = (List<Map<String, Object>>) getIntent().getSerializableExtra("images");
            // Defaults to false, so bind-image mode opens in preview unless the caller sets
            // isEdit; picker mode keeps the field's initial true.
            isEdit = getIntent().getBooleanExtra("isEdit", false);
            //获取点击图片的index
            currentIndex = getIntent().getIntExtra("index", 0);

            // The same entry object goes into both lists, so flags set through one are seen
            // through the other.
            for (int i = 0; i < data.size(); i++) {
                Map<String, Object> objectMap = data.get(i);
                EditStudentImageInfo studentImageInfo = new EditStudentImageInfo();
                studentImageInfo.setDataMap(objectMap);
                allBindStudentImages.add(studentImageInfo);
                showBindStudentImages.add(studentImageInfo);
            }
        } else {
            // Entries are built from the shared selection in its own order, so their indexes line
            // up with it; a video is recognised by its VideoInfo type.
            List<MediaFile> mediaFiles = MediaManager.getInstance().getSelectedMediaList();
            for (int i = 0; i < mediaFiles.size(); i++) {
                MediaFile mediaFile = mediaFiles.get(i);
                EditStudentImageInfo studentImageInfo = new EditStudentImageInfo();
                studentImageInfo.setPath(mediaFile.getPath());
                if (mediaFile.getUri() != null) {
                    studentImageInfo.setUri(mediaFile.getUri().toString());
                }
                studentImageInfo.setIsVideo(mediaFile instanceof VideoInfo);
                allBindStudentImages.add(studentImageInfo);
                showBindStudentImages.add(studentImageInfo);
            }
        }
        //设置图片页数
        dataBinding.bindStudentTitle.setText(String.format("%d/%d", (currentIndex + 1), showBindStudentImages.size()));
        viewPageAdapter = new BindStudentsImageAdapter(this, getLifecycle(), showBindStudentImages);

        recyclerAdapter = new BindStudentsRecyclerAdapter(this);
        List<StudentInfo> students = new ArrayList<>();
        // A direct "students" extra wins; otherwise the "students" list inside the "data" map
        // forwarded by ImageListFragment is used. Both paths also fill studentNames.
        if(getIntent().getSerializableExtra("students") != null) {
            List<Map<String,Object>> studentData = (List<Map<String,Object>>) getIntent().getSerializableExtra("students");
            if(studentData != null) {
                for(int i = 0; i < studentData.size(); i++) {
                    Map<String,Object> info = studentData.get(i);
                    StudentInfo studentInfo = new StudentInfo((String) info.get("studentId"),
                            (String) info.get("name"), (String)info.get("photo"));
                    students.add(studentInfo);
                    studentNames.put((String) info.get("studentId"), (String) info.get("name"));
                }
            }
        } else {
            HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
            if (map != null) {
                List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("students");
                for(int i = 0; i < data.size(); i++) {
                    Map<String, Object> info = data.get(i);
                    StudentInfo studentInfo = new StudentInfo((String) info.get("studentId"),
                            (String) info.get("name"), (String)info.get("photo"));
                    students.add(studentInfo);
                    studentNames.put((String) info.get("studentId"), (String) info.get("name"));
                }
            }
        }
        // The empty-state view shows only when no students arrived.
        dataBinding.bindStudentEmpty.setVisibility(students.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerAdapter.setStudents(students);
        // Needs at least one image and a currentIndex inside the list, since the selection is read
        // from the entry at that index.
        recyclerAdapter.setSelectedStudents(showBindStudentImages.get(currentIndex));
        dataBinding.bindStudentImages.setAdapter(viewPageAdapter);
        // The adapter also listens to page changes, alongside this activity, which was registered
        // in initView.
        dataBinding.bindStudentImages.addOnPageChangeListener(viewPageAdapter);
        dataBinding.bindStudentImages.setCurrentItem(currentIndex);
        dataBinding.bindStudentList.setAdapter(recyclerAdapter);
        dataBinding.bindStudentList.addItemDecoration(new MyItemDecoration(UIUtils.dip2px(18), UIUtils.dip2px(7.5f), 0));
        EditStudentImageInfo studentImgInfo = showBindStudentImages.get(currentIndex);
        dataBinding.setStudentInfo(studentImgInfo);
        // setIsEdit sizes the panels first; changeTagLayout then anchors the pager to whichever
        // panel is visible.
        setIsEdit(isEdit);
        changeTagLayout();
    }

    private void setIsEdit(boolean isEdit) {
        // Edit mode shows the student panel with a list 193dp tall; preview collapses that list to
        // zero height and shows the preview bar instead.
        dataBinding.bindStudentLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams layoutParams = dataBinding.bindStudentListLayout.getLayoutParams();
        int height = isEdit ? UIUtils.dip2px(193) : 0;
        layoutParams.height = height;
        dataBinding.bindStudentListLayout.setLayoutParams(layoutParams);
        dataBinding.bindStudentPreviewBottom.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    private void changeTagLayout() {
        // Label is save in bind-image edit mode, complete in picker edit mode, and edit in
        // preview.
        dataBinding.bindStudentNext.setText(isEdit ? getText(isFromBindImage ? R.string.bind_student_save : R.string.bind_student_complete)
                : getText(R.string.bind_student_edit));
        // Class photos centre the preview bar and drop the tag's top margin; student photos align
        // to the start and take the margin from resources.
        dataBinding.bindStudentPreviewBottom.setGravity(dataBinding.getStudentInfo().isClassPhoto() ? Gravity.CENTER : Gravity.START);
        RelativeLayout.LayoutParams pageLayoutParams = (RelativeLayout.LayoutParams) dataBinding.bindStudentImages.getLayoutParams();
        LinearLayout.LayoutParams tagLayoutParams = (LinearLayout.LayoutParams) dataBinding.bindStudentTag.getLayoutParams();
        tagLayoutParams.topMargin = dataBinding.getStudentInfo().isClassPhoto() ? 0 :
                (int) getResources().getDimension(R.dimen.bind_student_has_student_marginTop);
        // The pager sits above whichever bottom panel is showing, so this rule follows isEdit.
        pageLayoutParams.addRule(RelativeLayout.ABOVE, isEdit ? dataBinding.bindStudentLayout.getId() :
                dataBinding.bindStudentPreviewBottom.getId());
        // Only ids with a non-empty name in studentNames are listed; an id absent from the student
        // data is skipped.
        if(dataBinding.getStudentInfo().getBindStudents() != null) {
            List<String> nameList = new ArrayList<>();
            for(int i = 0; i < dataBinding.getStudentInfo().getBindStudents().size(); i++) {
                String studentId = dataBinding.getStudentInfo().getBindStudents().get(i);
                String name = studentNames.get(studentId);
                if (!TextUtils.isEmpty(name)) {
                    nameList.add(name);
                }
            }
            studentNameAdapter.setNameList(nameList);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // Guards against a position past the shown list, which shrinks when an image is deleted.
        if (showBindStudentImages.size() > position) {
            EditStudentImageInfo studentImgInfo = showBindStudentImages.get(position);
            dataBinding.setStudentInfo(studentImgInfo);
            // The title counts from one: position 0 of 4 pages reads "1/4".
            dataBinding.bindStudentTitle.setText(String.format("%d/%d", (position + 1), getShowImageCount()));
            recyclerAdapter.setSelectedStudents(showBindStudentImages.get(position));
            changeTagLayout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addOnPageChangeListener from initView; the receiver registered in onCreate is
        // released here too.
        dataBinding.bindStudentImages.removeOnPageChangeListener(this);
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onBack(View view) {
        // Bind-image mode always reports back with isBack set; picker mode finishes without
        // setting a result.
        if (isFromBindImage) {
            back();
        } else {
            finish();
        }
    }

    public void onNextClick(View view) {

        // In edit mode the button returns the full list. In preview mode it only switches this
        // screen to edit mode and refreshes the selection for the current page.
        if (isEdit) {
            Intent intent = new Intent();
            intent.putExtra("data", allBindStudentImages);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            isEdit = true;
            setIsEdit(isEdit);
            changeTagLayout();
            recyclerAdapter.setSelectedStudents(showBindStudentImages.get(currentIndex));
        }
    }

    /**
     * 预览页 与学生关联
     */
    public void onClickStudent(View view) {
        // Flags the shown entry as a student photo, then passes the same entry to the student
        // adapter again.
        dataBinding.getStudentInfo().setClassPhoto(false);
        recyclerAdapter.setSelectedStudents(showBindStudentImages.get(currentIndex));
    }

    /**
     * 预览页 与班级关联
     */
    public void onClickClass(View view) {
        // Same as onClickStudent, but marks the entry as a class photo.
        dataBinding.getStudentInfo().setClassPhoto(true);
        recyclerAdapter.setSelectedStudents(showBindStudentImages.get(currentIndex));
    }

    /**
     * 删除图片
     */
    public void onDelete(View view) {
        DeleteImageDialog deleteImageDialog = new DeleteImageDialog();
        // The tag lets onAttachFragment recognise this dialog and wire its buttons.
        deleteImageDialog.show(getSupportFragmentManager(), deleteImageDialogTag);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Runs each time a dialog with this tag attaches, including one the system restores, so
        // its listeners are set here rather than where it is shown.
        if (fragment instanceof DeleteImageDialog && fragment.getTag().equals(deleteImageDialogTag)) {
            DeleteImageDialog deleteImageDialog = (DeleteImageDialog) fragment;
            //是否是视频
            boolean isVideo;
            if (showBindStudentImages.isEmpty()) {
                // A dialog restored with the activity attaches in super.onCreate, before initData
                // fills the lists, so it keeps the image title.
                isVideo = false;
            } else if (!isFromBindImage) {
                // Picker mode reads the type from MediaManager's list, which lines up with the
                // shown list by index.
                isVideo = MediaManager.getInstance().getSelectedMediaList().get(currentIndex) instanceof VideoInfo;
            } else {
                isVideo = showBindStudentImages.get(currentIndex).isVideo();
            }
            deleteImageDialog.setIsVideo(isVideo);
            // Confirm dismisses the dialog first, then deletes the current page.
            deleteImageDialog.setOnDeleteListener(view -> {
                deleteImageDialog.dismiss();
                deleteImage();
            });
            deleteImageDialog.setOnCancelListener(view -> {
                deleteImageDialog.dismiss();
            });
        }
    }

    private void deleteImage() {
        // The bound entry is the current page's entry, so it is flagged before it leaves the shown
        // list.
        dataBinding.getStudentInfo().setDeleted(true);
        if (!isFromBindImage) {
            // Picker mode drops the entry from the result and from the shared selection at the
            // same index, keeping all three lists aligned. Bind-image mode keeps it in the result,
            // flagged as deleted, so the caller receives it.
            allBindStudentImages.remove(currentIndex);
            MediaManager.getInstance().getSelectedMediaList().remove(currentIndex);
        } else {
            showBindStudentImages.get(currentIndex).setDeleted(true);
        }
        showBindStudentImages.remove(currentIndex);
        if (getShowImageCount() > 0) {
            viewPageAdapter.setImages(showBindStudentImages);
            int imageSize = getShowImageCount();
            // Clamp after removing the last page: deleting index 2 of 3 leaves 2 pages, so
            // currentIndex becomes 1 and the title reads "2/2".
            if (currentIndex >= imageSize) {
                currentIndex = imageSize - 1;
            }
            dataBinding.bindStudentTitle.setText(String.format("%d/%d", (currentIndex + 1), getShowImageCount()));
            EditStudentImageInfo studentInfo = showBindStudentImages.get(currentIndex);
            recyclerAdapter.setSelectedStudents(studentInfo);
            dataBinding.setStudentInfo(studentInfo);
            // An unchanged index selects no new page, so the tags are redone here.
            changeTagLayout();
            dataBinding.bindStudentImages.setCurrentItem(currentIndex);
        } else {
            //皆全部删除
            Intent intent = new Intent();
            // Once nothing is left, the result is returned at once: empty in picker mode, and
            // every entry flagged deleted in bind-image mode.
            intent.putExtra("data", allBindStudentImages);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private int getShowImageCount() {
        return showBindStudentImages.size();
    }

    @Override
    public void onBackPressed() {
        // Matches onBack: bind-image mode returns a result, and picker mode uses the default back.
        if (isFromBindImage) {
            back();
        } else {
            super.onBackPressed();
        }
    }

    private void back() {
        Intent intent = new Intent();
        intent.putExtra("data", allBindStudentImages);
        // Marks the result as coming from leaving the screen rather than from the save or complete
        // button.
        intent.putExtra("isBack", true);
        setResult(RESULT_OK, intent);
        finish();
    }

}
