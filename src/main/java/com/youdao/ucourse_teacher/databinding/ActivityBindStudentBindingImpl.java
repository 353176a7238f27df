/*
 * Implements the bind-student binding: it keeps every bound view, records each changed value as a
 * bit in mDirtyFlags, and on each executeBindings pass recomputes only the view properties whose
 * inputs changed. A single flag decides most of the output: studentInfo.isClassPhoto(), which is
 * read as false when studentInfo is null. That flag swaps the visibility of two groups of views,
 * the backgrounds of two views, one label string and three text colours. Setters and the
 * observable callback only set bits and request a rebind. executeBindings copies and clears the
 * bits under the lock, so a change that arrives during a pass is kept for the next pass.
 */
package com.youdao.ucourse_teacher.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.youdao.my_image_picker.data.EditStudentImageInfo;
import com.youdao.ucourse_teacher.R;

public class ActivityBindStudentBindingImpl extends ActivityBindStudentBinding  {

    /**
     * No included layouts, so mapBindings needs only the id table below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots 11 to 21 of the bindings array. Slots 0 to 10 are filled with
     * views found through their binding tags, which is why the constructor later clears those
     * tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bind_student_title_bar, 11);
        sViewsWithIds.put(R.id.bind_student_navigation_icon, 12);
        sViewsWithIds.put(R.id.bind_student_title, 13);
        sViewsWithIds.put(R.id.bind_student_next, 14);
        sViewsWithIds.put(R.id.bind_student_images, 15);
        sViewsWithIds.put(R.id.bind_student_layout, 16);
        sViewsWithIds.put(R.id.bind_student_list_layout, 17);
        sViewsWithIds.put(R.id.bind_student_list, 18);
        sViewsWithIds.put(R.id.bind_student_empty, 19);
        sViewsWithIds.put(R.id.bind_student_preview_bottom, 20);
        sViewsWithIds.put(R.id.bind_student_tag, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Views with a bound property but no public field. mboundViewN is always taken from
     * bindings[N].
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final com.youdao.ucourse_teacher.view.MyTextView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.RelativeLayout mboundView4;
    @NonNull
    private final com.youdao.ucourse_teacher.view.MyTextView mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView6;
    @NonNull
    private final com.youdao.ucourse_teacher.view.MyTextView mboundView7;
    @NonNull
    private final android.view.View mboundView8;
    @NonNull
    private final com.youdao.ucourse_teacher.view.MyTextView mboundView9;
    // one bit per changed variable, all set until the first binding pass
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Allocates 22 slots, one for each tagged or id-bearing view, and lets mapBindings walk the
     * hierarchy from root to fill them.
     */
    public ActivityBindStudentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityBindStudentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes a local field count of 1 because studentInfo is the only value observed for
        // changes, and it uses slot 0. Slot 10 holds bindStudentTextList, which is both exposed as
        // a field and bound.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[19]
            , (androidx.viewpager.widget.ViewPager) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.ImageView) bindings[12]
            , (com.youdao.ucourse_teacher.view.MyTextView) bindings[14]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (com.youdao.ucourse_teacher.view.MyTextView) bindings[13]
            , (com.youdao.my_image_picker.view.MyAppBar) bindings[11]
            );
        // Clearing the tags that were used to locate the bound views frees each view's tag for
        // other code once binding is set up.
        this.bindStudentTextList.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.youdao.ucourse_teacher.view.MyTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.youdao.ucourse_teacher.view.MyTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.youdao.ucourse_teacher.view.MyTextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (com.youdao.ucourse_teacher.view.MyTextView) bindings[9];
        this.mboundView9.setTag(null);
        // setRootTag links the root view to this binding, so a later bind on the same view can
        // find it. invalidateAll then schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the flags with just the 0x20 bit. Every mask in executeBindings includes that bit,
     * so the next pass recomputes all bound properties.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * True from construction, or from any setter, until executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the variable id: 1 is the selected text colour, 3 the student info, 4 the text
     * colour, 5 the selected title colour and 2 the title colour. Any other id changes nothing and
     * returns false, and a value of the wrong type fails its cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setSelectedTextColor((Integer) variable);
        }
        else if (3 == variableId) {
            setStudentInfo((EditStudentImageInfo) variable);
        }
        else if (4 == variableId) {
            setTextColor((Integer) variable);
        }
        else if (5 == variableId) {
            setSelectedTitleColor((Integer) variable);
        }
        else if (2 == variableId) {
            setTitleColor((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each colour setter stores its value, sets its own bit under the lock (0x2 here, 0x4 for
     * text, 0x8 for selected title, 0x10 for title), notifies property listeners and requests a
     * rebind. Setting the same value again still schedules a pass.
     */
    public void setSelectedTextColor(@Nullable Integer SelectedTextColor) {
        this.mSelectedTextColor = SelectedTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setStudentInfo(@Nullable EditStudentImageInfo StudentInfo) {
        // Moves the observation in local field 0 to the new info, so its change notifications
        // arrive through onFieldChange and the previous object is no longer listened to.
        updateRegistration(0, StudentInfo);
        this.mStudentInfo = StudentInfo;
        synchronized(this) {
            // Bit 0x1 marks the student info. Every mask used in executeBindings contains it,
            // because isClassPhoto feeds every bound property.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setTextColor(@Nullable Integer TextColor) {
        this.mTextColor = TextColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setSelectedTitleColor(@Nullable Integer SelectedTitleColor) {
        this.mSelectedTitleColor = SelectedTitleColor;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setTitleColor(@Nullable Integer TitleColor) {
        this.mTitleColor = TitleColor;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Only local field 0, the student info, is observed. Its notifications are passed on, and
     * anything else returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStudentInfo((EditStudentImageInfo) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 sets the student info bit and returns true, which makes the base class
     * schedule a rebind. Any other field id returns false and leaves the views unchanged.
     */
    private boolean onChangeStudentInfo(EditStudentImageInfo StudentInfo, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and zeroing the flags in one locked step means a setter that runs during this
        // pass sets bits for a new pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read into a local once, so the whole pass works from a single set of
        // values even if a setter runs in the middle of it.
        Integer selectedTextColor = mSelectedTextColor;
        boolean studentInfoInternalIsClassPhoto = false;
        Integer textColor = mTextColor;
        int visibilityStudentInfoInternalIsClassPhotoViewVISIBLEViewGONE = 0;
        EditStudentImageInfo studentInfo = mStudentInfo;
        Integer selectedTitleColor = mSelectedTitleColor;
        int studentInfoInternalIsClassPhotoViewGONEViewVISIBLE = 0;
        Integer titleColor = mTitleColor;
        Drawable mboundView1AndroidDrawableRStudentImageCheckedStudentButtonMboundView1AndroidDrawableRStudentImageUncheckedButton = null;
        java.lang.String studentInfoInternalIsClassPhotoMboundView9AndroidStringBindStudentStudentPhotoMboundView9AndroidStringBindStudentClassPhoto = null;
        android.graphics.drawable.Drawable mboundView4AndroidDrawableMboundView4AndroidDrawableRStudentImageCheckedStudentButtonMboundView4AndroidDrawableRStudentImageUncheckedButton = null;
        int studentInfoInternalIsClassPhotoTitleColorSelectedTitleColor = 0;
        int studentInfoInternalIsClassPhotoTextColorSelectedTextColor = 0;
        int studentInfoInternalIsClassPhotoSelectedTextColorTextColor = 0;

        // 0x3f covers all six flag bits, so any change causes the class-photo flag to be read.
        // With a null studentInfo the flag stays false and the screen shows the student-photo
        // state.
        if ((dirtyFlags & 0x3fL) != 0) {



                if (studentInfo != null) {
                    // read studentInfo.isClassPhoto
                    studentInfoInternalIsClassPhoto = studentInfo.isClassPhoto();
                }
            if ((dirtyFlags & 0x21L) != 0) {
                if (studentInfoInternalIsClassPhoto) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x100000L;
                }
            }
            if ((dirtyFlags & 0x39L) != 0) {
                if(studentInfoInternalIsClassPhoto) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x27L) != 0) {
                if(studentInfoInternalIsClassPhoto) {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                }
            }


                // A class photo shows mboundView6 and
                // mboundView8 and hides bindStudentTextList and mboundView3; otherwise the
                // reverse.
                if ((dirtyFlags & 0x21L) != 0) {

                        if (studentInfoInternalIsClassPhoto) {
                            visibilityStudentInfoInternalIsClassPhotoViewVISIBLEViewGONE = View.VISIBLE;
                        }
                        else {
                            visibilityStudentInfoInternalIsClassPhotoViewVISIBLEViewGONE = View.GONE;
                        }
                        if (studentInfoInternalIsClassPhoto) {
                            studentInfoInternalIsClassPhotoViewGONEViewVISIBLE = View.GONE;
                        }
                        else {
                            studentInfoInternalIsClassPhotoViewGONEViewVISIBLE = View.VISIBLE;
                        }
                    // The two backgrounds are always opposite. For a class photo, mboundView1 gets
                    // the unchecked drawable and mboundView4 the checked one; for a student photo
                    // it is the reverse.
                    if(studentInfoInternalIsClassPhoto) {
                        mboundView1AndroidDrawableRStudentImageCheckedStudentButtonMboundView1AndroidDrawableRStudentImageUncheckedButton = getDrawableFromResource(mboundView1, R.drawable.student_image_unchecked_button);
                    } else {
                        mboundView1AndroidDrawableRStudentImageCheckedStudentButtonMboundView1AndroidDrawableRStudentImageUncheckedButton = getDrawableFromResource(mboundView1, R.drawable.student_image_checked_student_button);
                    }
                    if(studentInfoInternalIsClassPhoto) {
                        mboundView4AndroidDrawableMboundView4AndroidDrawableRStudentImageCheckedStudentButtonMboundView4AndroidDrawableRStudentImageUncheckedButton = getDrawableFromResource(mboundView4, R.drawable.student_image_checked_student_button);
                    } else {
                        mboundView4AndroidDrawableMboundView4AndroidDrawableRStudentImageCheckedStudentButtonMboundView4AndroidDrawableRStudentImageUncheckedButton = getDrawableFromResource(mboundView4, R.drawable.student_image_unchecked_button);
                    }
                    // The label follows the same flag: a class photo selects
                    // R.string.bind_student_class_photo, and otherwise
                    // R.string.bind_student_student_photo is used. Both strings are read from
                    // mboundView9's resources.
                    if(studentInfoInternalIsClassPhoto) {
                        studentInfoInternalIsClassPhotoMboundView9AndroidStringBindStudentStudentPhotoMboundView9AndroidStringBindStudentClassPhoto = mboundView9.getResources().getString(R.string.bind_student_class_photo);
                    } else {
                        studentInfoInternalIsClassPhotoMboundView9AndroidStringBindStudentStudentPhotoMboundView9AndroidStringBindStudentClassPhoto = mboundView9.getResources().getString(R.string.bind_student_student_photo);
                    }
                }
        }

        // Runs when a title colour, the student info or a full invalidation changed (0x39 =
        // 0x20|0x10|0x08|0x01). safeUnbox turns a null colour into 0, so an unset colour gives
        // fully transparent text.
        if ((dirtyFlags & 0x39L) != 0) {

                // read studentInfo.isClassPhoto() ? titleColor : selectedTitleColor
                studentInfoInternalIsClassPhotoTitleColorSelectedTitleColor = ViewDataBinding.safeUnbox((studentInfoInternalIsClassPhoto) ? (titleColor) : (selectedTitleColor));
        }
        // 0x27 = 0x20|0x04|0x02|0x01, which covers both text colours and the student info. The two
        // results are mirror images: for a class photo, mboundView2 gets textColor and mboundView5
        // gets selectedTextColor, and for a student photo the two are swapped.
        if ((dirtyFlags & 0x27L) != 0) {

                // read studentInfo.isClassPhoto() ? textColor : selectedTextColor
                studentInfoInternalIsClassPhotoTextColorSelectedTextColor = ViewDataBinding.safeUnbox((studentInfoInternalIsClassPhoto) ? (textColor) : (selectedTextColor));
                // read studentInfo.isClassPhoto() ? selectedTextColor : textColor
                studentInfoInternalIsClassPhotoSelectedTextColorTextColor = ViewDataBinding.safeUnbox((studentInfoInternalIsClassPhoto) ? (selectedTextColor) : (textColor));
        }

        // View writes use the same masks as the computations above. For example, a change to
        // textColor alone (0x4) rewrites only mboundView2 and mboundView5 and leaves visibilities,
        // backgrounds, the label and the title colour alone.
        if ((dirtyFlags & 0x21L) != 0) {

            this.bindStudentTextList.setVisibility(studentInfoInternalIsClassPhotoViewGONEViewVISIBLE);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, mboundView1AndroidDrawableRStudentImageCheckedStudentButtonMboundView1AndroidDrawableRStudentImageUncheckedButton);
            this.mboundView3.setVisibility(studentInfoInternalIsClassPhotoViewGONEViewVISIBLE);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, mboundView4AndroidDrawableMboundView4AndroidDrawableRStudentImageCheckedStudentButtonMboundView4AndroidDrawableRStudentImageUncheckedButton);
            this.mboundView6.setVisibility(visibilityStudentInfoInternalIsClassPhotoViewVISIBLEViewGONE);
            this.mboundView8.setVisibility(visibilityStudentInfoInternalIsClassPhotoViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, studentInfoInternalIsClassPhotoMboundView9AndroidStringBindStudentStudentPhotoMboundView9AndroidStringBindStudentClassPhoto);
        }
        if ((dirtyFlags & 0x27L) != 0) {

            this.mboundView2.setTextColor(studentInfoInternalIsClassPhotoTextColorSelectedTextColor);
            this.mboundView5.setTextColor(studentInfoInternalIsClassPhotoSelectedTextColorTextColor);
        }
        // mboundView7 gets titleColor for a class photo and selectedTitleColor otherwise, and it
        // is rewritten only when one of the 0x39 inputs changed.
        if ((dirtyFlags & 0x39L) != 0) {

            this.mboundView7.setTextColor(studentInfoInternalIsClassPhotoTitleColorSelectedTitleColor);
        }
    }
}
