/*
 * Shows the media files of one folder in a three-column grid and keeps the next button in step
 * with the selection held by MediaManager. Folders come from the activity-scoped
 * AlbumDataViewModel, observed from onResume, and checkFolderIndex picks the folder shown. Tapping
 * an item opens ImagePreviewActivity over the whole folder, and the preview button opens it over
 * the selection. The next button starts BindStudentActivity. All three screens start through the
 * host activity for a result and forward the data map set by the caller.
 */
package com.youdao.my_image_picker.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.youdao.my_image_picker.MediaManager;
import com.youdao.my_image_picker.adapter.ImagePickerRecyclerAdapter;
import com.youdao.my_image_picker.data.AlbumDataViewModel;
import com.youdao.my_image_picker.listener.MediaItemListener;
import com.youdao.my_image_picker.media.MediaFile;
import com.youdao.my_image_picker.media.MediaFolder;
import com.youdao.my_image_picker.utils.UIUtils;
import com.youdao.ucourse_teacher.R;

import java.util.HashMap;
import java.util.List;

public class ImageListFragment extends Fragment implements MediaItemListener {

    private RecyclerView imageRecyclerView;
    private Button useButton;
    private List<MediaFolder> mediaFolders;
    private AlbumDataViewModel albumDataViewModel;
    private ImagePickerRecyclerAdapter imagesAdapter;
    /**
     * Handed to the adapter when the view is made, so setMaxCount must come before onCreateView to
     * limit the grid; later calls only change the extra sent to the preview screen.
     */
    private int maxCount = 10;
    //表示每行显示图片个数为3
    private int columns = 3;
    /**
     * Index into mediaFolders of the folder shown; the observer, a recreated view and a preview
     * all read it, so it must stay within the list.
     */
    private int checkFolderIndex = 0;
    /**
     * Passed unchanged as the "data" extra; BindStudentActivity reads its "students" entry.
     */
    private HashMap data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_list_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initData() {
        if (albumDataViewModel == null) {
            albumDataViewModel = new ViewModelProvider(getActivity()).get(AlbumDataViewModel.class);
            albumDataViewModel.getMediaFoldersLiveData().observe(this, mediaFolders -> {
                this.mediaFolders = mediaFolders;
                // Waits for a non-empty list before reading; the folder shown is still chosen by
                // checkFolderIndex, not always the first.
                if (mediaFolders != null && !mediaFolders.isEmpty() && mediaFolders.get(0) != null) {
                    MediaFolder mediaFolder = mediaFolders.get(checkFolderIndex);

                    imagesAdapter.setMediaFiles(mediaFolder.getMediaFiles());
                    ((ImagePickActivity) getActivity()).setTitle(mediaFolder.getFolderName());
                }
            });
        }
    }

    private void initViews(View view) {
        useButton = view.findViewById(R.id.image_picker_use);
        imageRecyclerView = view.findViewById(R.id.image_recycler_view);
        imagesAdapter = new ImagePickerRecyclerAdapter(getContext(), maxCount);
        imagesAdapter.setOnItemClickListener(this);

        //创建网格布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columns);
        //设置布局管理者
        imageRecyclerView.setLayoutManager(gridLayoutManager);
        //固定Item大小
        imageRecyclerView.setHasFixedSize(true);
        imageRecyclerView.addItemDecoration(new MyItemDecoration(UIUtils.dip2px(3), Color.parseColor("#FFFFFF")));
        //缓存大小
        imageRecyclerView.setItemViewCacheSize(30);
        //设置adapter
        imageRecyclerView.setAdapter(imagesAdapter);
        // A view made again for this fragment gets the folder its observer already had.
        if (mediaFolders != null && !mediaFolders.isEmpty()) {
            imagesAdapter.setMediaFiles(mediaFolders.get(checkFolderIndex).getMediaFiles());
        }

        //绑定点击事件
        view.findViewById(R.id.image_picker_use)
                .setOnClickListener(v -> useImages());
        //绑定点击事件
        view.findViewById(R.id.image_picker_preview)
                .setOnClickListener(v -> onPreview());
    }

    public void useImages() {
        //返回结果
        resultSelectedImages();
    }

    private void resultSelectedImages() {
        Intent i = new Intent(getActivity(), BindStudentActivity.class);
        i.putExtra("data", data);
        if (getActivity() != null) {
            // Started from the activity, so ImagePickActivity receives the result under
            // BIND_STUDENT_REQUEST_CODE.
            getActivity().startActivityForResult(i, ImagePickActivity.BIND_STUDENT_REQUEST_CODE);
        }
    }

    private void setUseButtonText() {
        List<MediaFile> mediaFileList = MediaManager.getInstance().getSelectedMediaList();
        StringBuilder stringBuilder = new StringBuilder();
        // The label gets the count in brackets, so three selected items add "(3)"; with none
        // selected it shows the bare label and the button is disabled.
        stringBuilder.append("下一步");
        if (!mediaFileList.isEmpty()) {
            stringBuilder.append("(" + mediaFileList.size() + ")");
        }
        useButton.setEnabled(!mediaFileList.isEmpty());
        useButton.setText(stringBuilder.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selection can change elsewhere; for example, BindStudentActivity removes deleted
        // entries from the same MediaManager list. So the button and the grid are redrawn on every
        // resume.
        initData();
        setUseButtonText();
        if (imagesAdapter != null) {
            imagesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View v, int position, MediaFile mediaFile) {
        showPreviewActivity(position);
    }

    private void showPreviewActivity(int index) {
        // The whole folder is placed in MediaManager for the preview screen, which opens at the
        // tapped index with IS_ALL_IMAGE set; this needs folders to have been delivered.
        MediaManager.getInstance().setTempPreviewMediaFiles(mediaFolders.get(checkFolderIndex).getMediaFiles());
        Intent i = new Intent(getActivity(), ImagePreviewActivity.class);
        i.putExtra("data", data);
        i.putExtra("index", index);
        i.putExtra("maxCount", maxCount);
        i.putExtra(ImagePreviewActivity.IS_ALL_IMAGE, true);
        if (getActivity() != null) {
            getActivity().startActivityForResult(i, ImagePickActivity.PREVIEW_REQUEST_CODE);
        }
    }

    @Override
    public void onItemCheck(int position, boolean isChecked) {
        setUseButtonText();
    }

    private void showPreviewActivity() {
        // Previews the selection only, with no index or IS_ALL_IMAGE extra.
        Intent i = new Intent(getActivity(), ImagePreviewActivity.class);
        i.putExtra("data", data);
        i.putExtra("maxCount", maxCount);
        if (getActivity() != null) {
            getActivity().startActivityForResult(i, ImagePickActivity.PREVIEW_REQUEST_CODE);
        }
    }

    /**
     * 预览
     */
    public void onPreview() {
        // Nothing opens while the selection is empty.
        if (!MediaManager.getInstance().getSelectedMediaList().isEmpty()) {
            showPreviewActivity();
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setData(HashMap data) {
        this.data = data;
    }

    public void setSelectedFolderIndex(int folderIndex) {
        // Stored first, so a later delivery or a recreated view shows this folder. If folders are
        // loaded and the view exists, the grid and title switch at once.
        this.checkFolderIndex = folderIndex;
        if (imagesAdapter != null && mediaFolders != null) {
            MediaFolder mediaFolder = mediaFolders.get(folderIndex);

            imagesAdapter.setMediaFiles(mediaFolder.getMediaFiles());
            ((ImagePickActivity) getActivity()).setTitle(mediaFolder.getFolderName());
        }
    }
}
