/*
 * Draws a camera shutter button as a fixed ring around a filled circle whose radius shrinks while
 * pressed and grows back on release. Touch events drive setState, which posts zoom messages to a
 * Handler on a private HandlerThread. handleMessage steps the shared radius field every 10 ms and
 * calls postInvalidate until a limit is reached, then settles the state. The thread is quit when
 * the view leaves its window and recreated when the view is attached again.
 */
package com.xiaomi.jr.verification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ShutterView extends View {
    // thread constant
    private static final int MSG_ZOOM_IN = 1;
    private static final int MSG_ZOOM_OUT = 2;

    enum ShutterState {
        NORMAL,
        PRESS_ANIM,
        PRESSED,
        RELEASE_ANIM,
    }

    /**
     * Runs on its own looper, so radius changes off the UI thread and redraws are requested with
     * postInvalidate rather than invalidate.
     */
    private class AnimationThread extends HandlerThread implements Handler.Callback {

        public AnimationThread(String name) {
            super(name);
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_ZOOM_IN) {
                radius -= radiusStep;
                // Reaching a limit ends the loop: setState clears pending messages and pins radius
                // exactly to the bound, and no further message is sent.
                if (radius <= minRadius) {
                    setState(ShutterState.PRESSED);
                    return true;
                }
            } else if (msg.what == MSG_ZOOM_OUT) {
                radius += radiusStep;
                if (radius >= maxRadius) {
                    setState(ShutterState.NORMAL);
                    return true;
                }
            }

            postInvalidate();

            // Re-posting the same message type gives one animation step every 10 ms until a limit
            // is reached or a setState call removes the message.
            handler.sendEmptyMessageDelayed(msg.what, 10);

            return true;
        }
    }

    private float center;
    private float maxRadius;
    private float minRadius;
    private float radius;
    private float radiusStep;

    private float ringRadius;
    private Paint ringPaint;
    private Paint fillPaint;

    private Handler handler;
    private boolean threadQuit;

    public ShutterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        center = getResources().getDimensionPixelSize(R.dimen.manual_shutter_size) / 2f;
        ringRadius = getResources().getDimensionPixelSize(R.dimen.manual_shutter_ring_diameter) / 2f;
        minRadius = getResources().getDimensionPixelSize(R.dimen.manual_shutter_min_diameter) / 2f;
        maxRadius = getResources().getDimensionPixelSize(R.dimen.manual_shutter_max_diameter) / 2f;
        // Sized so that going from max to min at one step per 10 ms takes 200 ms, or 20 steps. For
        // example, a max diameter of 60 px and a min of 40 px give radii of 30 and 20, and a step
        // of 10 / 200 × 10 = 0.5 px.
        radiusStep = (maxRadius - minRadius) / 200f * 10f;    // animation duration = 200ms

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFFFFFFFF);
        ringPaint.setStrokeWidth(3f);
        ringPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
        fillPaint.setAntiAlias(true);

        // setState uses handler, so the thread must exist before the first setState call.
        startAnimationThread();

        setState(ShutterState.NORMAL);
    }

    private void startAnimationThread() {
        AnimationThread thread = new AnimationThread("shutter_anim");
        thread.start();
        handler = new Handler(thread.getLooper(), thread);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // threadQuit is set only by onDetachedFromWindow, so the first attach keeps the thread
        // started in the constructor.
        if (threadQuit) {
            startAnimationThread();
            threadQuit = false;
            setState(ShutterState.NORMAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.getLooper().quit();
        threadQuit = true;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == android.view.MotionEvent.ACTION_DOWN) {
            setState(ShutterState.PRESS_ANIM);
        } else if (action == android.view.MotionEvent.ACTION_UP) {
            // The bounds are strict, so a release outside the view or exactly on its edge still
            // animates back but does not click.
            if (event.getX() > 0 && event.getX() < getWidth() && event.getY() > 0 && event.getY() < getHeight()) {
                performClick();
            }
            setState(ShutterState.RELEASE_ANIM);
        } else if (action == android.view.MotionEvent.ACTION_CANCEL) {
            setState(ShutterState.RELEASE_ANIM);
        }
        // Consuming every event keeps the ACTION_UP or ACTION_CANCEL that ends a press coming to
        // this view.
        return true;
    }

    private void setState(ShutterState state) {
        if (state == ShutterState.NORMAL) {
            handler.removeMessages(MSG_ZOOM_IN);
            handler.removeMessages(MSG_ZOOM_OUT);
            radius = maxRadius;
            postInvalidate();
        } else if (state == ShutterState.PRESS_ANIM) {
            // Removing the opposite message first stops an in-progress release, so the two
            // animations never run together. The new one continues from the current radius.
            handler.removeMessages(MSG_ZOOM_OUT);
            handler.sendEmptyMessage(MSG_ZOOM_IN);
        } else if (state == ShutterState.PRESSED) {
            handler.removeMessages(MSG_ZOOM_IN);
            handler.removeMessages(MSG_ZOOM_OUT);
            radius = minRadius;
            postInvalidate();
        } else if (state == ShutterState.RELEASE_ANIM) {
            handler.removeMessages(MSG_ZOOM_IN);
            handler.sendEmptyMessage(MSG_ZOOM_OUT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both circles share one center computed from the shutter size dimension. The ring is
        // stroked and the inner circle is filled.
        canvas.drawCircle(center, center, ringRadius, ringPaint);

        canvas.drawCircle(center, center, radius, fillPaint);

        super.onDraw(canvas);
    }
}
