/*
 * Binds the four TextViews of the item_storico layout, under a LinearLayout root, to public fields
 * of one object. inflate builds the tree and passes its root to bind, which looks up each view by
 * id and either returns the binding or throws with the resource name of the first missing id.
 */
package com.cysaria.alert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cysaria.alert.R;

public final class ItemStoricoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvDataOra;

  @NonNull
  public final TextView tvDescrizione;

  @NonNull
  public final TextView tvNumero;

  /**
   * Only bind calls this, after all four lookups have returned non-null views.
   */
  private ItemStoricoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBadge,
      @NonNull TextView tvDataOra, @NonNull TextView tvDescrizione, @NonNull TextView tvNumero) {
    this.rootView = rootView;
    this.tvBadge = tvBadge;
    this.tvDataOra = tvDataOra;
    this.tvDescrizione = tvDescrizione;
    this.tvNumero = tvNumero;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoricoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoricoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done here rather than by the inflater; attachToParent set to true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_storico, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoricoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block, leaving its id for the error message.
    int id;
    // A missing view breaks out with id set to the one that was not found.
    missingId: {
      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvDataOra;
      TextView tvDataOra = ViewBindings.findChildViewById(rootView, id);
      if (tvDataOra == null) {
        break missingId;
      }

      id = R.id.tvDescrizione;
      TextView tvDescrizione = ViewBindings.findChildViewById(rootView, id);
      if (tvDescrizione == null) {
        break missingId;
      }

      id = R.id.tvNumero;
      TextView tvNumero = ViewBindings.findChildViewById(rootView, id);
      if (tvNumero == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a LinearLayout, or it throws
      // ClassCastException.
      return new ItemStoricoBinding((LinearLayout) rootView, tvBadge, tvDataOra, tvDescrizione,
          tvNumero);
    }
    // Example: if tvDataOra is absent, tvBadge was found, tvDescrizione and tvNumero are never
    // searched, and the message names tvDataOra's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
