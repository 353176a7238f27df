/*
 * Lists students, each with a photo, a name and a check state, for one EditStudentImageInfo, and
 * edits that image's bound-student collection in place as rows are clicked. When the image is a
 * class photo, every row shows unchecked and clicking cannot change the bindings.
 */
package com.youdao.my_image_picker.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.youdao.my_image_picker.data.EditStudentImageInfo;
import com.youdao.ucourse_teacher.data.StudentInfo;
import com.youdao.my_image_picker.listener.StudentItemListener;
import com.youdao.my_image_picker.utils.UIUtils;
import com.youdao.ucourse_teacher.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindStudentsRecyclerAdapter extends RecyclerView.Adapter<StudentImageViewHolder> {
    
    private Context context;
    private List<StudentInfo> students;
    /**
     * The image whose bindings are shown and edited; onBindViewHolder dereferences it, so
     * setSelectedStudents must be called before any row binds.
     */
    private EditStudentImageInfo studentImageInfo;
    private StudentItemListener studentItemListener;
    private boolean isPosted;
    
    public BindStudentsRecyclerAdapter(Context context) {
        this.context = context;
    }
    
    public void setStudents(List<StudentInfo> students) {
        this.students = students;
        notifyDataSetChanged();
    }
    
    public void setIsPosted(boolean isPosted) {
        this.isPosted = isPosted;
    }
    
    public void setSelectedStudents(EditStudentImageInfo imageInfo) {
        this.studentImageInfo = imageInfo;
        notifyDataSetChanged();
    }
    
    public void setOnItemClickListener(StudentItemListener studentItemListener) {
        this.studentItemListener = studentItemListener;
    }
    
    @Override
    public StudentImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new StudentImageViewHolder(inflater.inflate(R.layout.item_student_image, parent, false));
    }
    
    @Override
    public void onBindViewHolder(StudentImageViewHolder holder, int position) {
        final StudentInfo student = students.get(position);
        // A class-photo image makes every row uncheckable and unchecked, whatever its
        // bound-student collection holds.
        final boolean isClassPhoto = studentImageInfo.isClassPhoto();
        if (student.getPhoto() != null) {
            // A new Referer header map is built for each photo request.
            GlideUrl url = new GlideUrl(student.getPhoto(), () -> {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", "https://media-host.example");
                return headers;
            });
            Glide.with(context)
                    .load(url)
                    .transform(new CenterCrop(), new RoundedCorners(UIUtils.dip2px(12.0F)))
                    .into(holder.imageView);
        } else {
            // A recycled holder may still show, or still be loading, another student's photo.
            Glide.with(context).clear(holder.imageView);
        }
        holder.setCanChecked(!isClassPhoto);
        holder.setStudentName(student.getName());
        // The checked state comes from whether the student's id is in the image's bound-student
        // collection.
        holder.setChecked(!isClassPhoto && studentImageInfo.getBindStudents().contains(student.getStudentId()));
        holder.itemView.setOnClickListener(v -> {
            // The holder toggles first; when the row cannot be checked, the method returns and the
            // bindings stay unchanged.
            holder.changeChecked();
            if (!holder.canChecked()) {
                return;
            }
            if (holder.isChecked()) {
                studentImageInfo.getBindStudents().add(student.getStudentId());
            } else {
                // A posted image must keep at least one bound student: unchecking its last one
                // shows a centered toast and re-checks the row instead. For example, with bindings
                // {7}, clicking student 7 leaves {7} in place.
                if (studentImageInfo.isPosted() && studentImageInfo.getBindStudents().size() == 1) {
                    Toast toast = Toast.makeText(context, "该照片已上传，无法取消标记", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    holder.setChecked(true);
                } else {
                    studentImageInfo.getBindStudents().remove(student.getStudentId());
                }
            }
        });
    }
    
    @Override
    public int getItemCount() {
        // Reports zero rows until setStudents gives a non-null list.
        return students != null ? students.size() : 0;
    }
}
