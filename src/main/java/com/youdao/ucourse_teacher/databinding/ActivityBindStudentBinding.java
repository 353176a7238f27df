/*
 * Exposes the views of the bind-student screen as final fields and holds five bindable values: a
 * student image info and four nullable colour integers. The setters for these values are abstract,
 * so the concrete binding decides how a change reaches the views. The static inflate and bind
 * methods build an instance from R.layout.activity_bind_student, either by inflating it or by
 * wrapping a view already inflated from it. Each of them passes through the ViewDataBinding
 * helpers, using the default component unless one is given. The getters only read the protected
 * fields, so they return what the last setter stored, or null before any setter has run.
 */
package com.youdao.ucourse_teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.youdao.my_image_picker.data.EditStudentImageInfo;
import com.youdao.my_image_picker.view.MyAppBar;
import com.youdao.ucourse_teacher.R;
import com.youdao.ucourse_teacher.view.MyTextView;

public abstract class ActivityBindStudentBinding extends ViewDataBinding {
  /**
   * View references are set once by the constructor from the views the subclass passes in and are
   * never reassigned, so callers can use them directly without looking views up.
   */
  @NonNull
  public final LinearLayout bindStudentEmpty;

  @NonNull
  public final ViewPager bindStudentImages;

  @NonNull
  public final LinearLayout bindStudentLayout;

  @NonNull
  public final RecyclerView bindStudentList;

  @NonNull
  public final FrameLayout bindStudentListLayout;

  @NonNull
  public final ImageView bindStudentNavigationIcon;

  @NonNull
  public final MyTextView bindStudentNext;

  @NonNull
  public final LinearLayout bindStudentPreviewBottom;

  @NonNull
  public final LinearLayout bindStudentTag;

  @NonNull
  public final RecyclerView bindStudentTextList;

  @NonNull
  public final MyTextView bindStudentTitle;

  @NonNull
  public final MyAppBar bindStudentTitleBar;

  /**
   * Bindable state returned by the getters below. Only the subclass setters write these fields,
   * and those setters also schedule a rebind, so assigning a field directly would not change what
   * the views show.
   */
  @Bindable
  protected Integer mSelectedTextColor;

  @Bindable
  protected EditStudentImageInfo mStudentInfo;

  @Bindable
  protected Integer mTextColor;

  @Bindable
  protected Integer mSelectedTitleColor;

  @Bindable
  protected Integer mTitleColor;

  /**
   * _localFieldCount is forwarded to the base class, which sizes its change tracking from it. The
   * view arguments are stored field by field in the order listed, so a caller must pass them in
   * exactly that order.
   */
  protected ActivityBindStudentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bindStudentEmpty, ViewPager bindStudentImages, LinearLayout bindStudentLayout,
      RecyclerView bindStudentList, FrameLayout bindStudentListLayout,
      ImageView bindStudentNavigationIcon, MyTextView bindStudentNext,
      LinearLayout bindStudentPreviewBottom, LinearLayout bindStudentTag,
      RecyclerView bindStudentTextList, MyTextView bindStudentTitle,
      MyAppBar bindStudentTitleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bindStudentEmpty = bindStudentEmpty;
    this.bindStudentImages = bindStudentImages;
    this.bindStudentLayout = bindStudentLayout;
    this.bindStudentList = bindStudentList;
    this.bindStudentListLayout = bindStudentListLayout;
    this.bindStudentNavigationIcon = bindStudentNavigationIcon;
    this.bindStudentNext = bindStudentNext;
    this.bindStudentPreviewBottom = bindStudentPreviewBottom;
    this.bindStudentTag = bindStudentTag;
    this.bindStudentTextList = bindStudentTextList;
    this.bindStudentTitle = bindStudentTitle;
    this.bindStudentTitleBar = bindStudentTitleBar;
  }

  /**
   * Each setter accepts null. When a colour is finally applied to a view, a null value is unboxed
   * to 0.
   */
  public abstract void setSelectedTextColor(@Nullable Integer selectedTextColor);

  public abstract void setStudentInfo(@Nullable EditStudentImageInfo studentInfo);

  public abstract void setTextColor(@Nullable Integer textColor);

  public abstract void setSelectedTitleColor(@Nullable Integer selectedTitleColor);

  public abstract void setTitleColor(@Nullable Integer titleColor);

  /**
   * Returns the info last passed to setStudentInfo, or null if none has been set.
   */
  @Nullable
  public EditStudentImageInfo getStudentInfo() {
    return mStudentInfo;
  }

  @Nullable
  public Integer getSelectedTextColor() {
    return mSelectedTextColor;
  }

  @Nullable
  public Integer getTextColor() {
    return mTextColor;
  }

  @Nullable
  public Integer getSelectedTitleColor() {
    return mSelectedTitleColor;
  }

  @Nullable
  public Integer getTitleColor() {
    return mTitleColor;
  }

  /**
   * Inflates the layout with the default binding component. When attachToRoot is true, the
   * inflated hierarchy is added to root.
   */
  @NonNull
  public static ActivityBindStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the three-argument overload, but with an explicit component in place of the default
   * one.
   */
  @NonNull
  @Deprecated
  public static ActivityBindStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBindStudentBinding>inflateInternal(inflater, R.layout.activity_bind_student, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so no parent layout params apply until the caller
   * places the root view somewhere.
   */
  @NonNull
  public static ActivityBindStudentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBindStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBindStudentBinding>inflateInternal(inflater, R.layout.activity_bind_student, null, false, component);
  }

  /**
   * Wraps a view already inflated from R.layout.activity_bind_student. The cast in the
   * two-argument overload relies on the view coming from that layout.
   */
  public static ActivityBindStudentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBindStudentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityBindStudentBinding)bind(component, view, R.layout.activity_bind_student);
  }
}
