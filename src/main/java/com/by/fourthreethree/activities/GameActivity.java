/*
 * Inflates the game layout in a window flagged full screen, with the flag set before
 * setContentView so the layout is laid out without the status bar.
 */
package com.by.fourthreethree.activities;

import android.os.Bundle;
import android.view.WindowManager;

import com.by.fourthreethree.R;

/**
 * Full-screen ball game: the ball bounces around the screen.
 */
public class GameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);
    }
}
