/*
 * Tests the course screen, its three kinds of page and the web page under Robolectric, reusing
 * CatalogueTest's helpers. Before each test the database holds six courses: five point at the
 * content "web" with noOfTabs 1, 2, 3, 7 or none, and one has only a title. Each test opens a
 * course by tapping its row on a newly started home screen, then selects tabs, taps rows and
 * compares what was shown or started. In both the lesson and the explore lists the first row is a
 * web page, the second opens the language screen and the third the chat.
 */
package calretor.com;

import static calretor.com.CatalogueTest.click;
import static calretor.com.CatalogueTest.opened;
import static calretor.com.CatalogueTest.roundCentre;
import static calretor.com.CatalogueTest.tab;
import static calretor.com.CatalogueTest.tap;
import static calretor.com.CatalogueTest.until;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import calretor.com.Activities.CourseDetailActivity;

/** A course's screen (CourseDetailActivity), its three tabs and the web page, reached from the home list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseDetailTest {
    /**
     * A new folder per test, so given and png can each create their fixed file once.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs before every test, so each starts from the same courses, language and signed-in user
     * without a photo.
     */
    @Before
    public void database() throws Exception {
        String png = CatalogueTest.png(tmp);
        String tabs = "'tab1':'L','tab2':'P','tab3':'V'";
        // Every PNG in the text becomes the red image's URI; rows whose icon is "i" are expected
        // to show a number badge in their colour instead of an image.
        CatalogueTest.given(tmp, "", ("{'en_IN':{'Courses':{'a':{'id':'web','title':'Web','color':'#1E88E5','noOfTabs':'1',"
                + tabs + "},'b':{'id':'web','noOfTabs':'2'," + tabs + "},'c':{'id':'web','noOfTabs':'3'," + tabs
                + "},'d':{'id':'web','noOfTabs':'7'," + tabs + "},'e':{'id':'web'},'f':{'title':'Lost'}},"
                + "'Course_Content':{'web':{'lessons':{"
                + "'1':{'title':'Les','short_title':'Tags','icon':'i','color':'#E53935','url':'https://h.example/','customTabColor':'#E53935'},"
                + "'2':{'title':'Lang','icon':'PNG','url':'changeLanguage'},"
                + "'3':{'title':'Ask','icon':'i','color':'#00FF00','url':'askDoubts'}},"
                + "'explore':{'1':{'title':'Art','short_title':'Css','source':'src.example','icon':'PNG','url':'https://e.example/'},"
                + "'2':{'title':'Lang','url':'changeLanguage'},'3':{'title':'Ask','url':'askDoubts'}},"
                + "'videos':{'1':{'title':'Vid','short_title':'Intro','duration':'5:12','icon':'PNG','hero_img':'PNG','video_id':'abc'}}"
                + "}}}}").replace("PNG", png));
    }

    /** Taps the course in the home list's row and returns the course screen it opens. */
    static Activity course(int row) {
        // A new home screen each time, so the tapped row's intent comes from a freshly filled
        // list.
        Activity home = CatalogueTest.home();
        return Host.start(tap(((ViewGroup) home.findViewById(R.id.recyclerViewMain)).getChildAt(row))).get();
    }

    /** Selects the tab and returns the rows of the page shown. */
    static ViewGroup page(Activity a, String tab) {
        // Clicking the label switches the pager; the shown page is then found among its children.
        click(a.findViewById(R.id.tabs), tab);
        for (View v : children(a.findViewById(R.id.viewpager))) {
            // Only the current page is on screen, and each page's list has the id
            // recycler_web_tutorial.
            if (v.isShown()) return v.findViewById(R.id.recycler_web_tutorial);
        }
        // No page of the pager is on screen.
        throw new AssertionError("no page shown");
    }

    static List<View> children(View group) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) views.add(((ViewGroup) group).getChildAt(i));
        return views;
    }

    /** "<text> <colour>" that the drawable draws: the badge's number on its circle. */
    static String badge(Drawable d) {
        // Slot 0 gets the last text drawn and slot 1 the last circle's colour in hex; an array
        // lets the anonymous canvas write to them.
        String[] drawn = {"", ""};
        d.setBounds(0, 0, 40, 40);
        // The canvas records these calls instead of drawing them; lesson 1, for example, gives "1
        // ffe53935", its number on a circle of #E53935.
        d.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn[0] = text;
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn[1] = Integer.toHexString(paint.getColor());
            }
        });
        return drawn[0] + " " + drawn[1];
    }

    /**
     * Taps the rows: the web page opens in WebViewActivity, then, once a browser offering Custom Tabs
     * is installed, in a Custom Tab of the colour; the second row opens the language screen, the third the chat.
     */
    static void links(ViewGroup rows, String url, String colour) {
        // The first tap relies on no Custom Tabs browser being installed yet, so links must run
        // before any install in the test.
        assertEquals("WebViewActivity 0 " + url, opened(tap(rows.getChildAt(0))));
        // Installing the browser changes the result for the same row, which is tapped again below.
        CatalogueTest.install("com.browser", "http", true);
        assertEquals("android.intent.action.VIEW " + url + " com.browser " + colour, tab(tap(rows.getChildAt(0))));
        assertEquals("LanguageSelectionActivity 0", opened(tap(rows.getChildAt(1))));
        // The chat opens in a new task, as from the home screen.
        assertEquals("ConversationActivity " + Intent.FLAG_ACTIVITY_NEW_TASK, opened(tap(rows.getChildAt(2))));
    }

    /**
     * The "Any Doubts?" intro shows on the first opening of a course screen only; the second
     * opening no longer has it, and the Up button closes the screen.
     */
    @Test
    public void courseScreenHasTheCourseTitleAndColourShowsTheIntroOnceAndUpCloses() {
        Activity a = course(0);
        android.widget.Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertEquals("Web", toolbar.getTitle());
        // Toolbar and tabs both take the course colour #1E88E5 with full alpha.
        assertEquals(0xFF1E88E5, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(0xFF1E88E5, ((ColorDrawable) a.findViewById(R.id.tabs).getBackground()).getColor());
        List<String> texts = Host.texts(a.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(asList("Any Doubts?", "Feel free to leave us a message")));

        a = course(0);
        assertFalse(Host.texts(a.getWindow().getDecorView()).contains("Any Doubts?"));
        // android.R.id.home is the Up button in the toolbar.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    /**
     * Rows 0 to 2 show one, two and three tabs titled from tab1 to tab3; rows 3 (noOfTabs 7) and 4
     * (none) show the titles Lessons, Practice and Video. With two tabs the second page holds the
     * videos, with three the explore items come between lessons and videos.
     */
    @Test
    public void tabsAndTheirPagesFollowNoOfTabs() {
        String[][] expected = {{"L", "Les"}, {"L", "Les", "P", "Vid"}, {"L", "Les", "P", "Art", "V", "Vid"},
                {"Lessons", "Les", "Practice", "Art", "Video", "Vid"}, {"Lessons", "Les", "Practice", "Art", "Video", "Vid"}};
        for (int row = 0; row < expected.length; row++) {
            Activity a = course(row);
            List<String> shown = new ArrayList<>();
            for (View tab : children(a.findViewById(R.id.tabs))) {
                String title = ((android.widget.TextView) tab).getText().toString();
                shown.add(title);
                // Each title is followed by the first text of the first row on that tab's page.
                shown.add(Host.texts(page(a, title).getChildAt(0)).get(0));
            }
            assertEquals(asList(expected[row]), shown);
        }
    }

    @Test
    public void lessonRowsShowBadgesAndIconsAndOpenTheirLinks() throws Exception {
        // Row 4 is course e, with content "web" and the default three tabs.
        Activity a = course(4);
        ViewGroup rows = page(a, "Lessons");
        // The page's progress bar, a sibling of the list, is hidden once rows have arrived.
        assertEquals(View.GONE, ((View) rows.getParent()).findViewById(R.id.progressBarMain).getVisibility());
        assertEquals(asList("Les", "Tags"), Host.texts(rows.getChildAt(0)));
        assertEquals("1 ffe53935", badge(((ImageView) rows.getChildAt(0).findViewById(R.id.lesson_icon)).getDrawable()));
        assertEquals("3 ff00ff00", badge(((ImageView) rows.getChildAt(2).findViewById(R.id.lesson_icon)).getDrawable()));
        ImageView icon = rows.getChildAt(1).findViewById(R.id.lesson_icon);
        // Lesson 2's icon is the PNG; it keeps its 30-pixel width, so lesson icons are not cut to
        // a circle.
        until(() -> icon.getDrawable() != null);
        assertEquals(30, icon.getDrawable().getIntrinsicWidth());

        // The lesson's Custom Tab uses its customTabColor #E53935.
        links(rows, "https://h.example/", "ffe53935");
    }

    @Test
    public void practiceRowsShowSourceAndRoundIconAndOpenTheirLinks() throws Exception {
        Activity a = course(4);
        ViewGroup rows = page(a, "Practice");
        // An explore row shows its title, short title and source.
        assertEquals(asList("Art", "Css", "src.example"), Host.texts(rows.getChildAt(0)));
        ImageView icon = rows.getChildAt(0).findViewById(R.id.lesson_icon);
        // Unlike lesson icons, explore icons come out round.
        until(() -> roundCentre(icon.getDrawable()) == Color.RED);
        assertEquals(Color.RED, roundCentre(icon.getDrawable()));

        // The explore item has no customTabColor in the data, and its tab takes the app's primary
        // colour.
        links(rows, "https://e.example/", Integer.toHexString(a.getColor(R.color.colorPrimary)));
    }

    @Test
    public void videoRowsShowDurationIconAndHeroAndOpenYouTubeOrTheWatchPage() throws Exception {
        Activity a = course(4);
        View row = page(a, "Video").getChildAt(0);
        assertEquals(asList("Vid", "Intro", "5:12"), Host.texts(row));
        ImageView icon = row.findViewById(R.id.lesson_icon), hero = row.findViewById(R.id.image_hero1);
        // Waits for the round icon and the hero image together.
        until(() -> roundCentre(icon.getDrawable()) == Color.RED && hero.getDrawable() != null);
        assertEquals(Color.RED, roundCentre(icon.getDrawable()));
        // The hero image keeps the full 30-pixel width, unlike the round icon.
        assertEquals(30, hero.getDrawable().getIntrinsicWidth());

        // With checkActivities on, starting an intent that no installed app handles fails, so each
        // tap must choose an intent that resolves.
        shadowOf(a.getApplication()).checkActivities(true);
        // With only an http browser installed, the row opens the video's watch page on the web.
        CatalogueTest.install("com.browser", "http", false);
        assertEquals("http://www.youtube.com/watch?v=abc", tap(row).getDataString());
        // Once an app handles vnd.youtube, the row opens video_id abc there instead.
        CatalogueTest.install("com.youtube", "vnd.youtube", false);
        assertEquals("vnd.youtube:abc", tap(row).getDataString());
    }

    @Test
    public void webPageLoadsWithItsBarBackWalksHistoryAndUpCloses() {
        Activity a = course(4);
        Intent intent = tap(page(a, "Lessons").getChildAt(0));
        // Starts the web screen from the intent the lesson row produced.
        Activity web = Host.start(intent).get();
        WebView view = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(view);
        ProgressBar bar = web.findViewById(R.id.progressBar);
        // The screen's title shows the page address it loads.
        assertEquals("https://h.example/", web.getTitle());
        assertEquals("https://h.example/", shadow.getLastLoadedUrl());
        // The test plays the page engine's part: load start, progress, finish, history.
        shadow.getWebViewClient().onPageStarted(view, "https://h.example/", null);
        shadow.getWebChromeClient().onProgressChanged(view, 40);
        // While loading, the bar is visible and shows the reported progress.
        assertEquals(View.VISIBLE + " 40", bar.getVisibility() + " " + bar.getProgress());
        shadow.getWebViewClient().onPageFinished(view, "https://h.example/");
        shadow.pushEntryToHistory("https://h.example/");
        // Finishing the load hides the bar.
        assertEquals(View.GONE, bar.getVisibility());

        // Returning true means the activity loads the link in the same view itself; getUrl then
        // reports the new page.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://h.example/2"));
        assertEquals("https://h.example/2", view.getUrl());
        shadow.pushEntryToHistory("https://h.example/2");
        // The first Back goes back in page history and keeps the screen; the second, with no
        // history left, finishes it.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("https://h.example/", view.getUrl());
        assertFalse(web.isFinishing());
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());

        // A new instance checks that Up also closes the web screen.
        web = Host.start(intent).get();
        shadowOf(web).clickMenuItem(android.R.id.home);
        assertTrue(web.isFinishing());
    }

    @Test
    public void aClosedCourseScreenTakesNoRowsThatArriveAfterIt() {
        // Row 4 is course e, which shows three pages.
        Intent intent = tap(((ViewGroup) CatalogueTest.home().findViewById(R.id.recyclerViewMain)).getChildAt(4));
        // Built with a controller so the screen can be destroyed while its rows are still pending.
        ActivityController<CourseDetailActivity> screen = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        ViewPager pager = screen.get().findViewById(R.id.viewpager);
        // Selecting pages 1 and 2 creates them, so they start waiting for their rows.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        // Destroying before idling makes the rows arrive only after the screen is gone.
        screen.destroy();
        Host.idle();
        // The first page filled during setup; the other two were still waiting for their rows.
        for (View page : children(pager).subList(1, 3)) {
            assertEquals(0, ((ViewGroup) page.findViewById(R.id.recycler_web_tutorial)).getChildCount());
        }
    }

    @Test
    public void aTabWithoutCourseIdSaysSomethingWentWrongAndReportsIt() {
        // Row 5 is the course with a title but no id.
        Activity a = course(5);
        page(a, "Practice");
        page(a, "Video");
        // Opening the screen shows the Lessons page, and selecting Practice and Video adds two
        // more: one toast for each, with the same message.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Something went wrong :(", ShadowToast.getTextOfLatestToast());
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            // The text after "NULL in " names the tab and then the user's email, name and
            // language, joined by semicolons.
            if (item.msg.contains("Course ID is NULL")) reports.add(item.msg.replaceAll(".*NULL in ", ""));
        }
        assertEquals(asList("Lessons a@b.c;Ann;en_IN", "Explore a@b.c;Ann;en_IN", "Videos a@b.c;Ann;en_IN"), reports);
    }
}
