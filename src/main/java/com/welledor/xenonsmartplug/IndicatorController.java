package com.welledor.xenonsmartplug;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * The base interface for a indicator
 */
public interface IndicatorController {
    /**
     * Init indicator
     */
    void initialize(int size);

    /**
     * Create an indicator instance
     *
     * @param context Context, context of view
     */
    View newInstance(@NonNull Context context);

    /**
     * Select indicator position
     *
     * @param position Position, Position to select
     */
    void selectPosition(int position);

    /**
     * Set indicator selected color
     *
     * @param color Int
     */
    void setSelectedIndicatorColor(int color);

    /**
     * Set indicator un-select color
     *
     * @param color Int
     */
    void setUnselectedIndicatorColor(int color);
}
