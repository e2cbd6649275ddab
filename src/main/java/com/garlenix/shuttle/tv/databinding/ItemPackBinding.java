package com.garlenix.shuttle.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlenix.shuttle.tv.R;

/**
 * Binding for one item_pack row. The rlItemPack field is the same object as rootView.
 */
public final class ItemPackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivChack;

  @NonNull
  public final RelativeLayout rlItemPack;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTop;

  private ItemPackBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivChack, @NonNull RelativeLayout rlItemPack, @NonNull TextView tvRight, @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.ivChack = ivChack;
    this.rlItemPack = rlItemPack;
    this.tvRight = tvRight;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_chack;
      ImageView ivChack = ViewBindings.findChildViewById(rootView, id);
      if (ivChack == null) {
        break missingId;
      }

      RelativeLayout rlItemPack = (RelativeLayout) rootView;

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_top;
      TextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      return new ItemPackBinding((RelativeLayout) rootView, ivChack, rlItemPack, tvRight, tvTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
