// Stand-in for the Android support library's Fragment: a piece of an activity's screen whose view
// its FragmentManager places into a container.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    Activity activity;
    private Bundle arguments;

    public Activity getActivity() {
        return activity;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onDestroyView() {
    }

    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }
}
