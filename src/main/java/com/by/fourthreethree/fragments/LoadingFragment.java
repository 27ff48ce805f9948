/*
 * Rolls a ball bitmap around the screen as the device tilts. Orientation sensor events supply two
 * tilt angles as accelerations. updateBall turns them into velocity and position with a fixed time
 * step and bounces off the screen edges. CustomDrawableView draws the bitmap at the current
 * position and invalidates itself after each draw, so every new position gets painted. The sensor
 * listener is registered in onCreate and onResume and unregistered in onStop.
 */
package com.by.fourthreethree.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.by.fourthreethree.R;

/**
 * Loading screen showing a ball that rolls around as the device is tilted,
 * driven by the orientation sensor.
 */
public class LoadingFragment extends Fragment implements SensorEventListener {

    private Bitmap mBitmap;

    CustomDrawableView mCustomDrawableView = null;

    /**
     * Position is the top-left corner of the ball in pixels. Acceleration and velocity carry over
     * from one sensor event to the next.
     */
    public float xPosition, xAcceleration, xVelocity = 0.0f;
    public float yPosition, yAcceleration, yVelocity = 0.0f;
    /**
     * Largest top-left coordinates that keep the whole ball on screen.
     */
    public float xmax, ymax;

    private SensorManager sensorManager = null;

    /*
     * Estimated time between frames.
     */
    public float frameTime = 0.666f;
    /**
     * Used both to scale the bitmap and to compute the bounds, so the drawn size matches the
     * collision box.
     */
    public int ballWidth = 250;
    public int ballHeight = 250;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Get an instance of the SensorManager
        this.sensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);

        // listen for changes in the orientation sensor
        this.sensorManager.registerListener(this,
                this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // On a 1080 by 1920 display, xmax is 830 and ymax is 1670.
        this.xmax = display.getWidth() - this.ballWidth;
        this.ymax = display.getHeight() - this.ballHeight;
        // With those numbers the start is 415 − 125 = 290 and 835 − 125 = 710. ballWidth/2 is
        // integer division.
        this.xPosition = xmax / 2 - this.ballWidth/2;
        this.yPosition = ymax / 2 - this.ballHeight/2;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater mInflater,
                                       ViewGroup mContainer,
                                       Bundle mSavedInstanceState) {

        final RelativeLayout rootView = (RelativeLayout) mInflater
                .inflate(R.layout.fragment_loading, mContainer, false);

        // A new view is built each time the fragment's view is created, and its constructor
        // replaces mBitmap.
        mCustomDrawableView = new CustomDrawableView(getContext());
        rootView.addView(mCustomDrawableView);

        return rootView;
    }

    public class CustomDrawableView extends View {


        public CustomDrawableView(Context context) {


            super(context);

            Bitmap ball = BitmapFactory.decodeResource(getResources(), R.drawable.ball);
            // Decodes the drawable and scales it to ballWidth by ballHeight with filtering.
            mBitmap = Bitmap.createScaledBitmap(ball, ballWidth, ballHeight, true);



        }

        @Override
        protected void onDraw(Canvas canvas) {

            // Draws at whatever position the last sensor event produced; the invalidate() call
            // below keeps onDraw repeating while the view is attached.
            canvas.drawBitmap(mBitmap, xPosition, yPosition, null);

            // Redraw continuously so the ball follows its updated position
            invalidate();

        }

    }

    /**
     * unregister sensorEventListener
     */
    @Override
    public void onStop() {

        // Pairs with the registration in onResume, so no sensor events arrive while the fragment
        // is stopped.
        this.sensorManager.unregisterListener(this);
        super.onStop();

    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        Sensor sensor = event.sensor;

        // Only the orientation sensor is handled; other sensor types are ignored.
        switch ( sensor.getType() ) {

            case Sensor.TYPE_ORIENTATION:
                // For TYPE_ORIENTATION, values[1] is pitch and values[2] is roll: pitch drives the
                // vertical motion and roll the horizontal.
                yAcceleration = event.values[1];
                xAcceleration = event.values[2];
                updateBall();

        }

    }

    /*
     * The ball Frame. All the dynamics of the ball as moving speed,
     * direction, etc. is done here.
     */
    private void updateBall() {

        // Calculate how the ball moves
        this.xVelocity += (xAcceleration * this.frameTime);
        // One sensor event is one step of frameTime. From rest, an acceleration of 10 gives a
        // velocity of 6.66 and then a move of about 4.44 pixels. The speed therefore follows the
        // sensor's event rate rather than the time that has passed.
        this.yVelocity += (yAcceleration * this.frameTime);

        // Calculate distance covered.
        float xS = this.xVelocity * this.frameTime;
        float yS = this.yVelocity * this.frameTime;

        // Update position
        this.xPosition -= xS;
        // Subtracting makes the ball move against the sign of the tilt value.
        this.yPosition -= yS;

        // If the ball hits one wall, bounce off it.

        if (this.xPosition > this.xmax) {

            // The ball is clamped to the wall and its velocity is reversed and cut by 30%, so 20
            // becomes −14.
            this.xPosition = this.xmax;
            this.xVelocity = (float) (this.xVelocity * -0.7);

        } else if (this.xPosition < 0) {

            this.xPosition = 0;
            this.xVelocity = (float) (this.xVelocity * -0.7);

        }

        if (this.yPosition > this.ymax) {

            this.yPosition = this.ymax;
            this.yVelocity = (float) (this.yVelocity * -0.7);

        } else if (this.yPosition < 0){

            this.yPosition = 0;
            this.yVelocity = (float) (this.yVelocity * -0.7);

        }

    }

    /**
     * Register SensorEventListener
     */
    @Override
    public void onResume() {

        super.onResume();

        // Register this class as a listener for the orientation sensor
        this.sensorManager.registerListener(this,
                this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);

    }

}
