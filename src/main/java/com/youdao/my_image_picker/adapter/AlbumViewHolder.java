/*
 * Holds one album row, looking up its cover image, name and count views once from item_album_list
 * so that binding can reuse them without searching the layout again.
 */
package com.youdao.my_image_picker.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.youdao.ucourse_teacher.R;

class AlbumViewHolder extends RecyclerView.ViewHolder {

    public ImageView coverImage;

    public TextView nameText;

    public TextView imageCount;

    public AlbumViewHolder(@NonNull View itemView) {
        super(itemView);

        coverImage = itemView.findViewById(R.id.popup_item_cover);
        nameText = itemView.findViewById(R.id.popup_item_name);
        imageCount = itemView.findViewById(R.id.popup_item_image_count);
    }
}
