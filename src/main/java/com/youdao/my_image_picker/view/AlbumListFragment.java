/*
 * Lists media folders in a vertical RecyclerView and hands the tapped position to the host
 * ImagePickActivity. The folder list comes from an AlbumDataViewModel scoped to the activity and
 * observed from onResume. It is kept in a field, so a recreated view can be filled from it at
 * once.
 */
package com.youdao.my_image_picker.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.youdao.my_image_picker.adapter.AlbumRecyclerAdapter;
import com.youdao.my_image_picker.data.AlbumDataViewModel;
import com.youdao.my_image_picker.media.MediaFolder;
import com.youdao.ucourse_teacher.R;

import java.util.List;

public class AlbumListFragment extends Fragment {

    private RecyclerView imageRecyclerView;
    /**
     * Last folder list delivered by the observer; it outlives the view because it belongs to the
     * fragment instance.
     */
    private List<MediaFolder> mediaFolders;
    private AlbumDataViewModel albumDataViewModel;
    private AlbumRecyclerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_list_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        // onResume runs every time the fragment comes back; the null check keeps this to one
        // ViewModel lookup and one observer, since each observe call with a new lambda would add
        // another.
        if(albumDataViewModel == null) {
            albumDataViewModel = new ViewModelProvider(getActivity()).get(AlbumDataViewModel.class);
            albumDataViewModel.getMediaFoldersLiveData().observe(this, mediaFolders -> {
                this.mediaFolders = mediaFolders;
                if(adapter != null) {
                    adapter.setMediaFolders(mediaFolders);
                }
            });
        }
    }

    private void initViews(View view) {
        imageRecyclerView = view.findViewById(R.id.album_recycler_view);
        //创建一个默认的垂直方向布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        //设置布局管理者
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setHasFixedSize(true);

        //设置adapter
        adapter = new AlbumRecyclerAdapter(getContext());
        imageRecyclerView.setAdapter(adapter);
        // A view made again for this fragment gets the folders its observer already had.
        if (mediaFolders != null) {
            adapter.setMediaFolders(mediaFolders);
        }
        // The cast means this fragment works only inside ImagePickActivity; the adapter position
        // is passed on unchanged as the folder index.
        adapter.setOnItemClickListener((position, itemView) -> ((ImagePickActivity) getActivity()).goImageList(position));
    }
}
