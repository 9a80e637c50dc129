// Stand-in for Spotlight: an overlay in the mask colour over the activity, with a heading and a
// sub-heading, that a touch dismisses. Its animations, line and arc are left out.
package com.wooplr.spotlight;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpotlightView extends FrameLayout {
    private final Activity activity;
    private final TextView heading, subHeading;
    private View target;
    private boolean dismissOnTouch, clickTarget;

    private SpotlightView(Activity activity) {
        super(activity);
        this.activity = activity;
        heading = new TextView(activity);
        subHeading = new TextView(activity);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.addView(heading);
        texts.addView(subHeading);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && dismissOnTouch) {
            ((ViewGroup) getParent()).removeView(this);
            Rect r = new Rect();
            if (clickTarget && target != null && target.getGlobalVisibleRect(r)
                    && r.contains((int) event.getRawX(), (int) event.getRawY())) target.performClick();
        }
        return true;
    }

    public static class Builder {
        private final SpotlightView view;

        public Builder(Activity activity) {
            view = new SpotlightView(activity);
        }

        /**
         * This stub accepts and ignores animation, line, arc and back-press settings like this
         * one, whereas Spotlight applies them.
         */
        public Builder introAnimationDuration(long millis) { return this; }

        public Builder enableRevalAnimation(boolean enable) { return this; }

        public Builder performClick(boolean performClick) { view.clickTarget = performClick; return this; }

        public Builder fadeinTextDuration(long millis) { return this; }

        public Builder headingTvColor(int color) { view.heading.setTextColor(color); return this; }

        public Builder headingTvSize(int sp) { view.heading.setTextSize(sp); return this; }

        public Builder headingTvText(String text) { view.heading.setText(text); return this; }

        public Builder subHeadingTvColor(int color) { view.subHeading.setTextColor(color); return this; }

        public Builder subHeadingTvSize(int sp) { view.subHeading.setTextSize(sp); return this; }

        public Builder subHeadingTvText(String text) { view.subHeading.setText(text); return this; }

        public Builder maskColor(int color) { view.setBackgroundColor(color); return this; }

        public Builder target(View target) { view.target = target; return this; }

        public Builder lineAnimDuration(long millis) { return this; }

        public Builder lineAndArcColor(int color) { return this; }

        public Builder dismissOnTouch(boolean dismiss) { view.dismissOnTouch = dismiss; return this; }

        public Builder dismissOnBackPress(boolean dismiss) { return this; }

        public Builder enableDismissAfterShown(boolean enable) { return this; }

        /**
         * Spotlight records the usage id so that the same spotlight is not shown again. This stub
         * ignores the id, so show() adds the overlay on every call.
         */
        public Builder usageId(String id) { return this; }

        public SpotlightView show() {
            ((ViewGroup) view.activity.getWindow().getDecorView()).addView(view,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return view;
        }
    }
}
