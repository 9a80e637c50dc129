/*
 * Serves as the signed-in home screen: it sends users without a Firebase account to LoginActivity,
 * or else lists the courses stored under the saved language's Courses node. Each tapped course
 * opens CourseDetailActivity with its data passed as extras, except the entry with id "Special",
 * which opens a custom tab instead. onCreate links the user to the support chat, crash reports and
 * analytics, fills the drawer header with name, email and a rounded photo, and shows a progress
 * bar until the first rows arrive. The drawer menu routes to language selection, chat, contribute,
 * sign-out and share, and onDestroy releases the database adapter.
 */
package calretor.com.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.smooch.core.User;
import io.smooch.ui.ConversationActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import calretor.com.ChromeCustomtabs.CustomTabFallback;
import calretor.com.ChromeCustomtabs.CustomTabsLauncher;
import calretor.com.R;
import calretor.com.ViewHolder.CourseViewHolder;
import calretor.com.model.Lesson;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Read from preferences in onCreate; it is both the database root key and the LOCATION value
     * in select events.
     */
    public String currentLanguage;
    public ProgressBar progressBar;

    /**
     * Created only when a user is signed in, so it stays null on the redirect path.
     */
    private FirebaseRecyclerAdapter<Lesson, CourseViewHolder> adapter;
    public FirebaseAnalytics analytics;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user the layout is never set and nothing else in onCreate runs.
        if (user == null) {

            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            // Add new Flag to start new Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the login screen
            // does not return to an empty home.
            finish();

        } else {

            Log.d("FirebaseID", FirebaseInstanceId.getInstance().getId());
            // Copies the Firebase email and display name onto the chat SDK's current user so
            // support conversations carry them.
            User.getCurrentUser().setEmail(user.getEmail());
            User.getCurrentUser().setFirstName(user.getDisplayName());
            Map<String, Object> userCustomAttr = new HashMap<>();
            // Both keys get the same Locale object, the device default at this moment rather than
            // the saved app language.
            userCustomAttr.put("userLanguage", Locale.getDefault());
            userCustomAttr.put("customLanguageDigit", Locale.getDefault());
            User.getCurrentUser().addProperties(userCustomAttr);

            setContentView(R.layout.activity_main);
            progressBar = (ProgressBar) findViewById(R.id.progressBarMain);
            // Must come after setContentView, because showProgress looks the bar up in the
            // inflated layout.
            showProgress();
/**firebase recyclerView*/
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerViewMain);
            // Fixed size lets the list skip re-measuring itself when rows change.
            recyclerView.setHasFixedSize(true);
            setSupportActionBar(toolbar);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);


            // If no language was ever saved, currentLanguage is "No name defined", and that string
            // becomes the database key below.
            SharedPreferences sharedPreferences = getSharedPreferences("MyLanguagePref", MODE_PRIVATE);
            currentLanguage = sharedPreferences.getString("CurrentLanguage", "No name defined");

            // The identifier joins uid and language with no separator, for example uid "abc" and
            // "fr" give "abcfr", so each language a user picks shows up as a separate identity.
            Crashlytics.setUserIdentifier(user.getUid() + currentLanguage);
            Crashlytics.setUserEmail(user.getEmail());
            Crashlytics.setUserName(user.getDisplayName());

            Log.d("CurrentLanguage", currentLanguage);
/**Get Query based on Current Language */
            DatabaseReference sortedCoursesQuery = FirebaseDatabase.getInstance().getReference().child(currentLanguage).child("Courses");
            Log.d("DBref", String.valueOf(sortedCoursesQuery));


            // The adapter builds each Lesson from its database child and inflates item_home into a
            // CourseViewHolder for each one.
            adapter =
                    new FirebaseRecyclerAdapter<Lesson, CourseViewHolder>(Lesson.class, R.layout.item_home,
                            CourseViewHolder.class, sortedCoursesQuery) {
                        @Override
                        protected void populateViewHolder(CourseViewHolder viewHolder, Lesson lesson, final int position) {

                            bindViewHolder(viewHolder, lesson, position);


                        }

                        // A new click listener is attached on every bind, so a recycled holder
                        // always opens the lesson it is currently showing.
                        protected void bindViewHolder(CourseViewHolder viewHolder, final Lesson lesson, final int position) {

                            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The constant comes first in equals, so a lesson with a null
                                    // id falls through to the detail branch without throwing.
                                    if("Special".equals(lesson.getId())){

                                        Uri uri1 =Uri.parse("https://learning-platform.example/contribute.html");
                                        CustomTabsIntent.Builder intentBuilder =  new CustomTabsIntent.Builder();
                                        intentBuilder.setShowTitle(true);
                                        intentBuilder.setToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                                        intentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark));
                                        intentBuilder.setStartAnimations(MainActivity.this, R.anim.slide_in_right, R.anim.slide_out_left);
                                        intentBuilder.setExitAnimations(MainActivity.this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                        CustomTabsIntent customTabsIntent =  intentBuilder.build();
                                        // CustomTabFallback is passed so the link can still open
                                        // when a custom tab cannot be shown.
                                        CustomTabsLauncher.launch(MainActivity.this, customTabsIntent, uri1,  new CustomTabFallback());



                                    } else {
                                        Intent courseDetail = new Intent(MainActivity.this, CourseDetailActivity.class);

                                        // The switch forwards one tab extra per declared tab: "2"
                                        // puts no_of_tabs, tab1 and tab2; any value other than "1"
                                        // to "3" puts only no_of_tabs; a null count puts none of
                                        // these extras.
                                        if (lesson.getNoOfTabs() != null) {
                                            switch (lesson.getNoOfTabs()) {
                                                case "1":
                                                    courseDetail.putExtra("no_of_tabs", lesson.getNoOfTabs());
                                                    courseDetail.putExtra("tab1", lesson.getTab1());
                                                    break;
                                                case "2":
                                                    courseDetail.putExtra("no_of_tabs", lesson.getNoOfTabs());
                                                    courseDetail.putExtra("tab1", lesson.getTab1());
                                                    courseDetail.putExtra("tab2", lesson.getTab2());
                                                    break;
                                                case "3":
                                                    courseDetail.putExtra("no_of_tabs", lesson.getNoOfTabs());
                                                    courseDetail.putExtra("tab1", lesson.getTab1());
                                                    courseDetail.putExtra("tab2", lesson.getTab2());
                                                    courseDetail.putExtra("tab3", lesson.getTab3());
                                                    break;
                                                default:
                                                    courseDetail.putExtra("no_of_tabs", lesson.getNoOfTabs());
                                                    break;
                                            }
                                        }

                                        // Colour, title and id are each added only when present,
                                        // so CourseDetailActivity must cope with any of them
                                        // missing.
                                        if(lesson.getColor()!=null)
                                        {
                                            courseDetail.putExtra("course_color",lesson.getColor());
                                        }

                                        if(lesson.getTitle()!=null)
                                        {
                                            courseDetail.putExtra("course_name",lesson.getTitle());
                                        }

                                        if (lesson.getId() != null) {
                                            courseDetail.putExtra("course_id", lesson.getId());
                                        }

                                        // Event names join "Clicked" with the title; a null title
                                        // gives "Clickednull", since Java string concatenation
                                        // renders null as "null".
                                        AppEventsLogger.newLogger(MainActivity.this).logEvent("Clicked" + lesson.getTitle());
                                        Answers.getInstance().logCustom(new CustomEvent(
                                                "Clicked" + lesson.getTitle())
                                                .putCustomAttribute("Custom String", "MainActivity")
                                        );
                                        Bundle bundle = new Bundle();
                                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, lesson.getId());
                                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, lesson.getTitle());
                                        bundle.putString(FirebaseAnalytics.Param.LOCATION, currentLanguage);
                                        // Reports the selection to Firebase Analytics with id,
                                        // title and current language.
                                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                                        startActivity(courseDetail);
                                    }
                                }
                            });


                            // Binding the content comes after the listener is attached; both act
                            // on the same holder.
                            viewHolder.bindToPost(lesson);
                        }
                    };

            // The first batch of rows hides the progress bar; an empty Courses node inserts
            // nothing, so nothing here hides it in that case.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    hideProgress();
                }
            });

            recyclerView.setAdapter(adapter);
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fabMain);

            // With assertions off at runtime, as is usual on Android, a missing button fails at
            // the next line rather than here.
            assert fab != null;
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppEventsLogger.newLogger(MainActivity.this).logEvent("Fab_Doubts");
                    Answers.getInstance().logCustom(new CustomEvent("Fab_Doubts").putCustomAttribute("Custom String", "MainActivity"));
                    // Opens the support chat screen in a new task.
                    ConversationActivity.show(MainActivity.this, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            });
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            // syncState matches the toolbar's drawer icon to the drawer's current open or closed
            // state.
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // Index 0 is the first header view, which holds the email, name and avatar views.
            View navHeader = navigationView.getHeaderView(0);
            TextView navEmail = (TextView) navHeader.findViewById(R.id.navEmail);
            TextView navName = (TextView) navHeader.findViewById(R.id.navName);


            // Each header field is set only when Firebase has a value, so missing values leave the
            // layout's own text.
            if (user.getEmail() != null) {
                navEmail.setText(user.getEmail());
            }

            if (user.getDisplayName() != null) {
                navName.setText(user.getDisplayName());
            }

            if (user.getPhotoUrl() != null) {

                final ImageView avatarView = (ImageView) navHeader.findViewById(R.id.navimageView);

                // Loads with the application context, so the request is not tied to this activity.
                Picasso.with(getApplicationContext())
                        .load(user.getPhotoUrl())
                        .into(avatarView, new Callback() {
                            @Override
                            public void onSuccess() {

                                // The cast assumes Picasso set a BitmapDrawable on the view, which
                                // happens once the load succeeds.
                                Bitmap originalBitmap
                                        = ((BitmapDrawable) avatarView.getDrawable()).getBitmap();
                                RoundedBitmapDrawable roundDrawable
                                        = RoundedBitmapDrawableFactory.create(getResources(),
                                        originalBitmap);
                                roundDrawable.setAntiAlias(true);
                                // The radius is half of the larger side: a 200 by 160 bitmap gets
                                // 100, which makes a square bitmap a circle.
                                roundDrawable.setCornerRadius(Math.max(originalBitmap.getWidth(),
                                        originalBitmap.getHeight())
                                        / 2.0f);
                                avatarView.setImageDrawable(roundDrawable);

                            }

                            @Override
                            public void onError() {
                            }
                        });
            }
        }
    }


    /**
     * Looks the bar up again on every call and overwrites the field; the null check skips the
     * change when the layout has no such view.
     */
    public void showProgress() {
        progressBar = (ProgressBar) findViewById(R.id.progressBarMain);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        // Uses GONE rather than INVISIBLE, so the bar no longer takes any space in the layout.
        progressBar = (ProgressBar) findViewById(R.id.progressBarMain);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On the redirect path the adapter was never built; calling cleanup on null throws, and
        // the catch logs that instead of crashing.
        try {
            // cleanup detaches the adapter's database listeners so they stop delivering updates
            // once the screen is gone.
            adapter.cleanup();
        } catch (Exception e) {
            Log.wtf("mAdapter", e);
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The checks are separate ifs, but each menu id matches at most one of them.
        if (id == R.id.nav_change_language) {

            // The new screen opens on top of this one; MainActivity is not finished here.
            Intent languageMenu = new Intent(MainActivity.this, LanguageSelectionActivity.class);
            startActivity(languageMenu);

            AppEventsLogger.newLogger(this).logEvent("Nav_Change_Language");
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("Nav_Change_Language")
                    .putContentType("MainActivity"));
            Answers.getInstance().logCustom(new CustomEvent("Nav_Change_Language").putCustomAttribute("Custom String", "MainActivity"));
        }

        if (id == R.id.nav_doubts) {

            AppEventsLogger.newLogger(this).logEvent("Nav_Doubts");
            ConversationActivity.show(this, Intent.FLAG_ACTIVITY_NEW_TASK);
            // Logs the same "Fab_Doubts" event as the floating button, so chat opens from either
            // place are counted together.
            Answers.getInstance().logCustom(new CustomEvent("Fab_Doubts").putCustomAttribute("Custom String", "MainActivity"));
        }
        if (id == R.id.nav_contribute) {

            AppEventsLogger.newLogger(this).logEvent("Nav_Contribute");

            // Opens the same contribute page, with the same tab styling, as the "Special" course
            // entry.
            Uri uri2 =Uri.parse("https://learning-platform.example/contribute.html");
            CustomTabsIntent.Builder intentBuilder =  new CustomTabsIntent.Builder();
            intentBuilder.setShowTitle(true);
            intentBuilder.setToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
            intentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark));
            intentBuilder.setStartAnimations(MainActivity.this, R.anim.slide_in_right, R.anim.slide_out_left);
            intentBuilder.setExitAnimations(MainActivity.this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            CustomTabsIntent customTabsIntent =  intentBuilder.build();
            CustomTabsLauncher.launch(MainActivity.this, customTabsIntent, uri2,  new CustomTabFallback());
            Answers.getInstance().logCustom(new CustomEvent(
                    "Nav_Contribute")
                    .putCustomAttribute("Custom String", "MainActivity")
            );

        }
        // Signs out, then opens LoginActivity and finishes, so Back does not return here.
        if (id == R.id.nav_signout) {

            AppEventsLogger.newLogger(this).logEvent("Nav_Signout");
            FirebaseAuth.getInstance().signOut();
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            // This log still runs after finish, because finish only schedules the activity to
            // close.
            Answers.getInstance().logCustom(new CustomEvent(
                    "Nav_Signout")
                    .putCustomAttribute("Custom String", "MainActivity")
            );

        }
        if (id == R.id.nav_share) {

            AppEventsLogger.newLogger(this).logEvent("Nav_Share");
            Intent sendIntent = new Intent();
            // ACTION_SEND with text/plain lets the system show every app that accepts shared plain
            // text.
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Now Learn Web Development on your Mobile for free\n\nTry CodeHub - It is the best way to browse and learn development.  https://play.google.com/store/apps/details?id=calretor.com");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            Answers.getInstance().logCustom(new CustomEvent(
                    "Nav_Share")
                    .putCustomAttribute("Custom String", "MainActivity")
            );
        }

        // Returning true marks the tapped item as handled for every id, including ones no branch
        // above matches.
        return true;
    }
}
