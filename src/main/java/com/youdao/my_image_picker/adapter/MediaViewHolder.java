/*
 * Holds the views of one picker grid cell: thumbnail, index text, check box and two overlay masks.
 * A tap on the check box only flips the internal flag and reports the new value to the listener.
 * Visuals change only when setChecked is called, so the owner has to call it back. setCanChecked
 * reads the checked flag, so calling setChecked first gives the right mask.
 */
package com.youdao.my_image_picker.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.youdao.my_image_picker.view.SquareImageView;
import com.youdao.ucourse_teacher.R;

class MediaViewHolder extends RecyclerView.ViewHolder {
    /**
     * Callback for check box taps; it receives the flag after it has been flipped.
     */
    interface onCheckedChangeListener{
        void onChange(boolean isChecked);
    }

    public TextView indexText;
    public SquareImageView imageView;
    private View maskViewChecked;
    private View maskViewNotCheck;
    private View checkBox;
    private View checkBoxBackground;
    private boolean checked;
    private boolean canChecked = true;
    private onCheckedChangeListener listener;

    public MediaViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.item_image_view);
        maskViewChecked = itemView.findViewById(R.id.item_image_mask_checked);
        maskViewNotCheck = itemView.findViewById(R.id.item_image_not_check);
        checkBox = itemView.findViewById(R.id.item_check_box);
        checkBoxBackground = itemView.findViewById(R.id.item_check_box_back);
        indexText = itemView.findViewById(R.id.item_index_text);
        // Only flips the flag and notifies the listener; the redraw is left to setChecked.
        checkBox.setOnClickListener(v -> {
            checked = !checked;
            if (listener != null) {
                listener.onChange(checked);
            }
        });
    }

    void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            checkBoxBackground
                    .setBackground(imageView.getResources().getDrawable(R.drawable.image_checked_back));
            maskViewChecked.setVisibility(View.VISIBLE);
        } else {
            checkBoxBackground
                    .setBackground(imageView.getResources().getDrawable(R.drawable.image_unchecked_back));
            maskViewChecked.setVisibility(View.GONE);
        }
    }

    void setCanChecked(boolean canChecked) {
        this.canChecked = canChecked;
        // The blocking mask shows only when the cell is unchecked and not checkable. For example,
        // checked false and canChecked false shows the mask, while checked true and canChecked
        // false hides it.
        if (checked || canChecked) {
            maskViewNotCheck.setVisibility(View.GONE);
        } else {
            maskViewNotCheck.setVisibility(View.VISIBLE);
        }
    }

    void setOnCheckedChangeListener(onCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean canChecked() {
        return canChecked;
    }
}
