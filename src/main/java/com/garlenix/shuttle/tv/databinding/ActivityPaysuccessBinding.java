/*
 * Binds the activity_paysuccess layout, whose root is a LinearLayout, to four required children: a
 * MaterialButton, a FrameLayout, a RelativeLayout and a TextView. inflate builds the hierarchy and
 * passes its root to bind. bind looks up each child by id and either constructs the binding or
 * throws an exception naming the first missing id.
 */
package com.garlenix.shuttle.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.garlenix.shuttle.tv.R;

public final class ActivityPaysuccessBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as LinearLayout, matching the cast that bind applies to its
   * argument.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btOk;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final RelativeLayout top;

  @NonNull
  public final TextView tvPaydes;

  private ActivityPaysuccessBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btOk,
      @NonNull FrameLayout flBack, @NonNull RelativeLayout top, @NonNull TextView tvPaydes) {
    this.rootView = rootView;
    this.btOk = btOk;
    this.flBack = flBack;
    this.top = top;
    this.tvPaydes = tvPaydes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaysuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaysuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout root itself, which bind needs.
    // attachToParent may be true only with a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_paysuccess, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaysuccessBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    missingId: {
      id = R.id.bt_ok;
      MaterialButton btOk = ViewBindings.findChildViewById(rootView, id);
      if (btOk == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      // This id comes from the coordinatorlayout library's R class rather than the app's, so the
      // lookup depends on the view carrying that id value.
      id = androidx.coordinatorlayout.R.id.top;
      RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = R.id.tv_paydes;
      TextView tvPaydes = ViewBindings.findChildViewById(rootView, id);
      if (tvPaydes == null) {
        break missingId;
      }

      return new ActivityPaysuccessBinding((LinearLayout) rootView, btOk, flBack, top, tvPaydes);
    }
    // Reached only after a break. For example, with bt_ok present but fl_back absent, id is
    // R.id.fl_back and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
