/*
 * Feeds a RecyclerView with one row per media folder, showing its cover, name and file count. The
 * first non-empty list replaces the data outright. Later lists are compared with DiffUtil, which
 * matches folders by id, treats a row as changed when its name or update token differs, and sends
 * only the row-level changes.
 */
package com.youdao.my_image_picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.youdao.my_image_picker.listener.OnItemClickListener;
import com.youdao.my_image_picker.media.MediaFolder;
import com.youdao.my_image_picker.utils.UIUtils;
import com.youdao.ucourse_teacher.R;

import java.util.List;

public class AlbumRecyclerAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

    private Context context;
    private List<? extends MediaFolder> folders;

    /**
     * May be null; clicks are then ignored.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public AlbumRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setMediaFolders(final List<? extends MediaFolder> folders) {
        // With no earlier data there is nothing to diff against, so a full refresh is cheaper.
        if (this.folders == null || this.folders.isEmpty()) {
            this.folders = folders;
            notifyDataSetChanged();
        } else {

            // The old list is captured so the callback can still compare against it after
            // this.folders is reassigned.
            final List<? extends MediaFolder> oldFolders = this.folders;

            DiffUtil.Callback diffCallback = new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldFolders.size();
                }

                @Override
                public int getNewListSize() {
                    return folders.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    long oldID = oldFolders.get(oldItemPosition).getFolderId();
                    long newID = folders.get(newItemPosition).getFolderId();
                    return oldID == newID;
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    MediaFolder oldFolder = oldFolders.get(oldItemPosition);
                    MediaFolder newFolder = folders.get(newItemPosition);

                    return oldFolder.getFolderName().equals(newFolder.getFolderName())
                            && oldFolder.getUpdateToken() == newFolder.getUpdateToken();
                }
            };

            // The true argument turns on move detection, so a folder whose position changed is
            // shown as a move instead of a removal followed by an insert.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback, true);

            // The list is swapped after the diff is calculated and before it is dispatched, so the
            // rows that get rebound read from the new list.
            this.folders = folders;

            result.dispatchUpdatesTo(this);
        }
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_album_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, final int position) {
        MediaFolder folder = folders.get(position);

        // The cover is the folder cover file's path, center-cropped and then given 12dp rounded
        // corners.
        Glide.with(context).load(folder.getFolderCover().getPath())
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(UIUtils.dip2px(12)))
                .into(holder.coverImage);

        holder.nameText.setText(folder.getFolderName());
        holder.itemView.setOnClickListener(v -> {
            // The holder's current position: a diff may move the row without rebinding it.
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                listener.onClick(holder.getAdapterPosition(), holder.itemView);
        });

        // Shows how many files the folder holds, as text.
        holder.imageCount.setText(folder.getMediaFiles().size() + "");
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setMediaFolders has been called.
        return folders == null ? 0 : folders.size();
    }
}
