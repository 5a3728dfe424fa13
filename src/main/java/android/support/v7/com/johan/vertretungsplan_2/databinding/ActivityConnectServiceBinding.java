/*
 * Declares the view fields and two bindable values, a loading flag and a code string, for a layout
 * whose subclass turns those values into view visibility and text.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityConnectServiceBinding extends ViewDataBinding {
  public final Button btnGenerate;

  public final ProgressBar progressBar;

  public final TextView txtCode;

  public final TextView txtCodeDesc;

  public final TextView txtCodeLabel;

  public final TextView txtDescription;

  /**
   * These hold the values last passed to setLoading and setCode; the subclass reads them when it
   * rebinds.
   */
  protected boolean mLoading;

  protected String mCode;

  protected ActivityConnectServiceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnGenerate, ProgressBar progressBar, TextView txtCode,
      TextView txtCodeDesc, TextView txtCodeLabel, TextView txtDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGenerate = btnGenerate;
    this.progressBar = progressBar;
    this.txtCode = txtCode;
    this.txtCodeDesc = txtCodeDesc;
    this.txtCodeLabel = txtCodeLabel;
    this.txtDescription = txtDescription;
  }

  /**
   * Each setter's effect on the views appears only after the subclass rebinds.
   */
  public abstract void setLoading(boolean loading);

  public abstract void setCode(String code);
}
