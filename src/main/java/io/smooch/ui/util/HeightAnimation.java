/*
 * Animates a view's layout height linearly over interpolated time, from a start height by a fixed
 * delta. Each frame writes the new height into the view's layout params and requests layout.
 */
package io.smooch.ui.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    final int heightDelta;
    View view;
    int startHeight;

    public HeightAnimation(View view, int heightDelta, int fromHeight) {
        this.view = view;
        this.heightDelta = heightDelta;
        this.startHeight = fromHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The view grows by heightDelta from the start height: from 100 with 50, it ends at 150.
        int newHeight = (int) (startHeight + heightDelta * interpolatedTime);
        // Requires the view to already have layout params; a negative delta shrinks the view.
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the animation framework that the view's bounds change, not only its
        // drawing.
        return true;
    }

}
