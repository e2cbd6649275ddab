/*
 * Binds the eight required child views of the activity_paylist layout to typed fields. inflate
 * creates the hierarchy and passes its root to bind, which looks up each child by id and throws on
 * the first one it cannot find. The children are a RecyclerView, several LinearLayout and TextView
 * controls, a FrameLayout and a RelativeLayout, and the root itself must be a RelativeLayout.
 * Instances never reassign their views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlenix.shuttle.tv.R;

public final class ActivityPaylistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btPayAlipay;

  @NonNull
  public final LinearLayout btPayContainer;

  @NonNull
  public final LinearLayout btPayWechat;

  @NonNull
  public final TextView buttonGet;

  @NonNull
  public final TextView buttonGetChinaums;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final RecyclerView rlList;

  @NonNull
  public final RelativeLayout top;

  /**
   * Private and called only from bind, after all eight lookups succeed.
   */
  private ActivityPaylistBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout btPayAlipay, @NonNull LinearLayout btPayContainer,
      @NonNull LinearLayout btPayWechat, @NonNull TextView buttonGet,
      @NonNull TextView buttonGetChinaums, @NonNull FrameLayout flBack,
      @NonNull RecyclerView rlList, @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.btPayAlipay = btPayAlipay;
    this.btPayContainer = btPayContainer;
    this.btPayWechat = btPayWechat;
    this.buttonGet = buttonGet;
    this.buttonGetChinaums = buttonGetChinaums;
    this.flBack = flBack;
    this.rlList = rlList;
    this.top = top;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root that bind expects.
    // Attaching, when asked, is done separately with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_paylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children in field order, from bt_pay_alipay to top, and reports only the first missing
   * one, so adding one absent view can reveal another on the next call.
   */
  @NonNull
  public static ActivityPaylistBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    missingId: {
      id = R.id.bt_pay_alipay;
      LinearLayout btPayAlipay = ViewBindings.findChildViewById(rootView, id);
      if (btPayAlipay == null) {
        break missingId;
      }

      id = R.id.bt_pay_container;
      LinearLayout btPayContainer = ViewBindings.findChildViewById(rootView, id);
      if (btPayContainer == null) {
        break missingId;
      }

      id = R.id.bt_pay_wechat;
      LinearLayout btPayWechat = ViewBindings.findChildViewById(rootView, id);
      if (btPayWechat == null) {
        break missingId;
      }

      id = R.id.button_get;
      TextView buttonGet = ViewBindings.findChildViewById(rootView, id);
      if (buttonGet == null) {
        break missingId;
      }

      id = R.id.button_get_chinaums;
      TextView buttonGetChinaums = ViewBindings.findChildViewById(rootView, id);
      if (buttonGetChinaums == null) {
        break missingId;
      }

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

      // Unlike the other lookups, this id is read from the coordinatorlayout library's R class, so
      // the layout's view must carry that id value for the lookup to succeed.
      id = androidx.coordinatorlayout.R.id.top;
      RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // The root's type is not checked until here: a root that is not a RelativeLayout passes
      // every lookup and then fails with ClassCastException.
      return new ActivityPaylistBinding((RelativeLayout) rootView, btPayAlipay, btPayContainer,
          btPayWechat, buttonGet, buttonGetChinaums, flBack, rlList, top);
    }
    // For example, if rl_list is absent, id still holds R.id.rl_list from its last assignment, and
    // the message ends with id/rl_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
