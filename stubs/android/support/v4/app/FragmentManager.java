// Stand-in for the Android support library's FragmentManager: attaches fragments to its activity
// and puts their views into containers.
package android.support.v4.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class FragmentManager {

    private final Activity activity;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    void add(ViewGroup container, Fragment fragment) {
        fragment.activity = activity;
        View view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        if (view != null) {
            container.addView(view);
        }
    }
}
