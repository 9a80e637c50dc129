/*
 * Checks the home screen under Robolectric: each test writes a JSON database into a temporary
 * file, saves a language, signs a user in, starts MainActivity and inspects the views or the
 * intents that taps start. The static helpers are shared with CourseDetailTest: given prepares
 * data and user, install makes apps appear installed in the package manager, click, tap and drawer
 * drive the screen and return started intents, opened, extras and tab turn those intents into
 * comparable strings, and until with roundCentre waits for and examines images loaded in the
 * background.
 */
package calretor.com;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import calretor.com.Activities.CourseDetailActivity;
import calretor.com.Activities.MainActivity;
import calretor.com.ViewHolder.CourseViewHolder;
import calretor.com.model.Lesson;

/** The home screen (MainActivity): the course list, opening a course, the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueTest {
    /**
     * The contribute page's address, which both a home list row and the drawer item open.
     */
    static final String CONTRIBUTE = "https://learning-platform.example/contribute.html";
    /**
     * A new folder for each test holds the database file and the image and is deleted afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Writes the database ('' for ""), saves the language en_IN and signs Ann in with that photo. */
    static void given(TemporaryFolder tmp, String photo, String json) throws Exception {
        // The file name is fixed, so given can run only once per test: TemporaryFolder.newFile
        // fails when the file already exists.
        File db = tmp.newFile("db.json");
        // Single quotes are turned into double quotes so the JSON fits in Java strings without
        // escapes; the data itself can therefore hold no apostrophe.
        Files.write(db.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
        // The app reads its database from the file this property names.
        System.setProperty("firebase.database", db.getPath());
        // commit writes synchronously, unlike apply, so the language is saved before an activity
        // reads it.
        app().getSharedPreferences("MyLanguagePref", 0).edit().putString("CurrentLanguage", "en_IN").commit();
        // These claims become the signed-in user's id, email, name and photo; the drawer later
        // shows the name, email and photo.
        String claims = "{\"sub\":\"u1\",\"email\":\"a@b.c\",\"name\":\"Ann\",\"picture\":\"" + photo + "\"}";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(LoginFlowTest.idToken(claims), null));
        Host.idle();
    }

    /** A red 30x20 PNG; returns its file:// URI. */
    static String png(TemporaryFolder tmp) throws Exception {
        // Each call creates p.png, so png too works once per test.
        File file = tmp.newFile("p.png");
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Later checks look for this image's 30-pixel width and its red colour in loaded views.
        return Uri.fromFile(file).toString();
    }

    /** Installs an app whose activity views the scheme; a browser may also offer the Custom Tabs service. */
    static void install(String pkg, String scheme, boolean customTabs) {
        // Registers the activity with a VIEW filter for the scheme, so intent resolution treats
        // the app as installed.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName activity = new ComponentName(pkg, pkg + ".View");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(activity, filter);
        // The service answering the Custom Tabs action is what CustomTabsResolver looks for after
        // finding a browser for http.
        if (customTabs) {
            ComponentName service = new ComponentName(pkg, pkg + ".Tabs");
            pm.addServiceIfNotPresent(service);
            pm.addIntentFilterForService(service, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        }
    }

    /** Clicks the shown view under root whose text or description holds the text. */
    static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Hidden views do not count, and exactly one shown view must match, so a label that
        // appears twice fails with the text as message.
        found.removeIf(v -> !v.isShown());
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
        Host.idle();
    }

    /** The activity's last started intent (taken off its list). */
    static Intent next(Activity activity) {
        // Each call takes the intent off Robolectric's list, so a later call does not see it
        // again; it returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view (a row, a button) and returns what its activity started. */
    static Intent tap(View view) {
        view.performClick();
        // The activity comes from the view's context, so the view must belong to an activity.
        return next((Activity) view.getContext());
    }

    /** Opens the drawer with the toolbar's button, taps the item and returns what it started. */
    static Intent drawer(Activity a, String item) {
        // The drawer's toggle is found by its content description; the item is then clicked inside
        // the navigation view.
        click(a.findViewById(R.id.toolbar), "Open navigation drawer");
        click(a.findViewById(R.id.nav_view), item);
        return next(a);
    }

    /** "<activity> <flags> [<extra.url>]" of a started intent. */
    static String opened(Intent intent) {
        // Keeps the class name after its last dot and prints the flags in decimal; for example a
        // WebViewActivity intent with no flags and a URL gives "WebViewActivity 0 " followed by
        // that URL.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getFlags()
                + (intent.hasExtra("extra.url") ? " " + intent.getStringExtra("extra.url") : "");
    }

    /** The intent's extras as sorted key=value pairs. */
    static String extras(Intent intent) {
        // A TreeSet sorts the pairs, so the result does not depend on the bundle's key order; the
        // intent must carry extras, which callers check first.
        TreeSet<String> pairs = new TreeSet<>();
        for (String key : intent.getExtras().keySet()) pairs.add(key + "=" + intent.getExtras().get(key));
        return String.join(",", pairs);
    }

    /** "<action> <data> <package> <toolbar colour>" of a Custom Tab intent. */
    static String tab(Intent intent) {
        // The toolbar colour is printed in hex, 0 when absent; an opaque #1E88E5 gives ff1e88e5.
        return intent.getAction() + " " + intent.getData() + " " + intent.getPackage() + " "
                + Integer.toHexString(intent.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0));
    }

    /** Lets images load until the condition holds (3 s at most); the clock moves so Picasso's batch delay passes. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 10 ms: the real sleep lets background loading go on while idleFor
        // advances the main looper so delayed callbacks run. It returns quietly on timeout,
        // leaving the caller's assertions to fail.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The centre colour of the image when its corner is clear (a round image), else 0. */
    static int roundCentre(Drawable d) {
        if (d == null) return 0;
        // A bitmap drawable is read as it is; any other drawable is first drawn into a 40x40
        // bitmap.
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        if (b == null) {
            b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, 40, 40);
            d.draw(new Canvas(b));
        }
        // A transparent top-left pixel means the image was cut to a circle, as IconTransform does;
        // the centre pixel is then returned, opaque red for the test PNG.
        return Color.alpha(b.getPixel(0, 0)) == 0 ? b.getPixel(b.getWidth() / 2, b.getHeight() / 2) : 0;
    }

    static Activity home() {
        // Each call starts a new home activity, which reads the language and database as they are
        // then.
        return Host.start(new Intent(app(), MainActivity.class)).get();
    }

    /**
     * Course b uses the markers noTitle, noDescription, noLessonCount and noIcon, whose views its
     * row hides; course a's title holds bold tags, which the row shows as plain "Web".
     */
    @Test
    public void homeListsCoursesHidesMarkedViewsAndShowsTheUserInTheDrawer() throws Exception {
        String png = png(tmp);
        given(tmp, png, "{'en_IN':{'Courses':{'a':{'title':'<b>Web</b>','description':'HTML','lessonCount':'3 Lessons',"
                + "'color':'#1E88E5','icon':'" + png + "'},'b':{'title':'noTitle','description':'noDescription',"
                + "'lessonCount':'noLessonCount','icon':'noIcon'}}}}");
        Activity a = home();
        ViewGroup list = a.findViewById(R.id.recyclerViewMain);
        // Two courses give two rows, the first for course a.
        assertEquals(2, list.getChildCount());
        View web = list.getChildAt(0), marked = list.getChildAt(1);
        assertEquals(asList("Web", "HTML", "3 Lessons"), Host.texts(web));
        // The row background takes the course colour with full alpha: #1E88E5 becomes 0xFF1E88E5.
        assertEquals(0xFF1E88E5, ((ColorDrawable) web.findViewById(R.id.lLayoutHome).getBackground()).getColor());
        for (int id : new int[]{R.id.title, R.id.description, R.id.lessonsCount, R.id.image_course_icon}) {
            assertEquals(View.GONE, marked.findViewById(id).getVisibility());
        }
        // The progress bar is hidden once the courses have arrived.
        assertEquals(View.GONE, a.findViewById(R.id.progressBarMain).getVisibility());
        // The marked row, recycled for a course that has every field, shows them all again.
        new CourseViewHolder(marked).bindToPost(new Lesson("Web", png, "HTML", null, "3 Lessons", null, null, null, null, null));
        for (int id : new int[]{R.id.title, R.id.description, R.id.lessonsCount, R.id.image_course_icon}) {
            assertEquals(View.VISIBLE, marked.findViewById(id).getVisibility());
        }

        click(a.findViewById(R.id.toolbar), "Open navigation drawer");
        assertTrue(Host.texts(a.findViewById(R.id.nav_view)).containsAll(asList("Ann", "a@b.c")));
        ImageView avatar = a.findViewById(R.id.navimageView), icon = web.findViewById(R.id.image_course_icon);
        // Waits for both images: the drawer avatar cut to a circle and the course icon.
        until(() -> roundCentre(avatar.getDrawable()) == Color.RED && icon.getDrawable() != null);
        assertEquals(Color.RED, roundCentre(avatar.getDrawable()));
        // The icon keeps the PNG's 30-pixel width; a circle crop would leave 20, the shorter side,
        // so list icons here are not cropped.
        assertEquals(30, icon.getDrawable().getIntrinsicWidth());

        // A language without courses: the list stays empty and the bar keeps turning.
        app().getSharedPreferences("MyLanguagePref", 0).edit().putString("CurrentLanguage", "te_IN").commit();
        // A new activity is started so that the language saved above is read.
        a = home();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.recyclerViewMain)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressBarMain).getVisibility());
    }

    /**
     * noOfTabs picks which tab titles go along: 1, 2 and 3 pass that many of tab1 to tab3, while 7
     * passes none. Course a also passes its title and colour, e without an id opens the course
     * screen with no extras, and f, whose id is Special, opens the contribute page.
     */
    @Test
    public void aTapOpensTheCourseWithTheTabsItsCountNamesOrTheContributePage() throws Exception {
        String tabs = "'tab1':'L','tab2':'P','tab3':'V'";
        given(tmp, "", "{'en_IN':{'Courses':{'a':{'id':'c1','title':'T','color':'#111111','noOfTabs':'1'," + tabs
                + "},'b':{'id':'c2','noOfTabs':'2'," + tabs + "},'c':{'id':'c3','noOfTabs':'3'," + tabs
                + "},'d':{'id':'c4','noOfTabs':'7'," + tabs + "},'e':{" + tabs + "},'f':{'id':'Special'}}}}");
        Activity a = home();
        String[] expected = {
                "course_color=#111111,course_id=c1,course_name=T,no_of_tabs=1,tab1=L",
                "course_id=c2,no_of_tabs=2,tab1=L,tab2=P",
                "course_id=c3,no_of_tabs=3,tab1=L,tab2=P,tab3=V",
                "course_id=c4,no_of_tabs=7",
                ""};
        ViewGroup list = a.findViewById(R.id.recyclerViewMain);
        for (int i = 0; i < expected.length; i++) {
            Intent intent = tap(list.getChildAt(i));
            assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
            // An intent without extras counts as the empty string.
            assertEquals(expected[i], intent.getExtras() == null ? "" : extras(intent));
        }
        // The sixth row opens WebViewActivity with no flags and the contribute page as extra.url.
        assertEquals("WebViewActivity 0 " + CONTRIBUTE, opened(tap(list.getChildAt(5))));
    }

    /**
     * The empty database gives no course rows; a browser offering Custom Tabs is installed first,
     * so Contribute opens a Custom Tab rather than WebViewActivity.
     */
    @Test
    public void drawerItemsAndTheButtonOpenLanguageChatContributeAndShare() throws Exception {
        given(tmp, "", "{}");
        install("com.browser", "http", true);
        Activity a = home();
        assertEquals("LanguageSelectionActivity 0", opened(drawer(a, "Change Language")));
        // Ask Doubts starts the chat screen in a new task; the floating button below does the
        // same.
        assertEquals("ConversationActivity " + Intent.FLAG_ACTIVITY_NEW_TASK, opened(drawer(a, "Ask Doubts")));
        // The app's primary colour in hex, matching what tab prints for the toolbar colour.
        String primary = Integer.toHexString(a.getColor(R.color.colorPrimary));
        // The Custom Tab targets the installed browser's package and uses the primary colour for
        // its toolbar.
        assertEquals("android.intent.action.VIEW " + CONTRIBUTE + " com.browser " + primary, tab(drawer(a, "Contribute")));
        Intent share = drawer(a, "Share");
        assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());
        // Share sends plain text ending with the app's store page.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=calretor.com"));

        assertEquals("ConversationActivity " + Intent.FLAG_ACTIVITY_NEW_TASK, opened(tap(a.findViewById(R.id.fabMain))));
    }
}
