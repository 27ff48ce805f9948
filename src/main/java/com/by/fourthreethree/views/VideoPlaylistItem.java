/*
 * Inflates element_video_playlist_item into this LinearLayout and exposes its container, play icon
 * and title as public fields that callers change directly; both constructors run init, so the
 * fields are set whichever one creates the view.
 */
package com.by.fourthreethree.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.by.fourthreethree.R;

/**
 * Playlist entry inflated from element_video_playlist_item. Callers set the title and the colours
 * of the selected and unselected states.
 */
public class VideoPlaylistItem extends LinearLayout {

    public View container;
    public TextView iconPlay;
    public TextView videoTitle;

    public VideoPlaylistItem(Context context) {
        super(context);
        this.init();
    }

    public VideoPlaylistItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        // inflate attaches the layout under this view, so the look-ups below search its children
        // and must come after it.
        inflate(getContext(), R.layout.element_video_playlist_item, this);
        container = findViewById(R.id.video_playlist_item_container);
        iconPlay = (TextView) findViewById(R.id.video_playlist_item_icon);
        videoTitle = (TextView) findViewById(R.id.video_playlist_item_title);
    }
}
