/*
 * Holds typed references to the views of the alarm screen layout, so callers need no findViewById
 * calls. A caller either inflates the layout through one of the two inflate methods, which both
 * end in bind, or passes an existing view straight to bind. bind looks up each required child ID
 * in a fixed order and stops at the first absent one by throwing through throwMissingId. Only when
 * all nineteen are found does it call the private constructor, so every public field is non-null
 * once an instance exists.
 */
package com.cysaria.alert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cysaria.alert.R;

public final class ActivityAlarmBinding implements ViewBinding {

    /**
     * The top-level view, which bind casts to ScrollView; it stays private and is exposed through
     * getRoot.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout btnFermaSirena;

    @NonNull
    public final LinearLayout btnPrendiInCarico;

    @NonNull
    public final CardView cardDati;

    /**
     * Declared as a plain View, so only View methods are available on it without a further cast.
     */
    @NonNull
    public final View dotSirena;

    @NonNull
    public final FrameLayout flIcona;

    @NonNull
    public final ImageView ivBarcode;

    @NonNull
    public final LinearLayout llPulsanti;

    @NonNull
    public final LinearLayout llSirena;

    @NonNull
    public final LinearLayout llTipoBadge;

    /**
     * Despite its name, this is looked up as a descendant of the ScrollView root and is a
     * different view from the one getRoot returns.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView tvBadgeCoda;

    @NonNull
    public final TextView tvBarcodeStringa;

    @NonNull
    public final TextView tvBtnLabel;

    @NonNull
    public final TextView tvDescrizione;

    @NonNull
    public final TextView tvLabelDescrizione;

    @NonNull
    public final TextView tvNumero;

    @NonNull
    public final TextView tvRicevuto;

    @NonNull
    public final TextView tvSirenaStato;

    @NonNull
    public final TextView tvTipoBadge;

    /**
     * Only bind calls this constructor, and only after every lookup has succeeded, so no argument
     * can be null here.
     */
    private ActivityAlarmBinding(@NonNull ScrollView rootView,
                                 @NonNull LinearLayout btnFermaSirena,
                                 @NonNull LinearLayout btnPrendiInCarico,
                                 @NonNull CardView cardDati,
                                 @NonNull View dotSirena,
                                 @NonNull FrameLayout flIcona,
                                 @NonNull ImageView ivBarcode,
                                 @NonNull LinearLayout llPulsanti,
                                 @NonNull LinearLayout llSirena,
                                 @NonNull LinearLayout llTipoBadge,
                                 @NonNull ConstraintLayout rootLayout,
                                 @NonNull TextView tvBadgeCoda,
                                 @NonNull TextView tvBarcodeStringa,
                                 @NonNull TextView tvBtnLabel,
                                 @NonNull TextView tvDescrizione,
                                 @NonNull TextView tvLabelDescrizione,
                                 @NonNull TextView tvNumero,
                                 @NonNull TextView tvRicevuto,
                                 @NonNull TextView tvSirenaStato,
                                 @NonNull TextView tvTipoBadge) {
        this.rootView = rootView;
        this.btnFermaSirena = btnFermaSirena;
        this.btnPrendiInCarico = btnPrendiInCarico;
        this.cardDati = cardDati;
        this.dotSirena = dotSirena;
        this.flIcona = flIcona;
        this.ivBarcode = ivBarcode;
        this.llPulsanti = llPulsanti;
        this.llSirena = llSirena;
        this.llTipoBadge = llTipoBadge;
        this.rootLayout = rootLayout;
        this.tvBadgeCoda = tvBadgeCoda;
        this.tvBarcodeStringa = tvBarcodeStringa;
        this.tvBtnLabel = tvBtnLabel;
        this.tvDescrizione = tvDescrizione;
        this.tvLabelDescrizione = tvLabelDescrizione;
        this.tvNumero = tvNumero;
        this.tvRicevuto = tvRicevuto;
        this.tvSirenaStato = tvSirenaStato;
        this.tvTipoBadge = tvTipoBadge;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower ScrollView type, so callers get the real
     * root class without a cast.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout gets no parent LayoutParams and the view is left
     * detached.
     */
    @NonNull
    public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing attachToParent as true requires a non-null parent, because addView is then called on
     * it directly.
     */
    @NonNull
    public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root rather than the parent,
        // which bind needs as its starting point. The parent only supplies LayoutParams, and
        // attaching is done by hand below.
        View view = inflater.inflate(R.layout.activity_alarm, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Both inflate paths end here, so the same checks apply however the view was created.
        return bind(view);
    }

    /**
     * Accepts any view whose descendants carry the alarm layout's IDs. The view itself must be a
     * ScrollView, or the final cast throws ClassCastException.
     */
    @NonNull
    public static ActivityAlarmBinding bind(@NonNull View view) {
        // The single id variable is reassigned before each lookup, so on failure throwMissingId
        // receives exactly the ID that was missing.
        int id = R.id.btnFermaSirena;
        // The result is cast to the declared type at assignment, so a layout widget of an
        // incompatible class fails here with ClassCastException rather than later.
        LinearLayout btnFermaSirena = ViewBindings.findChildViewById(view, id);
        // The first missing ID ends bind, so only one missing view is reported even if several are
        // absent.
        if (btnFermaSirena == null) {
            return throwMissingId(view, id);
        }
        id = R.id.btnPrendiInCarico;
        LinearLayout btnPrendiInCarico = ViewBindings.findChildViewById(view, id);
        if (btnPrendiInCarico == null) {
            return throwMissingId(view, id);
        }
        id = R.id.cardDati;
        CardView cardDati = ViewBindings.findChildViewById(view, id);
        if (cardDati == null) {
            return throwMissingId(view, id);
        }
        id = R.id.dotSirena;
        View dotSirena = ViewBindings.findChildViewById(view, id);
        if (dotSirena == null) {
            return throwMissingId(view, id);
        }
        id = R.id.flIcona;
        FrameLayout flIcona = ViewBindings.findChildViewById(view, id);
        if (flIcona == null) {
            return throwMissingId(view, id);
        }
        id = R.id.ivBarcode;
        ImageView ivBarcode = ViewBindings.findChildViewById(view, id);
        if (ivBarcode == null) {
            return throwMissingId(view, id);
        }
        id = R.id.llPulsanti;
        LinearLayout llPulsanti = ViewBindings.findChildViewById(view, id);
        if (llPulsanti == null) {
            return throwMissingId(view, id);
        }
        id = R.id.llSirena;
        LinearLayout llSirena = ViewBindings.findChildViewById(view, id);
        if (llSirena == null) {
            return throwMissingId(view, id);
        }
        id = R.id.llTipoBadge;
        LinearLayout llTipoBadge = ViewBindings.findChildViewById(view, id);
        if (llTipoBadge == null) {
            return throwMissingId(view, id);
        }
        id = R.id.rootLayout;
        ConstraintLayout rootLayout = ViewBindings.findChildViewById(view, id);
        if (rootLayout == null) {
            return throwMissingId(view, id);
        }
        id = R.id.tvBadgeCoda;
        TextView tvBadgeCoda = ViewBindings.findChildViewById(view, id);
        if (tvBadgeCoda == null) {
            return throwMissingId(view, id);
        }
        id = R.id.tvBarcodeStringa;
        TextView tvBarcodeStringa = ViewBindings.findChildViewById(view, id);
        if (tvBarcodeStringa == null) {
            return throwMissingId(view, id);
        }
        id = R.id.tvBtnLabel;
        TextView tvBtnLabel = ViewBindings.findChildViewById(view, id);
        if (tvBtnLabel == null) {
            return throwMissingId(view, id);
        }
        id = R.id.tvDescrizione;
        TextView tvDescrizione = ViewBindings.findChildViewById(view, id);
        if (tvDescrizione == null) {
            return throwMissingId(view, id);
        }
        id = R.id.tvLabelDescrizione;
        TextView tvLabelDescrizione = ViewBindings.findChildViewById(view, id);
        if (tvLabelDescrizione == null) {
            return throwMissingId(view, id);
        }
        id = R.id.tvNumero;
        TextView tvNumero = ViewBindings.findChildViewById(view, id);
        if (tvNumero == null) {
            return throwMissingId(view, id);
        }
        id = R.id.tvRicevuto;
        TextView tvRicevuto = ViewBindings.findChildViewById(view, id);
        if (tvRicevuto == null) {
            return throwMissingId(view, id);
        }
        id = R.id.tvSirenaStato;
        TextView tvSirenaStato = ViewBindings.findChildViewById(view, id);
        if (tvSirenaStato == null) {
            return throwMissingId(view, id);
        }
        // This is the last required view; reaching the constructor below means all nineteen
        // lookups succeeded.
        id = R.id.tvTipoBadge;
        TextView tvTipoBadge = ViewBindings.findChildViewById(view, id);
        if (tvTipoBadge == null) {
            return throwMissingId(view, id);
        }
        // The root is cast rather than searched for, because it is the passed-in view itself;
        // every other argument comes from the checks above.
        return new ActivityAlarmBinding((ScrollView) view, btnFermaSirena, btnPrendiInCarico,
                cardDati, dotSirena, flIcona, ivBarcode, llPulsanti, llSirena, llTipoBadge,
                rootLayout, tvBadgeCoda, tvBarcodeStringa, tvBtnLabel, tvDescrizione,
                tvLabelDescrizione, tvNumero, tvRicevuto, tvSirenaStato, tvTipoBadge);
    }

    /**
     * Always throws and never returns. The type parameter T lets callers write return
     * throwMissingId(...) inside a method that must return a binding. The message uses the
     * resource name, so R.id.tvNumero is reported as com.cysaria.alert:id/tvNumero.
     */
    private static <T> T throwMissingId(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
