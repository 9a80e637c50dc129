package calretor.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import chatserver.ChatServer;

/**
 * Starts the app as a device would (run by the README's start command, not by the test suite):
 * the database file from stubs/ and the chat server stand-in, then the launcher activity. Prints
 * the texts of the screen that stays and saves its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void services() throws Exception {
        // A path given on the command line wins; otherwise the stubs' database file is used.
        if (System.getProperty("firebase.database") == null) {
            System.setProperty("firebase.database", "stubs/database.json");
        }
        // Started once for the class, before the launcher activity starts.
        ChatServer.start();
    }

    @AfterClass
    public static void stopServices() {
        ChatServer.stop();
    }

    @Test
    public void start() throws Exception {
        Activity screen = Host.start(Host.launcher()).get();
        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Host.texts(decor)) {
            System.out.println("  " + text);
        }
        // Drawn at the decor's laid-out size. Native graphics mode makes the drawing real pixels.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
