/*
 * Gives typed access to the views of the dialog_alert_image layout: a title text, a content text,
 * and a clickable button row that holds its own text. Callers get an instance from inflate, which
 * builds the view tree from that layout, or from bind, which wraps a tree that is already
 * inflated. The concrete subclass supplies the four view fields once, in its constructor, and they
 * never change afterwards.
 */
package com.youdao.ucourse_teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.youdao.ucourse_teacher.R;
import com.youdao.ucourse_teacher.view.MyTextView;

public abstract class DialogAlertImageBinding extends ViewDataBinding {
  @NonNull
  public final MyTextView contentView;

  @NonNull
  public final LinearLayout dialogButton;

  @NonNull
  public final MyTextView dialogButtonText;

  @NonNull
  public final MyTextView titleView;

  /**
   * Only stores the views. The subclass passes them in the order content, button row, button text,
   * title, so this parameter order and the subclass's casts must change together or a field gets
   * the wrong view.
   */
  protected DialogAlertImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MyTextView contentView, LinearLayout dialogButton, MyTextView dialogButtonText,
      MyTextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.dialogButton = dialogButton;
    this.dialogButtonText = dialogButtonText;
    this.titleView = titleView;
  }

  @NonNull
  public static DialogAlertImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component; the deprecated overload below takes an explicit
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAlertImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogAlertImageBinding>inflateInternal(inflater, R.layout.dialog_alert_image, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAlertImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated with a null root and not attached, so the caller must
    // add getRoot() to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAlertImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogAlertImageBinding>inflateInternal(inflater, R.layout.dialog_alert_image, null, false, component);
  }

  public static DialogAlertImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAlertImageBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of ViewDataBinding.bind, which looks up the binding for this layout id on
    // the given view.
    return (DialogAlertImageBinding)bind(component, view, R.layout.dialog_alert_image);
  }
}
