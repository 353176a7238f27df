/*
 * Shows a grid of images and videos for picking, with at most maxCount selected at once. Selection
 * lives in MediaManager's shared selected list: binding reads it for each row's check mark and
 * 1-based order number, and the check listener adds and removes entries, then refreshes the
 * affected rows. New file lists are applied either as a full refresh or through DiffUtil.
 */
package com.youdao.my_image_picker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youdao.my_image_picker.MediaManager;
import com.youdao.my_image_picker.listener.MediaItemListener;
import com.youdao.my_image_picker.media.MediaFile;
import com.youdao.my_image_picker.media.VideoInfo;
import com.youdao.ucourse_teacher.R;

import java.util.List;
import java.util.Locale;

public class ImagePickerRecyclerAdapter extends RecyclerView.Adapter<MediaViewHolder> {
    
    private Context context;
    private List<? extends MediaFile> mediaFiles;
    /**
     * Upper limit on the size of MediaManager's selected list; once it is reached, every
     * unselected row is shown as uncheckable.
     */
    private int maxCount = 0;
    
    public ImagePickerRecyclerAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }
    
    /**
     * A first or empty list is swapped in with a full refresh; otherwise DiffUtil works out the
     * changes with move detection turned on.
     */
    public void setMediaFiles(List<MediaFile> mediaFiles) {
        if (this.mediaFiles == null || this.mediaFiles.isEmpty()) {
            this.mediaFiles = mediaFiles;
            notifyDataSetChanged();
        } else {
            List<? extends MediaFile> oldMediaFiles = this.mediaFiles;
            this.mediaFiles = mediaFiles;
            
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldMediaFiles.size();
                }
                
                @Override
                public int getNewListSize() {
                    return mediaFiles.size();
                }
                
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Items are matched by the string form of their URI.
                    return oldMediaFiles.get(oldItemPosition).getUri().toString().equals(mediaFiles.get(newItemPosition).getUri().toString());
                }
                
                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Both checks read the current selected list, so an item counts as changed
                    // only if its URI differs or exactly one of the two files is in the selection.
                    List<MediaFile> selected = MediaManager.getInstance().getSelectedMediaList();
                    boolean oldSelected = selected.contains(oldMediaFiles.get(oldItemPosition));
                    boolean nowSelected = selected.contains(mediaFiles.get(newItemPosition));
                    return oldMediaFiles.get(oldItemPosition).getUri().toString().equals(mediaFiles.get(newItemPosition).getUri().toString()) &&
                            oldSelected == nowSelected;
                }
            }, true).dispatchUpdatesTo(this);
        }
    }
    
    private MediaItemListener mediaItemListener;
    
    public void setOnItemClickListener(MediaItemListener listener) {
        this.mediaItemListener = listener;
    }
    
    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        MediaViewHolder viewHolder = null;
        // Maps the view type back to the MediaType whose index getItemViewType returned; a null
        // type falls back to Image.
        MediaFile.MediaType mediaType = MediaFile.MediaType.typeOf(viewType);
        switch (mediaType) {
            case Image:
                viewHolder = new ImageViewHolder(inflater.inflate(R.layout.item_recyclerview_image, parent, false));
                break;
            case Video:
                viewHolder = new VideoViewHolder(inflater.inflate(R.layout.item_recyclerview_video, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }
    
    @Override
    public int getItemViewType(int position) {
        MediaFile.MediaType type = mediaFiles.get(position).getMediaType();
        if (type != null) {
            return type.index;
        }
        return MediaFile.MediaType.Image.index;
    }
    
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        MediaFile info = mediaFiles.get(position);
        if (holder instanceof VideoViewHolder) {
            if (info instanceof VideoInfo) {
                VideoInfo videoInfo = (VideoInfo) info;
                VideoViewHolder video = (VideoViewHolder) holder;
                String duration = getDurationText(videoInfo.getDuration());
                video.durationTextView.setText(duration);
            }
        }
        Glide.with(context)
                .load(info.getPath())
                .centerCrop()
                .into(holder.imageView);
        // The shared selected list decides the check mark; a selected file shows its place in that
        // list, 1-based, so the third file selected shows "3".
        List<MediaFile> selected = MediaManager.getInstance().getSelectedMediaList();
        holder.setCanChecked(true);
        if (selected.contains(info)) {
            holder.setChecked(true);
            holder.indexText.setText("" + (selected.indexOf(info) + 1));
        } else {
            holder.setChecked(false);
            holder.indexText.setText("");
            // An unselected row becomes uncheckable once the selection is full.
            if (selected.size() >= maxCount) {
                holder.setCanChecked(false);
            } else {
                holder.setCanChecked(true);
            }
        }
        holder.setOnCheckedChangeListener(checked -> {
            if (checked) {
                int preSize = selected.size();
                // Adding to a full selection shows a toast with the limit and changes nothing;
                // adding an already-selected file does nothing.
                if (preSize >= maxCount) {
                    Toast.makeText(context, String.format("你最多只能选择%d个图片", maxCount), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selected.contains(info)) {
                    return;
                }
                selected.add(info);
                // Reaching the limit refreshes every row so that all unselected rows turn
                // uncheckable; below it, only this row is refreshed.
                if (selected.size() >= maxCount) {
                    notifyDataSetChanged();
                } else {
                    notifyItemChanged(holder.getAdapterPosition());
                }
                if (mediaItemListener != null) {
                    mediaItemListener.onItemCheck(holder.getAdapterPosition(), true);
                }
            } else {
                int preSize = selected.size();
                selected.remove(info);
                // Removing from a full selection refreshes every row so they become checkable
                // again. Otherwise this row and every remaining selected row are refreshed, since
                // their numbers shift: removing A from [A,B,C] turns B into 1 and C into 2.
                if (preSize >= maxCount) {
                    notifyDataSetChanged();
                } else {
                    notifyItemChanged(holder.getAdapterPosition());
                    for (int i = 0; i < selected.size(); i++) {
                        MediaFile file = selected.get(i);
                        int newIndex = mediaFiles.indexOf(file);
                        if (newIndex >= 0) {
                            notifyItemChanged(newIndex);
                        }
                    }
                }
                if (mediaItemListener != null) {
                    mediaItemListener.onItemCheck(holder.getAdapterPosition(), false);
                }
            }
        });
        holder.itemView.setOnClickListener(v -> {
            // The holder's current position: a diff may move or shift the item without rebinding it.
            int current = holder.getAdapterPosition();
            // Clicks are ignored for rows that cannot be checked and for positions no longer
            // inside the current list.
            if (mediaItemListener != null && current >= 0 && mediaFiles.size() > current && holder.canChecked()) {
                mediaItemListener.onItemClick(holder.itemView, current, mediaFiles.get(current));
            }
        });
    }
    
    /**
     * Converts milliseconds to whole seconds and formats them as minutes:seconds, so 65432 ms
     * gives 65 s and "1:05".
     */
    private String getDurationText(long duration) {
        duration /= 1000;
        int minute = (int) (duration / 60);
        int second = (int) (duration % 60);
        // A duration under one second would show "0:00"; it is raised to "0:01".
        if (minute <= 0 && second <= 0) {
            second = 1;
        }
        return String.format(Locale.ENGLISH, "%d:%02d", minute, second);
    }
    
    @Override
    public int getItemCount() {
        return this.mediaFiles != null ? this.mediaFiles.size() : 0;
    }
}
