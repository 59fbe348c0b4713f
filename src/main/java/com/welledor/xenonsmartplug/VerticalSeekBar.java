/*
 * Stands a horizontal SeekBar upright. Width and height are swapped when it is sized and measured,
 * the canvas is rotated before drawing, and touch y positions are turned into progress here. The
 * listener is kept locally because onTouchEvent fires the start and stop tracking callbacks
 * itself, while progress changes reach it through the base class's setProgress.
 */
package com.welledor.xenonsmartplug;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that stands upright, 0 at the bottom: it is measured and drawn as a plain SeekBar
 * turned a quarter left, and a drag reaches its listener as a plain SeekBar's does.
 */
public class VerticalSeekBar extends SeekBar {

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class lays its track along the width, so it is handed the height as the width.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // For a view 48 wide and 300 tall, the base measures a 300x48 bar, and the swap reports
        // 48x300.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Together with the translate, a point (x, y) of the horizontal drawing lands at (y,
        // height - x), so x = 0, the track's start, is drawn at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent, such as a pager or scroller, from taking over the vertical
                // drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                // falls through: the press itself moves the thumb
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Turned a quarter left, the track's start (left padding) is at the bottom.
                int track = getHeight() - getPaddingLeft() - getPaddingRight();
                // Example: height 300, side paddings 10, so the track is 280. A touch at y = 150
                // gives 300 - 10 - 150 = 140, and 140 / 280 of max 100 is 50. Touches past either
                // end go out of range and are clamped by setProgress.
                setProgress(Math.round(getMax() * (getHeight() - getPaddingLeft() - event.getY()) / track));
                // Re-runs the swapped size handling for the current size so the base class places
                // the thumb again for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                // Stop tracking fires only on release; press and move just set the progress.
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) listener.onStopTrackingTouch(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
        }
        // Returns true for every event while enabled, so the rest of the gesture keeps coming
        // here.
        return true;
    }
}
