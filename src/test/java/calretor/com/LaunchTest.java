/*
 * Starts the app from its manifest launcher intent on a fresh install and checks where the launch
 * settles. Host follows each activity that finishes and hands over. The screen it stays on must be
 * the language selection screen showing all three language rows.
 */
package calretor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import calretor.com.Activities.LanguageSelectionActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallOpensTheLanguageScreenThroughLogin() {
        Activity screen = Host.start(Host.launcher()).get();

        assertEquals(LanguageSelectionActivity.class, screen.getClass());
        // Host.texts collects only shown, non-empty TextViews from the whole window, so the check
        // sees just what is on screen.
        List<String> texts = Host.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "English (INDIA)", "हिन्दी (INDIA)\u03B2eta", "తెలుగు (INDIA)\u03B2eta")));
    }
}
