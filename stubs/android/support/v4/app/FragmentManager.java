// Stand-in for the Android support library's FragmentManager: attaches fragments to its activity
// and puts their views into containers; their views are destroyed with the activity.
package android.support.v4.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final Activity activity;
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    void add(ViewGroup container, Fragment fragment) {
        fragment.activity = activity;
        fragments.add(fragment);
        View view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        if (view != null) {
            container.addView(view);
        }
    }

    public void dispatchDestroy() {
        for (Fragment fragment : fragments) {
            fragment.onDestroyView();
        }
    }
}
