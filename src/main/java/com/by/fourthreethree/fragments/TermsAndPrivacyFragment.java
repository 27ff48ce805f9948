/*
 * Shows links to the terms and the privacy policy, each opening a URL from a string resource in
 * whatever app handles ACTION_VIEW. A round close button toggles between two glyphs and opens
 * MainActivity's drawer. While the fragment is resumed, it listens to that drawer so the glyph
 * tracks whether the drawer is open or closed.
 */
package com.by.fourthreethree.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.by.fourthreethree.R;
import com.by.fourthreethree.activities.MainActivity;

public class TermsAndPrivacyFragment extends Fragment implements DrawerLayout.DrawerListener {

    private TextView closeButtonIcon;

    /**
     * The arguments bundle is empty, and nothing is read from it.
     */
    public static TermsAndPrivacyFragment newInstance() {
        Bundle args = new Bundle();
        TermsAndPrivacyFragment fragment = new TermsAndPrivacyFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_privacy, container, false);

        // Both rows build a view intent from the api_terms and api_privacy string resources when
        // clicked.
        view.findViewById(R.id.terms_root).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.api_terms)))));

        view.findViewById(R.id.privacy_root).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.api_privacy)))));

        View closeButton = view.findViewById(R.id.close_button);
        closeButtonIcon = (TextView) view.findViewById(R.id.circle_icon);
        // Starts selected, showing fa_times, so the drawer is taken to be closed when the screen
        // is built.
        closeButtonIcon.setSelected(true);
        renderSelectionstate(closeButtonIcon);

        // Flips the glyph and then opens the drawer. If this fragment is resumed and listening,
        // onDrawerOpened then sets the icon to unselected.
        closeButton.setOnClickListener(v -> {
            closeButtonIcon.setSelected(!closeButtonIcon.isSelected());
            renderSelectionstate(closeButtonIcon);
            ((MainActivity) getActivity()).openDrawer();
        });

        return view;
    }

    @Override
    public void onResume() {
        // The listener is added here and removed in onPause, so drawer events reach this fragment
        // only while it is resumed.
        super.onResume();
        ((MainActivity) getActivity()).mDrawerLayout.addDrawerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).mDrawerLayout.removeDrawerListener(this);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // An open drawer shows fa_bars, and a closed drawer brings back fa_times.
        closeButtonIcon.setSelected(false);
        renderSelectionstate(closeButtonIcon);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        closeButtonIcon.setSelected(true);
        renderSelectionstate(closeButtonIcon);
    }

    /**
     * Selected maps to fa_times and unselected to fa_bars. Callers change the state first and then
     * call this to update the text.
     */
    private void renderSelectionstate(TextView view) {
        if (view.isSelected()) {
            view.setText(R.string.fa_times);
        } else {
            view.setText(R.string.fa_bars);
        }
    }


    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
