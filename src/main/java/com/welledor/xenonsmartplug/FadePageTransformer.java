/*
 * Pager transformer that cancels the pager's sideways slide, so pages stay in place and
 * cross-fade. Only the centred page stays clickable.
 */
package com.welledor.xenonsmartplug;

import android.support.v4.view.ViewPager;
import android.view.View;

class FadePageTransformer implements ViewPager.PageTransformer {
    public void transformPage(View view, float position) {
        // Cancels the pager's offset. At position 0.5 on a 400px page this shifts the page by
        // -200, keeping it on screen.
        view.setTranslationX(view.getWidth() * -position);

        if(position <= -1.0F || position >= 1.0F) {
            view.setAlpha(0.0F);
            view.setClickable(false);

        } else if( position == 0.0F ) {
            view.setAlpha(1.0F);
            view.setClickable(true);

        } else {
            // position is between -1.0F & 0.0F OR 0.0F & 1.0F
            view.setAlpha( 1.0F - Math.abs( position ) );
        }
    }
}
