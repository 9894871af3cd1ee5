/*
 * Plays a short horizontal shake on a view.
 */
package com.garrolix.libs.android.common.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtils2 {

    public static void shake(View view) {
        Animation animation = new TranslateAnimation(0f, 10f, 0f, 0f);
        // The cycle interpolator turns the 0 to 10 px offset into five sine swings, so the view
        // moves between -10 and +10 px over the 1000 ms run and ends back at its start.
        animation.setInterpolator(new CycleInterpolator(5f));
        animation.setDuration(1000);
        view.startAnimation(animation);
    }
}
