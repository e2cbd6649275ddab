/*
 * Typed access to the thirteen views of activity_login. inflate creates the layout unattached and
 * adds it to the parent only on request. bind finds each required child by id, stops at the first
 * one missing and throws with its resource name. The root must be a RelativeLayout. Because every
 * field is final and set once, a screen that does not use some view still needs that view in the
 * layout.
 */
package com.garlenix.shuttle.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlenix.shuttle.tv.R;

/**
 * Binding for activity_login, shared by the login, register and bind screens.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btLogin;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPasswordTry;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ImageView ivClearAccount;

  @NonNull
  public final ImageView ivClearPassword;

  @NonNull
  public final ImageView ivClearPasswordTry;

  @NonNull
  public final LinearLayout llReg;

  @NonNull
  public final RelativeLayout rlPasswordTry;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvRegistertv;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private: instances come only from bind, after every view has been found.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull Button btLogin, @NonNull EditText etAccount, @NonNull EditText etPassword, @NonNull EditText etPasswordTry, @NonNull FrameLayout flBack, @NonNull ImageView ivClearAccount, @NonNull ImageView ivClearPassword, @NonNull ImageView ivClearPasswordTry, @NonNull LinearLayout llReg, @NonNull RelativeLayout rlPasswordTry, @NonNull TextView tvDes, @NonNull TextView tvRegistertv, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btLogin = btLogin;
    this.etAccount = etAccount;
    this.etPassword = etPassword;
    this.etPasswordTry = etPasswordTry;
    this.flBack = flBack;
    this.ivClearAccount = ivClearAccount;
    this.ivClearPassword = ivClearPassword;
    this.ivClearPasswordTry = ivClearPasswordTry;
    this.llReg = llReg;
    this.rlPasswordTry = rlPasswordTry;
    this.tvDes = tvDes;
    this.tvRegistertv = tvRegistertv;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so that bind gets the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in alphabetical order of id, so when several views are missing, the first
    // one in that order is reported. id is set before each lookup so that the break keeps it.
    missingId: {
      id = R.id.bt_login;
      Button btLogin = ViewBindings.findChildViewById(rootView, id);
      if (btLogin == null) {
        break missingId;
      }

      id = R.id.et_account;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_password_try;
      EditText etPasswordTry = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordTry == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.iv_clear_account;
      ImageView ivClearAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivClearAccount == null) {
        break missingId;
      }

      id = R.id.iv_clear_password;
      ImageView ivClearPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivClearPassword == null) {
        break missingId;
      }

      id = R.id.iv_clear_password_try;
      ImageView ivClearPasswordTry = ViewBindings.findChildViewById(rootView, id);
      if (ivClearPasswordTry == null) {
        break missingId;
      }

      id = R.id.ll_reg;
      LinearLayout llReg = ViewBindings.findChildViewById(rootView, id);
      if (llReg == null) {
        break missingId;
      }

      id = R.id.rl_password_try;
      RelativeLayout rlPasswordTry = ViewBindings.findChildViewById(rootView, id);
      if (rlPasswordTry == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tv_registertv;
      TextView tvRegistertv = ViewBindings.findChildViewById(rootView, id);
      if (tvRegistertv == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after every child was found, so a root that is not a RelativeLayout
      // fails here with a ClassCastException rather than the missing-view error.
      return new ActivityLoginBinding((RelativeLayout) rootView, btLogin, etAccount, etPassword, etPasswordTry, flBack, ivClearAccount, ivClearPassword, ivClearPasswordTry, llReg, rlPasswordTry, tvDes, tvRegistertv, tvTitle);
    }
    // getResourceName gives the package:type/name form of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
