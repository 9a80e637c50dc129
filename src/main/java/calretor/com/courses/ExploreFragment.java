/*
 * Shows the explore list of one course, read live from the Firebase Realtime Database under
 * <language>/Course_Content/<courseId>/explore, and turns a tap on a row into one of three
 * actions. onCreateView inflates the layout, gets the analytics instance and then builds the list,
 * so rootView exists before setupRecyclerView and the progress helpers run. The course id comes
 * from the fragment arguments and the language from a saved preference, and together they fix the
 * database path. A FirebaseRecyclerAdapter maps each child to an Article and binds it, while its
 * onDataChanged hook and an insert observer hide the spinner. onDestroyView detaches the adapter
 * when the view goes away.
 */
package calretor.com.courses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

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

import io.smooch.ui.ConversationActivity;

import java.util.Locale;

import calretor.com.R;
import calretor.com.Activities.LanguageSelectionActivity;
import calretor.com.ViewHolder.ExploreViewHolder;
import calretor.com.model.Article;
import calretor.com.ChromeCustomtabs.CustomTabsLauncher;
import calretor.com.ChromeCustomtabs.CustomTabFallback;

public class ExploreFragment extends Fragment {

    /**
     * Inflated layout; setupRecyclerView, showProgress and hideProgress all look their views up
     * inside it.
     */
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Stays null when no course id is given, which is why onDestroyView checks it before calling
     * cleanup.
     */
    private FirebaseRecyclerAdapter<Article, ExploreViewHolder> adapter;
    /**
     * Looked up again on each show or hide call rather than cached once.
     */
    public ProgressBar progressBar;
    public FirebaseAnalytics analytics;
    /**
     * Saved language preference, read in setupRecyclerView; it is the first segment of the
     * database path and is appended to the custom event names.
     */
    public String language;

    public ExploreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        rootView = inflater.inflate(R.layout.fragment_course_detail, container, false);
        // getActivity() is used throughout as the fragment's context; its code is not shown here.
        analytics = FirebaseAnalytics.getInstance(getActivity());
        // Runs after rootView is assigned, since this method and the progress helpers search
        // inside rootView.
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter's database listener along with the view it fills.
        if (adapter != null) {
            adapter.cleanup();
        }
    }

    private void setupRecyclerView() {

        // The spinner is shown before any data is requested and is hidden once the adapter
        // reports inserted rows or has read the node.
        showProgress();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_web_tutorial);
        recyclerView.setHasFixedSize(true);

        //Vertical Layout Manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The fragment must be created with an arguments Bundle, or getArguments() returns null
        // and this line throws; a Bundle without the key gives null and takes the else branch
        // below.
        String courseId = getArguments().getString("course_id");

        //Set language

        SharedPreferences languagePreferences = getActivity().getSharedPreferences(
                "MyLanguagePref", Context.MODE_PRIVATE);
        // With no saved choice the default text itself becomes the first path segment, so the
        // query reads a node of that name.
        language = languagePreferences.getString("CurrentLanguage", "No name defined");

        if (courseId != null) {
            //Set up recycler view adapter
            DatabaseReference query = FirebaseDatabase.getInstance().getReference().child(language).child("Course_Content").child(courseId).child("explore");
            // Each child is converted to an Article and shown with the item_explore_row layout
            // inside an ExploreViewHolder.
            adapter = new FirebaseRecyclerAdapter<Article, ExploreViewHolder>(Article.class, R.layout.item_explore_row,
                    ExploreViewHolder.class, query) {
                @Override
                protected void populateViewHolder(ExploreViewHolder viewHolder, Article article, int position) {

                    bindItem(viewHolder, article, position);

                }

                // Called once the node has been read, so an empty node hides the spinner too.
                @Override
                protected void onDataChanged() {
                    hideProgress();
                }

                // A new click listener is set on every bind, replacing the one left on a recycled
                // row, so a tap always acts on the article the row now shows.
                protected void bindItem(ExploreViewHolder holder, final Article article, final int position) {

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The url field doubles as a command: two reserved values open app
                            // screens and anything else is opened as a web page. Switching on a
                            // null String throws NullPointerException, so every article needs a
                            // url.
                            switch (article.getUrl()) {
                                case "changeLanguage":
                                    //Open Languages
                                    AppEventsLogger.newLogger(ExploreFragment.this.getActivity()).logEvent("Content_ChangeLanguage");
                                    Intent languageActivityIntent = new Intent(ExploreFragment.this.getActivity(), LanguageSelectionActivity.class);
                                    ExploreFragment.this.getActivity().startActivity(languageActivityIntent);
                                    // Example: with language "en" the event is named
                                    // Content_ChangeLanguageen and its attribute value is
                                    // ExploreFragmenten.
                                    Answers.getInstance().logCustom(new CustomEvent("Content_ChangeLanguage"+language)
                                            .putCustomAttribute("Custom String", "ExploreFragment"+language));

                                    break;
                                case "askDoubts":
                                    AppEventsLogger.newLogger(ExploreFragment.this.getActivity()).logEvent("Content_Ask_Doubts");
                                    // Opens the Smooch conversation screen with the new-task flag.
                                    ConversationActivity.show(ExploreFragment.this.getActivity(), Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Answers.getInstance().logCustom(new CustomEvent("Content_Doubts"+language)
                                            .putCustomAttribute("Custom String", "ExploreFragment"+language));

                                    break;
                                default:
                                    Uri webPage = Uri.parse(article.getUrl());
                                    AppEventsLogger.newLogger(ExploreFragment.this.getActivity()).logEvent("ClickedExploreItem;");

                                    Answers.getInstance().logContentView(new ContentViewEvent()
                                            .putContentName("Clicked" + Locale.getDefault() + article.getTitle())
                                            .putContentType("ExploreFragment"));


                                    // Analytics
                                    Bundle bundle = new Bundle();
                                    // The Firebase event carries the article id, title and url,
                                    // the fixed category Explore and the saved language under the
                                    // key location.
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, article.getId());
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, article.getTitle());
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, article.getUrl());
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Explore");
                                    bundle.putString("location", language);

                                    analytics.logEvent("tutorial_begin", bundle);
                                    //Chrome Custom Tabs.
                                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                    builder.setShowTitle(true);
                                    builder.setToolbarColor(ContextCompat.getColor(ExploreFragment.this.getActivity(), R.color.colorPrimary));
                                    builder.setSecondaryToolbarColor(ContextCompat.getColor(ExploreFragment.this.getActivity(), R.color.colorPrimaryDark));
                                    builder.setStartAnimations(ExploreFragment.this.getActivity(), R.anim.slide_in_right, R.anim.slide_out_left);
                                    builder.setExitAnimations(ExploreFragment.this.getActivity(), android.R.anim.slide_in_left,
                                            android.R.anim.slide_out_right);
                                    CustomTabsIntent customTabsIntent = builder.build();


                                    // Hands the built intent, the parsed page and a
                                    // CustomTabFallback to CustomTabsLauncher, which performs the
                                    // launch.
                                    CustomTabsLauncher.launch(ExploreFragment.this.getActivity(), customTabsIntent, webPage,new CustomTabFallback());
                                    break;
                            }
                        }
                    });


                    // Fills the row's views from the article once the listener is in place.
                    holder.bindToPost(article);
                }
            };

            // Insertions hide the spinner; an empty node hides it through onDataChanged.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    hideProgress();
                }
            });

            // Attaching the adapter is what makes the rows appear; the else branch attaches none,
            // so the list stays empty there.
            recyclerView.setAdapter(adapter);

        } else {
            // Without a course id no adapter is built and the spinner shown earlier is never
            // hidden; the failure is reported to Crashlytics with the current user's email and
            // display name, or null when nobody is signed in, then a short toast is shown.
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            Crashlytics.logException(new Exception("Something went wrong Course ID is NULL in Explore "+(user != null ? user.getEmail() : null)+";"+ (user != null ? user.getDisplayName() : null)+";"+language));

            Toast.makeText(getActivity(), "Something went wrong :(", Toast.LENGTH_SHORT).show();

        }

    }

    public void showProgress() {
        // Searched for on every call; a layout without this id leaves the field null and the call
        // does nothing.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarMain);
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // May run more than once per load, from onDataChanged and from each insertion; setting
        // GONE again changes nothing.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarMain);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

}
