/*
 * Shows one course as a row of swipeable tabs. onCreate reads the course name, colour, id and tab
 * setup from the launching Intent. It builds the ViewPager through setupViewPager and
 * TabPagerAdapter, which give every fragment the course name and id as arguments, and then binds
 * the TabLayout to the pager. Selecting a tab moves the pager and reports the tab to three
 * analytics services, and the floating button opens a Smooch conversation. A spotlight intro on
 * that button appears only while the "Showed" entry in the "ShowIntroPref" preferences is absent
 * or "no"; showIntro writes "yes" before showing it.
 */
package calretor.com.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wooplr.spotlight.SpotlightView;

import io.smooch.ui.ConversationActivity;

import java.util.ArrayList;
import java.util.List;

import calretor.com.R;
import calretor.com.courses.ExploreFragment;
import calretor.com.courses.LessonFragment;
import calretor.com.courses.VideoFragment;

public class CourseDetailActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private String courseName;
    private String courseColor;
    public FirebaseAnalytics analytics;

    private String courseId;

    /**
     * Tab setup taken from the Intent. tabCount is a string such as "1", "2" or "3", and tab1Title
     * to tab3Title are the titles for those layouts. Any of them is null when the caller leaves
     * out the extra.
     */
    private String tabCount;
    private String tab1Title;
    private String tab2Title;
    private String tab3Title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        analytics = FirebaseAnalytics.getInstance(this);

        // Every extra is read before super.onCreate runs, so these fields are already set while
        // BaseActivity's onCreate executes.
        courseColor = this.getIntent().getStringExtra("course_color");
        courseName = this.getIntent().getStringExtra("course_name");
        courseId = this.getIntent().getStringExtra("course_id");

        tabCount = this.getIntent().getStringExtra("no_of_tabs");
        tab1Title = this.getIntent().getStringExtra("tab1");
        tab2Title = this.getIntent().getStringExtra("tab2");
        tab3Title = this.getIntent().getStringExtra("tab3");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coursedetail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(courseName);
        // Only a missing colour is guarded here. Color.parseColor throws IllegalArgumentException
        // on a string it cannot parse, so the extra must be a valid colour string such as one
        // starting with #.
        if(courseColor != null) {
            toolbar.setBackgroundColor(Color.parseColor(courseColor));
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Let the window draw the system bar backgrounds
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Clear FLAG_TRANSLUCENT_STATUS flag
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Set the status bar color
            getWindow().setStatusBarColor(
                    Color.parseColor("#2962FF")
            );
        }



        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be attached before setupWithViewPager below. The TabLayout creates one
        // tab per page and takes each tab's text from the adapter's getPageTitle.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        if(courseColor != null) {
            tabLayout.setBackgroundColor(Color.parseColor(courseColor));
        }
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        tabLayout.setupWithViewPager(viewPager);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fabCourseDetail);

        assert fab != null;
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ConversationActivity.show(CourseDetailActivity.this, Intent.FLAG_ACTIVITY_NEW_TASK);

            }
        });



        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // This listener is set after setupWithViewPager, so it moves the pager itself
                // rather than relying on the listener that call installed.
                viewPager.setCurrentItem(tab.getPosition());

                // Each case sends the tab to Facebook app events, Crashlytics Answers and Firebase
                // Analytics. For example, position 1 in a course named "Algebra" logs
                // "Tab2Algebra" to the first two and logs "view_item_list" with item_category
                // "TAB2" to Firebase. Positions above 2 cannot occur, because setupViewPager adds
                // at most three pages.
                switch (tab.getPosition()){
                    case 0:
                        AppEventsLogger.newLogger(CourseDetailActivity.this).logEvent("Tab1"+courseName);
                        Answers.getInstance().logCustom(new CustomEvent("Tab1"+courseName)
                                .putCustomAttribute("Custom String","CourseDetailActivity"));

                        Bundle bundletab1 = new Bundle();
                        bundletab1.putString("item_category", "TAB1");

                        analytics.logEvent("view_item_list", bundletab1);
                        Log.e("TAG", "TAB1");
                        break;
                    case 1:
                        AppEventsLogger.newLogger(CourseDetailActivity.this).logEvent("Tab2"+courseName);
                        Answers.getInstance().logCustom(new CustomEvent("Tab2"+courseName)
                                .putCustomAttribute("Custom String","CourseDetailActivity"));
                        Bundle bundletab2 = new Bundle();
                        bundletab2.putString("item_category", "TAB2");

                        analytics.logEvent("view_item_list", bundletab2);
                        Log.e("TAG", "TAB2");
                        break;
                    case 2:
                        AppEventsLogger.newLogger(CourseDetailActivity.this).logEvent("Tab3"+courseName);
                        Answers.getInstance().logCustom(new CustomEvent("Tab3"+courseName)
                                .putCustomAttribute("Custom String","CourseDetailActivity"));
                        Bundle bundletab3 = new Bundle();
                        bundletab3.putString("item_category", "TAB3");

                        analytics.logEvent("view_item_list", bundletab3);
                        Log.e("TAG", "TAB3");
                        break;
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The flag is compared as a string. A fresh install has no entry, so the default "no"
        // shows the intro once; after showIntro stores "yes", it is skipped on every later course
        // screen.
        SharedPreferences sharedPref = getSharedPreferences("ShowIntroPref", MODE_PRIVATE);
        String showIntro = sharedPref.getString("Showed", "no");
        Log.d("showIntro",showIntro);
        if(showIntro.equals("no")){
            showIntro(fab,"fab_intro");
        }

    }

    /**
     * Chooses the pages from tabCount. "1" gives Lesson only, "2" gives Lesson and Video, and "3"
     * gives Lesson, Explore and Video, each titled from the matching tab title extra. A null
     * tabCount or any other value falls back to all three pages with fixed titles.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The null branch is needed because a switch on a null String throws NullPointerException.
        if(tabCount != null){
            switch (tabCount){
                case "1":
                    // Titles come straight from the extras, so a missing tab title reaches
                    // getPageTitle as null.
                    adapter.addFragment(new LessonFragment(),tab1Title);
                    break;
                case "2":
                    adapter.addFragment(new LessonFragment(),tab1Title);
                    adapter.addFragment(new VideoFragment(),tab2Title);
                    break;
                case "3":
                    adapter.addFragment(new LessonFragment(),tab1Title);
                    adapter.addFragment(new ExploreFragment(),tab2Title);
                    adapter.addFragment(new VideoFragment(),tab3Title);
                    break;
                default:
                    adapter.addFragment(new LessonFragment(),"Lessons");
                    adapter.addFragment(new ExploreFragment(),"Practice");
                    adapter.addFragment(new VideoFragment(),"Video");
                    break;
            }

        }
        else {

            adapter.addFragment(new LessonFragment(),"Lessons");
            adapter.addFragment(new ExploreFragment(),"Practice");
            adapter.addFragment(new VideoFragment(),"Video");

        }

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles as two parallel lists indexed by page position. addFragment
     * appends to both, so they always have the same size and getPageTitle(i) belongs to
     * getItem(i).
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // These 2 methods are required by PagerAdapter to function properly.
        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupViewPager. FragmentPagerAdapter asks for it only
            // when the FragmentManager has no fragment for that position yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        // This method will be invoked when we need to add a fragment.
        // We can call this method from outside.
        public void addFragment(Fragment fragment, String title) {

            // The arguments are read from the outer activity's fields at the moment of the call,
            // so courseName and courseId must already be set, as onCreate does before
            // setupViewPager. setArguments runs on the new fragment before the pager ever adds it.
            Bundle extras = new Bundle();


            extras.putString("course_name", courseName);
            extras.putString("course_id", courseId);
            fragment.setArguments(extras);
            fragments.add(fragment);
            titles.add(title);
        }

        // The PagerAdapter will call this method to get the title for each fragment.
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow finishes this screen, returning to whatever activity is below
            // it in the back stack rather than to a declared parent.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showIntro(View view, String featureId){
        // The flag is saved before the spotlight appears, so the intro counts as seen even if the
        // user leaves without dismissing it. apply updates the in-memory value at once and writes
        // it to disk in the background.
        SharedPreferences sharedPref = getSharedPreferences("ShowIntroPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Showed","yes");
        editor.apply();

        Answers.getInstance().logCustom(new CustomEvent("ShowedInro")
                .putCustomAttribute("Custom String","CourseDetailActivity"));

        // Builds the overlay around the given view, with featureId passed as the library's usage
        // id; a touch or the back key dismisses it.
        new SpotlightView.Builder(this)
                .introAnimationDuration(400)
                .enableRevalAnimation(true)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(32)
                .headingTvText("Any Doubts?")
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText("Feel free to leave us a message")
                .maskColor(Color.parseColor("#dc000000"))
                .target(view)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(featureId)
                .show();
    }

}
