/*
 * Clips a standard Button to the largest circle centred in its bounds before drawing, so its
 * background, text and press highlight show only inside that circle.
 */
package com.welledor.xenonsmartplug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A round button: its background and word are drawn inside the largest circle that fits.
 */
public class CircleButton extends Button {

    private final Path circle = new Path();

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is reused on every draw, so it is reset first; otherwise the circles from
        // earlier sizes would add up in it.
        circle.reset();
        // The radius is half the shorter side: a 200x120 button gets a circle of radius 60 at
        // (100, 60), and the side strips stay undrawn.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.draw(canvas);
    }
}
