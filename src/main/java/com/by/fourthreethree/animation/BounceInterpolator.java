/*
 * Maps animation progress to a damped cosine, so the output overshoots 1, oscillates and settles
 * on 1.
 */
package com.by.fourthreethree.animation;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {

    private double mAmplitude = 1;
    private double mFrequency = 10;

    public BounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        // Computes 1 - e^(-t/amplitude)·cos(frequency·t); at t=0 this gives 0, and with amplitude
        // 1 and frequency 10, t=1 gives about 1.31.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
