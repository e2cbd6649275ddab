/*
 * Typed access to the back area and the RecyclerView of activity_line. inflate creates the layout
 * unattached and attaches it only on request. bind checks that both children exist and casts the
 * root to LinearLayout, so a changed root type fails there.
 */
package com.garlenix.shuttle.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlenix.shuttle.tv.R;

/**
 * Binding for activity_line, the line picker.
 */
public final class ActivityLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final RecyclerView rlList;

  private ActivityLineBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flBack, @NonNull RecyclerView rlList) {
    this.rootView = rootView;
    this.flBack = flBack;
    this.rlList = rlList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the returned view is the layout's root, which bind needs.
    View root = inflater.inflate(R.layout.activity_line, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLineBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the view being looked up, so a break leaves the missing view's id for the
    // message.
    missingId: {
      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.rl_list;
      RecyclerView rlList = ViewBindings.findChildViewById(rootView, id);
      if (rlList == null) {
        break missingId;
      }

      return new ActivityLineBinding((LinearLayout) rootView, flBack, rlList);
    }
    // The exception names the view as package:type/name, e.g. the list's id when it is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
