/*
 * Shows student names in a RecyclerView, one text row per entry. The names arrive later through
 * setNameList, which replaces the list reference and refreshes every row. Until then the adapter
 * reports zero items.
 */
package com.youdao.my_image_picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.youdao.ucourse_teacher.R;
import com.youdao.ucourse_teacher.view.MyTextView;

import java.util.List;

public class StudentNameRecyclerAdapter extends RecyclerView.Adapter<StudentNameRecyclerAdapter.NameViewHolder> {

    /**
     * Holds the caller's list reference; it is null until setNameList runs.
     */
    private List<String> studentName;

    private Context context;

    public StudentNameRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setNameList(List<String> studentName) {
        this.studentName = studentName;
        // Refreshes all rows, because the new list may differ from the old one in both length and
        // content.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recyclerview_name, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NameViewHolder holder, int position) {
        String name = studentName.get(position);
        holder.textView.setText(name);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can draw before any names arrive.
        return studentName == null ? 0 : studentName.size();
    }

    static class NameViewHolder extends RecyclerView.ViewHolder {
        public MyTextView textView;

        public NameViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_text);
        }
    }
}
