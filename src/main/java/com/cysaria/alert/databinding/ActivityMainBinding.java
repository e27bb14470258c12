/*
 * Gives the main screen typed access to the eleven views it needs inside a ConstraintLayout root.
 * inflate creates the layout detached, optionally adds it to a parent, and hands it to bind. bind
 * checks each ID in turn and stops with a NullPointerException naming the first missing one, so a
 * constructed instance always has every field set.
 */
package com.cysaria.alert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cysaria.alert.R;

public final class ActivityMainBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout bannerOffline;

    @NonNull
    public final Button btnRiconnetti;

    @NonNull
    public final ImageButton btnSettings;

    /**
     * Typed as TextView despite its btn name. The layout widget for this ID must be a TextView or
     * a subclass of it, or bind throws ClassCastException.
     */
    @NonNull
    public final TextView btnSvuotaStorico;

    /**
     * A plain View, so only View methods such as background changes are available on it without a
     * cast.
     */
    @NonNull
    public final View ivStatoPuntino;

    @NonNull
    public final LinearLayout llStorico;

    /**
     * A ScrollView nested below the ConstraintLayout root, distinct from the view getRoot returns.
     */
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final LinearLayout toolbar;

    /**
     * Shares its ID with tvBadgeCoda in the alarm binding. Each binding searches only its own view
     * tree, so the two fields refer to different views.
     */
    @NonNull
    public final TextView tvBadgeCoda;

    @NonNull
    public final TextView tvStato;

    @NonNull
    public final TextView tvStatoDescrizione;

    /**
     * Private, so that instances come only from bind after all lookups succeed.
     */
    private ActivityMainBinding(@NonNull ConstraintLayout rootView,
                                @NonNull LinearLayout bannerOffline,
                                @NonNull Button btnRiconnetti,
                                @NonNull ImageButton btnSettings,
                                @NonNull TextView btnSvuotaStorico,
                                @NonNull View ivStatoPuntino,
                                @NonNull LinearLayout llStorico,
                                @NonNull ScrollView scrollView,
                                @NonNull LinearLayout toolbar,
                                @NonNull TextView tvBadgeCoda,
                                @NonNull TextView tvStato,
                                @NonNull TextView tvStatoDescrizione) {
        this.rootView = rootView;
        this.bannerOffline = bannerOffline;
        this.btnRiconnetti = btnRiconnetti;
        this.btnSettings = btnSettings;
        this.btnSvuotaStorico = btnSvuotaStorico;
        this.ivStatoPuntino = ivStatoPuntino;
        this.llStorico = llStorico;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.tvBadgeCoda = tvBadgeCoda;
        this.tvStato = tvStato;
        this.tvStatoDescrizione = tvStatoDescrizione;
    }

    /**
     * Narrows ViewBinding.getRoot to return the ConstraintLayout type instead of View.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, a null parent would throw at addView; the parent also supplies
     * LayoutParams during inflation.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The view must be a ConstraintLayout and contain all eleven IDs among its descendants; the
     * checks run in the field order below.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        // Reusing id lets each failure branch pass the ID just searched for to throwMissingId.
        int id = R.id.bannerOffline;
        LinearLayout bannerOffline = ViewBindings.findChildViewById(view, id);
        if (bannerOffline == null) {
            return throwMissingId(view, id);
        }
        id = R.id.btnRiconnetti;
        Button btnRiconnetti = ViewBindings.findChildViewById(view, id);
        if (btnRiconnetti == null) {
            return throwMissingId(view, id);
        }
        id = R.id.btnSettings;
        ImageButton btnSettings = ViewBindings.findChildViewById(view, id);
        if (btnSettings == null) {
            return throwMissingId(view, id);
        }
        id = R.id.btnSvuotaStorico;
        TextView btnSvuotaStorico = ViewBindings.findChildViewById(view, id);
        if (btnSvuotaStorico == null) {
            return throwMissingId(view, id);
        }
        id = R.id.ivStatoPuntino;
        View ivStatoPuntino = ViewBindings.findChildViewById(view, id);
        if (ivStatoPuntino == null) {
            return throwMissingId(view, id);
        }
        id = R.id.llStorico;
        LinearLayout llStorico = ViewBindings.findChildViewById(view, id);
        if (llStorico == null) {
            return throwMissingId(view, id);
        }
        id = R.id.scrollView;
        ScrollView scrollView = ViewBindings.findChildViewById(view, id);
        if (scrollView == null) {
            return throwMissingId(view, id);
        }
        id = R.id.toolbar;
        LinearLayout toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar == null) {
            return throwMissingId(view, id);
        }
        id = R.id.tvBadgeCoda;
        TextView tvBadgeCoda = ViewBindings.findChildViewById(view, id);
        if (tvBadgeCoda == null) {
            return throwMissingId(view, id);
        }
        id = R.id.tvStato;
        TextView tvStato = ViewBindings.findChildViewById(view, id);
        if (tvStato == null) {
            return throwMissingId(view, id);
        }
        id = R.id.tvStatoDescrizione;
        TextView tvStatoDescrizione = ViewBindings.findChildViewById(view, id);
        if (tvStatoDescrizione == null) {
            return throwMissingId(view, id);
        }
        // The root is cast rather than searched for, because findChildViewById looks only below
        // the given view.
        return new ActivityMainBinding((ConstraintLayout) view, bannerOffline, btnRiconnetti,
                btnSettings, btnSvuotaStorico, ivStatoPuntino, llStorico, scrollView, toolbar,
                tvBadgeCoda, tvStato, tvStatoDescrizione);
    }

    /**
     * Never returns normally. The message carries the full resource name, for example
     * com.cysaria.alert:id/tvStato, rather than the raw integer.
     */
    private static <T> T throwMissingId(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
