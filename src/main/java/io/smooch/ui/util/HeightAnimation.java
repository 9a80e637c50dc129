package io.smooch.ui.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    final int targetHeight;
    View view;
    int startHeight;

    public HeightAnimation(View view, int targetHeight, int fromHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = fromHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // targetHeight is a delta added to the start height, not a final height: from 100 with 50,
        // the view ends at 150.
        int newHeight = (int) (startHeight + targetHeight * interpolatedTime);
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

}
