/*
 * Binds the fourteen child views of the activity_settings layout, under a LinearLayout root, to
 * typed public fields of one object. Both inflate overloads build the view tree through the given
 * inflater and pass its root to bind. bind looks up each view by id in a fixed order and
 * constructs the object only when every lookup succeeds; otherwise it throws, naming the first id
 * that was not found.
 */
package com.cysaria.alert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cysaria.alert.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Only getRoot exposes this; bind casts the inflated root to LinearLayout, so a layout whose top
   * element is another view type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnSalva;

  @NonNull
  public final Button btnVerifica;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPorta;

  @NonNull
  public final EditText etServer;

  @NonNull
  public final EditText etUtente;

  @NonNull
  public final RadioButton rbSuono1;

  @NonNull
  public final RadioButton rbSuono2;

  @NonNull
  public final RadioButton rbSuono3;

  @NonNull
  public final RadioGroup rgSuono;

  @NonNull
  public final SeekBar sbVolume;

  @NonNull
  public final TextView tvVersione;

  @NonNull
  public final TextView tvVolume;

  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnSalva, @NonNull Button btnVerifica, @NonNull EditText etPassword,
      @NonNull EditText etPorta, @NonNull EditText etServer, @NonNull EditText etUtente,
      @NonNull RadioButton rbSuono1, @NonNull RadioButton rbSuono2, @NonNull RadioButton rbSuono3,
      @NonNull RadioGroup rgSuono, @NonNull SeekBar sbVolume, @NonNull TextView tvVersione,
      @NonNull TextView tvVolume) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSalva = btnSalva;
    this.btnVerifica = btnVerifica;
    this.etPassword = etPassword;
    this.etPorta = etPorta;
    this.etServer = etServer;
    this.etUtente = etUtente;
    this.rbSuono1 = rbSuono1;
    this.rbSuono2 = rbSuono2;
    this.rbSuono3 = rbSuono3;
    this.rgSuono = rgSuono;
    this.sbVolume = sbVolume;
    this.tvVersione = tvVersione;
    this.tvVolume = tvVolume;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no LayoutParams from a container, and the result stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes can produce matching LayoutParams;
    // attachment is done separately below. When attachToParent is true the parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The tree is attached before binding, so a bind failure still leaves the inflated views
    // inside the parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id being searched, so
    // the code after the block knows which view is missing.
    missingId: {
      id = R.id.btnBack;
      // A null result means no descendant of rootView has this id, and the lookups after it are
      // skipped.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSalva;
      Button btnSalva = ViewBindings.findChildViewById(rootView, id);
      if (btnSalva == null) {
        break missingId;
      }

      id = R.id.btnVerifica;
      Button btnVerifica = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifica == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPorta;
      EditText etPorta = ViewBindings.findChildViewById(rootView, id);
      if (etPorta == null) {
        break missingId;
      }

      id = R.id.etServer;
      EditText etServer = ViewBindings.findChildViewById(rootView, id);
      if (etServer == null) {
        break missingId;
      }

      id = R.id.etUtente;
      EditText etUtente = ViewBindings.findChildViewById(rootView, id);
      if (etUtente == null) {
        break missingId;
      }

      id = R.id.rbSuono1;
      RadioButton rbSuono1 = ViewBindings.findChildViewById(rootView, id);
      if (rbSuono1 == null) {
        break missingId;
      }

      id = R.id.rbSuono2;
      RadioButton rbSuono2 = ViewBindings.findChildViewById(rootView, id);
      if (rbSuono2 == null) {
        break missingId;
      }

      id = R.id.rbSuono3;
      RadioButton rbSuono3 = ViewBindings.findChildViewById(rootView, id);
      if (rbSuono3 == null) {
        break missingId;
      }

      id = R.id.rgSuono;
      RadioGroup rgSuono = ViewBindings.findChildViewById(rootView, id);
      if (rgSuono == null) {
        break missingId;
      }

      id = R.id.sbVolume;
      SeekBar sbVolume = ViewBindings.findChildViewById(rootView, id);
      if (sbVolume == null) {
        break missingId;
      }

      id = R.id.tvVersione;
      TextView tvVersione = ViewBindings.findChildViewById(rootView, id);
      if (tvVersione == null) {
        break missingId;
      }

      id = R.id.tvVolume;
      TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded.
      return new ActivitySettingsBinding((LinearLayout) rootView, btnBack, btnSalva, btnVerifica,
          etPassword, etPorta, etServer, etUtente, rbSuono1, rbSuono2, rbSuono3, rgSuono, sbVolume,
          tvVersione, tvVolume);
    }
    // Example: if etServer is absent, the lookups from btnBack through etPorta succeed, id is
    // R.id.etServer, and the message carries its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
