package com.by.fourthreethree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.by.fourthreethree.R;

/**
 * The games tab: it lists the ball game, which the activity opens on a tap.
 */
public class GamesFragment extends CollectionFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_games, container, false);

        retainAppBarState();

        rootView.findViewById(R.id.games_item).setOnClickListener(v ->
                ((Callback) getActivity()).onItemSelected("game", null, "", 0));

        return rootView;
    }
}
