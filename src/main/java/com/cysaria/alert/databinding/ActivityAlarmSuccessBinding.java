/*
 * Binds the confirmation screen layout, whose root is itself a LinearLayout, to typed fields.
 * inflate creates the view, using the parent only for LayoutParams, optionally attaches it, and
 * then calls bind. bind looks up the two text views and throws with the missing ID's resource name
 * if either is absent.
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

public final class ActivityAlarmSuccessBinding implements ViewBinding {

    /**
     * Holds the same object as rootSuccess, since both are assigned from the view passed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout rootSuccess;

    @NonNull
    public final TextView tvDescrizioneConferma;

    @NonNull
    public final TextView tvNumeroConferma;

    private ActivityAlarmSuccessBinding(@NonNull LinearLayout rootView,
                                        @NonNull LinearLayout rootSuccess,
                                        @NonNull TextView tvDescrizioneConferma,
                                        @NonNull TextView tvNumeroConferma) {
        this.rootView = rootView;
        this.rootSuccess = rootSuccess;
        this.tvDescrizioneConferma = tvDescrizioneConferma;
        this.tvNumeroConferma = tvNumeroConferma;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAlarmSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing attachToParent as true needs a non-null parent, because addView is called on it.
     */
    @NonNull
    public static ActivityAlarmSuccessBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_alarm_success, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityAlarmSuccessBinding bind(@NonNull View view) {
        // The root view itself is rootSuccess
        LinearLayout rootSuccess = (LinearLayout) view;
        // Only the two text views are searched for. A root that is not a LinearLayout has already
        // failed at the cast above with ClassCastException.
        int id = R.id.tvDescrizioneConferma;
        TextView tvDescrizioneConferma = ViewBindings.findChildViewById(view, id);
        if (tvDescrizioneConferma == null) {
            return throwMissingId(view, id);
        }
        id = R.id.tvNumeroConferma;
        TextView tvNumeroConferma = ViewBindings.findChildViewById(view, id);
        if (tvNumeroConferma == null) {
            return throwMissingId(view, id);
        }
        // The same view object fills both the root parameter and the rootSuccess parameter.
        return new ActivityAlarmSuccessBinding((LinearLayout) view, rootSuccess,
                tvDescrizioneConferma, tvNumeroConferma);
    }

    /**
     * Always throws. The generic T lets it stand in a return statement whatever type the method
     * must return.
     */
    private static <T> T throwMissingId(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
