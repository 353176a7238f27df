/*
 * Holds one student image cell: a name label, an image, two masks and a check background. The
 * holder sets no click listener of its own, so callers toggle the cell through changeChecked.
 * changeChecked does nothing when the cell is not checkable, and setChecked swaps only the
 * background drawable.
 */
package com.youdao.my_image_picker.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.youdao.my_image_picker.view.SquareImageView;
import com.youdao.ucourse_teacher.R;

public class StudentImageViewHolder extends RecyclerView.ViewHolder {
    interface onCheckedChangeListener {
        void onChange(boolean isChecked);
    }

    public SquareImageView imageView;
    private TextView studentName;
    private View maskViewChecked;
    private View maskViewNotCheck;
    private View checkBoxBackground;
    private boolean checked;
    private boolean canChecked = true;

    public StudentImageViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.item_image_view);
        maskViewChecked = itemView.findViewById(R.id.item_image_mask_checked);
        maskViewNotCheck = itemView.findViewById(R.id.item_image_not_check);
        studentName = itemView.findViewById(R.id.student_name);
        checkBoxBackground = itemView.findViewById(R.id.item_check_box_back);
    }

    public void setStudentName(String name) {
        studentName.setText(name);
    }

    /**
     * When canChecked is false, the state is frozen in both directions, so a checked cell cannot
     * be unchecked either.
     */
    public void changeChecked() {
        if (canChecked) {
            setChecked(!checked);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            // Only the check background drawable changes; ContextCompat resolves it using the
            // image view's context.
            checkBoxBackground.setBackground(ContextCompat.getDrawable(imageView.getContext(), R.drawable.student_image_checked_back));
        } else {
            checkBoxBackground.setBackground(ContextCompat.getDrawable(imageView.getContext(), R.drawable.student_image_unchecked_back));
        }
    }

    void setCanChecked(boolean canChecked) {
        // Stores the flag only and changes no view; the next changeChecked call reads it.
        this.canChecked = canChecked;
    }

    public boolean canChecked() {
        return canChecked;
    }
}
