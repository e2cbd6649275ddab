/*
 * Binds the item_line layout, a LinearLayout root holding three ImageViews, a plain View and a
 * TextView, to typed fields. inflate builds the hierarchy and passes its root to bind, which looks
 * up five children by id and throws if one is missing. The field rootview is not looked up: it is
 * the root itself, so it and getRoot refer to the same object.
 */
package com.garlenix.shuttle.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlenix.shuttle.tv.R;

public final class ItemLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFree;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivSelect;

  /**
   * Same object as rootView, cast to LinearLayout. It has no id lookup and so can never cause a
   * missing-view error.
   */
  @NonNull
  public final LinearLayout rootview;

  /**
   * Typed as plain View, so callers get only View methods without a cast.
   */
  @NonNull
  public final View selectBac;

  @NonNull
  public final TextView tvName;

  private ItemLineBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFree,
      @NonNull ImageView ivRight, @NonNull ImageView ivSelect, @NonNull LinearLayout rootview,
      @NonNull View selectBac, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivFree = ivFree;
    this.ivRight = ivRight;
    this.ivSelect = ivSelect;
    this.rootview = rootview;
    this.selectBac = selectBac;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for the root from it while still
    // returning the root itself, which bind needs.
    View root = inflater.inflate(R.layout.item_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLineBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    missingId: {
      id = R.id.iv_free;
      ImageView ivFree = ViewBindings.findChildViewById(rootView, id);
      if (ivFree == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, since findChildViewById looks only below the
      // root. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout rootview = (LinearLayout) rootView;

      id = R.id.selectBac;
      View selectBac = ViewBindings.findChildViewById(rootView, id);
      if (selectBac == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemLineBinding((LinearLayout) rootView, ivFree, ivRight, ivSelect, rootview,
          selectBac, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
