package calretor.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The host's part, as a device plays it: starts activities and follows each one that hands over. */
public final class Host {

    /**
     * Starts the activity the intent names. An activity that finishes in onCreate gets no onStart;
     * when an activity finishes after starting another, that one is started. Returns the one that stays.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> start(Intent intent) {
        // Each pass starts one activity. The loop ends at the first one that is still running, or
        // that finished without starting another.
        while (true) {
            Class<? extends Activity> type;
            try {
                // The intent must name a component. A class that cannot be loaded fails the test
                // as IllegalStateException.
                type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            // An activity that finished in onCreate gets no further lifecycle calls.
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            // Posted work runs first, so starts made from posted tasks are seen too.
            idle();
            // Peeking leaves the intent queued, so the caller can still take it from the returned
            // controller.
            Intent next = shadowOf(controller.get()).peekNextStartedActivity();
            if (!controller.get().isFinishing() || next == null) {
                return controller;
            }
            intent = shadowOf(controller.get()).getNextStartedActivity();
            // The next intent is taken before the destroy.
            controller.destroy();
        }
    }

    /** The launcher intent that the manifest declares, as the home screen sends it. */
    public static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also checks the ancestors, so texts under a hidden group are left out. Empty
        // texts are skipped.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
