/*
 * Base binding for a layout with a generate button, a progress bar, a description and three code
 * views, plus two bindable variables: a loading flag and a code string. Views arrive through the
 * constructor; setLoading and setCode are left to the subclass, which turns the values into
 * visibility and text.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityConnectServiceBinding extends ViewDataBinding {
  @NonNull
  public final Button btnGenerate;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtCode;

  @NonNull
  public final TextView txtCodeDesc;

  @NonNull
  public final TextView txtCodeLabel;

  @NonNull
  public final TextView txtDescription;

  /**
   * mLoading and mCode keep the last values passed to the setters; the subclass reads them when it
   * rebinds.
   */
  @Bindable
  protected boolean mLoading;

  @Bindable
  protected String mCode;

  protected ActivityConnectServiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnGenerate, ProgressBar progressBar, TextView txtCode, TextView txtCodeDesc,
      TextView txtCodeLabel, TextView txtDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGenerate = btnGenerate;
    this.progressBar = progressBar;
    this.txtCode = txtCode;
    this.txtCodeDesc = txtCodeDesc;
    this.txtCodeLabel = txtCodeLabel;
    this.txtDescription = txtDescription;
  }

  public abstract void setLoading(boolean loading);

  public abstract void setCode(String code);
}
