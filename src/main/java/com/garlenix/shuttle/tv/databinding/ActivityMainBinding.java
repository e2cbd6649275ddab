/*
 * Holds typed references to the views of the activity_main layout so callers can use them without
 * looking each one up. Callers either inflate the layout, which then hands its root to bind, or
 * pass an existing root to bind directly. bind finds each required child by id in a fixed order
 * and builds an instance only when all twenty-one are present; otherwise it throws with the name
 * of the first missing id. Every reference is final, so a built instance never changes, and
 * getRoot returns the RelativeLayout that was bound.
 */
package com.garlenix.shuttle.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlenix.shuttle.tv.R;
import com.garlenix.shuttle.tv.utils.CustomSwitch;
import com.garlenix.shuttle.tv.utils.ProgressView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot; the child fields below are public and
   * final, each set once by the constructor.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView buttonGet;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout flSw;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final LinearLayout llConnect;

  @NonNull
  public final LinearLayout llSelectCity;

  @NonNull
  public final LinearLayout navigationView;

  @NonNull
  public final ProgressView progressbar;

  @NonNull
  public final CustomSwitch sbCode;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvLeft1;

  @NonNull
  public final TextView tvLeft2;

  @NonNull
  public final TextView tvLeft3;

  @NonNull
  public final TextView tvLeft4;

  @NonNull
  public final TextView tvLeft5;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvUsertime;

  /**
   * Reached only from bind, which supplies a view for a parameter only after that lookup has
   * succeeded, so no field is ever null.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull TextView buttonGet,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout flSw, @NonNull ImageView ivLeft,
      @NonNull ImageView ivMenu, @NonNull ImageView ivRight, @NonNull LinearLayout llConnect,
      @NonNull LinearLayout llSelectCity, @NonNull LinearLayout navigationView,
      @NonNull ProgressView progressbar, @NonNull CustomSwitch sbCode, @NonNull TextView tvCountdown,
      @NonNull TextView tvCountry, @NonNull TextView tvLeft, @NonNull TextView tvLeft1,
      @NonNull TextView tvLeft2, @NonNull TextView tvLeft3, @NonNull TextView tvLeft4,
      @NonNull TextView tvLeft5, @NonNull TextView tvUsername, @NonNull TextView tvUsertime) {
    this.rootView = rootView;
    this.buttonGet = buttonGet;
    this.drawerLayout = drawerLayout;
    this.flSw = flSw;
    this.ivLeft = ivLeft;
    this.ivMenu = ivMenu;
    this.ivRight = ivRight;
    this.llConnect = llConnect;
    this.llSelectCity = llSelectCity;
    this.navigationView = navigationView;
    this.progressbar = progressbar;
    this.sbCode = sbCode;
    this.tvCountdown = tvCountdown;
    this.tvCountry = tvCountry;
    this.tvLeft = tvLeft;
    this.tvLeft1 = tvLeft1;
    this.tvLeft2 = tvLeft2;
    this.tvLeft3 = tvLeft3;
    this.tvLeft4 = tvLeft4;
    this.tvLeft5 = tvLeft5;
    this.tvUsername = tvUsername;
    this.tvUsertime = tvUsertime;
  }

  /**
   * Narrows the interface's View return type to RelativeLayout, the type bind cast the root to.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root gets no layout params from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. With true, LayoutInflater would return the parent
    // instead of the layout root, and bind would search the wrong view. The parent is still passed
    // so that the root's layout params are generated from it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root that already holds the activity_main hierarchy, such as one inflated elsewhere.
   * The root must be a RelativeLayout, or the cast at the end throws ClassCastException after all
   * lookups succeed.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    // Lookups run in field order, and id is overwritten before each one, so after a break it holds
    // the id that failed. For example, with button_get found but drawerLayout absent, the message
    // names drawerLayout.
    missingId: {
      id = R.id.button_get;
      // findChildViewById searches the views under rootView, not rootView itself, and yields null
      // when nothing matches.
      TextView buttonGet = ViewBindings.findChildViewById(rootView, id);
      if (buttonGet == null) {
        break missingId;
      }

      id = R.id.drawerLayout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.fl_sw;
      LinearLayout flSw = ViewBindings.findChildViewById(rootView, id);
      if (flSw == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.ll_connect;
      LinearLayout llConnect = ViewBindings.findChildViewById(rootView, id);
      if (llConnect == null) {
        break missingId;
      }

      id = R.id.ll_select_city;
      LinearLayout llSelectCity = ViewBindings.findChildViewById(rootView, id);
      if (llSelectCity == null) {
        break missingId;
      }

      id = R.id.navigationView;
      LinearLayout navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressView progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.sb_code;
      CustomSwitch sbCode = ViewBindings.findChildViewById(rootView, id);
      if (sbCode == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tv_country;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tv_left;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_left1;
      TextView tvLeft1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft1 == null) {
        break missingId;
      }

      id = R.id.tv_left2;
      TextView tvLeft2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft2 == null) {
        break missingId;
      }

      id = R.id.tv_left3;
      TextView tvLeft3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft3 == null) {
        break missingId;
      }

      id = R.id.tv_left4;
      TextView tvLeft4 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft4 == null) {
        break missingId;
      }

      id = R.id.tv_left5;
      TextView tvLeft5 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft5 == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tv_usertime;
      TextView tvUsertime = ViewBindings.findChildViewById(rootView, id);
      if (tvUsertime == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, buttonGet, drawerLayout, flSw,
          ivLeft, ivMenu, ivRight, llConnect, llSelectCity, navigationView, progressbar, sbCode,
          tvCountdown, tvCountry, tvLeft, tvLeft1, tvLeft2, tvLeft3, tvLeft4, tvLeft5, tvUsername,
          tvUsertime);
    }
    // Reached only after a break. getResourceName turns the failed id into a string of the form
    // package:id/name, such as one ending in id/tv_usertime when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers need no throws clause; the message
    // is the only place the missing id appears.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
