/*
 * Binds the page to its layout at runtime: inflates the view when the base class gives none, looks
 * up the five views by id, attaches the three click handlers, and then runs the two AfterViews
 * methods. A nested builder creates instances with arguments attached.
 */
package com.zd.myd.ui.prersonal_profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.MyNetworkImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FaceSpot_
    extends FaceSpot
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView13;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier while the base onCreate runs so the registration in
        // injectDependencies goes to it, then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has stored a root view, and again after onDestroyView.
        if (rootView13 == null) {
            return null;
        }
        return rootView13.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView13 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView13 == null) {
            // Inflates the layout itself when the base class returns no view.
            rootView13 = inflater.inflate(R.layout.activity_face_spot, container, false);
        }
        return rootView13;
    }

    @Override
    public void onDestroyView() {
        rootView13 = null;
        super.onDestroyView();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds views only after the root view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FaceSpot_.FaceSpotBuilder builder() {
        return new FaceSpot_.FaceSpotBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up through this class's findViewById, so all of them are null if the
        // root is missing, and their click handlers are then skipped.
        identityCardIco = ((MyNetworkImageView) hasViews.findViewById(R.id.identity_card_ico));
        identityName = ((ClearEditText) hasViews.findViewById(R.id.identity_name));
        nextButton = ((Button) hasViews.findViewById(R.id.next_btn));
        faceCardIco = ((MyNetworkImageView) hasViews.findViewById(R.id.face_card_ico));
        identityCard = ((ClearEditText) hasViews.findViewById(R.id.identity_card));
        if (faceCardIco!= null) {
            faceCardIco.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    takeFacePhoto();
                }

            });
        }
        if (identityCardIco!= null) {
            identityCardIco.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    collectState();
                }

            });
        }
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    applyState();
                }

            });
        }
       // The identification request is sent before saveState reads the arguments and attaches the
       // text watchers.
       restoreState();
       saveState();
    }

    public static class FaceSpotBuilder
        extends FragmentBuilder<FaceSpot_.FaceSpotBuilder, FaceSpot>
    {


        @Override
        public FaceSpot build() {
            // Always builds this subclass, so the view binding and click wiring above are in
            // place, and passes the builder's arguments to it.
            FaceSpot_ fragment_ = new FaceSpot_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
