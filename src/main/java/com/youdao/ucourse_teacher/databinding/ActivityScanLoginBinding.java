/*
 * Exposes the views of the scan-login screen as final fields so callers can reach them without
 * lookups. It declares no bindable variables, so the layout carries view references only. The
 * static inflate and bind methods produce an instance from R.layout.activity_scan_login, either by
 * inflating it or by wrapping a view already inflated from it. Each of them passes through the
 * ViewDataBinding helpers, using the default component unless one is given.
 */
package com.youdao.ucourse_teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.youdao.my_image_picker.view.MyAppBar;
import com.youdao.ucourse_teacher.R;
import com.youdao.ucourse_teacher.view.MyTextView;

public abstract class ActivityScanLoginBinding extends ViewDataBinding {
  /**
   * Set once by the constructor from the views the subclass passes in and never reassigned. guide1
   * to guide3 are Guidelines, which only position other views inside a ConstraintLayout and draw
   * nothing.
   */
  @NonNull
  public final ConstraintLayout activitySecond;

  @NonNull
  public final FrameLayout flMyContainer;

  @NonNull
  public final Guideline guide1;

  @NonNull
  public final Guideline guide2;

  @NonNull
  public final Guideline guide3;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final ImageView loginResultImage;

  @NonNull
  public final LinearLayout loginResultLayout;

  @NonNull
  public final MyTextView loginResultStudent;

  @NonNull
  public final MyTextView loginResultText;

  @NonNull
  public final MyAppBar myAppBar;

  @NonNull
  public final MyTextView scanCenterTips;

  @NonNull
  public final MyTextView scanCurrentStudent;

  @NonNull
  public final Button scanJumpStudent;

  @NonNull
  public final LinearLayout studentLayout;

  /**
   * _localFieldCount is forwarded to the base class. The view arguments are stored in the order
   * listed, so callers must pass them in exactly that order.
   */
  protected ActivityScanLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout activitySecond, FrameLayout flMyContainer, Guideline guide1,
      Guideline guide2, Guideline guide3, LinearLayout loadingLayout, ImageView loginResultImage,
      LinearLayout loginResultLayout, MyTextView loginResultStudent, MyTextView loginResultText,
      MyAppBar myAppBar, MyTextView scanCenterTips, MyTextView scanCurrentStudent,
      Button scanJumpStudent, LinearLayout studentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activitySecond = activitySecond;
    this.flMyContainer = flMyContainer;
    this.guide1 = guide1;
    this.guide2 = guide2;
    this.guide3 = guide3;
    this.loadingLayout = loadingLayout;
    this.loginResultImage = loginResultImage;
    this.loginResultLayout = loginResultLayout;
    this.loginResultStudent = loginResultStudent;
    this.loginResultText = loginResultText;
    this.myAppBar = myAppBar;
    this.scanCenterTips = scanCenterTips;
    this.scanCurrentStudent = scanCurrentStudent;
    this.scanJumpStudent = scanJumpStudent;
    this.studentLayout = studentLayout;
  }

  /**
   * Inflates with the default component. attachToRoot decides whether the inflated views are added
   * to root.
   */
  @NonNull
  public static ActivityScanLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityScanLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityScanLoginBinding>inflateInternal(inflater, R.layout.activity_scan_login, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the caller is responsible for placing the root
   * view.
   */
  @NonNull
  public static ActivityScanLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityScanLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityScanLoginBinding>inflateInternal(inflater, R.layout.activity_scan_login, null, false, component);
  }

  /**
   * Wraps an existing view. The cast in the two-argument overload relies on the view having been
   * inflated from R.layout.activity_scan_login.
   */
  public static ActivityScanLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityScanLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityScanLoginBinding)bind(component, view, R.layout.activity_scan_login);
  }
}
