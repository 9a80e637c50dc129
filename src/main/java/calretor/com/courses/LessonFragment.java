/*
 * Shows the lesson list of one course from the Firebase Realtime Database path
 * <language>/Course_Content/<courseId>/lessons, mapping each child to a Tile row and handling
 * taps. The view is inflated first so that setupRecyclerView and the progress helpers can find
 * views in it. A tap is always logged, then the tile's url either opens the language screen, opens
 * the Smooch conversation, or opens the url in a Custom Tab coloured by the tile itself. The
 * spinner is hidden by the adapter's onDataChanged hook or by the first insertion, and
 * onDestroyView releases the adapter.
 */
package calretor.com.courses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import calretor.com.ViewHolder.LessonViewHolder;
import calretor.com.model.Tile;
import calretor.com.ChromeCustomtabs.CustomTabsLauncher;
import calretor.com.ChromeCustomtabs.CustomTabFallback;

public class LessonFragment extends Fragment {

    /**
     * Inflated layout that setupRecyclerView and both progress helpers search for their views.
     */
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Null when the course id is missing, so onDestroyView only cleans up an adapter that was
     * built.
     */
    private FirebaseRecyclerAdapter<Tile, LessonViewHolder> adapter;
    public ProgressBar progressBar;
    public FirebaseAnalytics analytics;
    /**
     * Saved language, set in setupRecyclerView and used for the database path, event names and the
     * analytics bundle.
     */
    public String language;

    public LessonFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        analytics = FirebaseAnalytics.getInstance(getActivity());
        rootView = inflater.inflate(R.layout.fragment_course_detail, container, false);
        // Needs rootView assigned just above, because it and showProgress look views up inside it.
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
        // The spinner stays up until the first rows are inserted or the node has been read, or
        // for good when there is no course id.
        showProgress();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_web_tutorial);
        recyclerView.setHasFixedSize(true);

        //Vertical Layout Manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);


        // Requires arguments to have been set on the fragment; a missing key yields null and the
        // else branch below.
        String courseId = getArguments().getString("course_id");


        SharedPreferences languagePreferences = getActivity().getSharedPreferences(
                "MyLanguagePref", Context.MODE_PRIVATE);
       // When no language was saved the default text is used as the path segment, so the query
       // reads a node with that name.
       language = languagePreferences.getString("CurrentLanguage", "No name defined");


        if (courseId != null) {
            //Set up recycler view adapter
            DatabaseReference query = FirebaseDatabase.getInstance().getReference().child(language).child("Course_Content").child(courseId).child("lessons");
            // Each child becomes a Tile drawn with the item_row layout in a LessonViewHolder.
            adapter = new FirebaseRecyclerAdapter<Tile, LessonViewHolder>(Tile.class, R.layout.item_row,
                    LessonViewHolder.class, query) {
                @Override
                protected void populateViewHolder(LessonViewHolder viewHolder, Tile tile, int position) {

                    bindItem(viewHolder, tile, position);

                }

                // Called once the node has been read, so an empty node hides the spinner too.
                @Override
                protected void onDataChanged() {
                    hideProgress();
                }

                // Sets a fresh click listener on every bind so a recycled row never keeps the tile
                // it showed before.
                protected void bindItem(LessonViewHolder holder, final Tile tile, final int position) {

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logged for every tap before the switch, command rows included;
                            // position is the one captured when the row was bound, so locale en_US
                            // and position 3 give ClickedLessonItem;en_US;3.
                            AppEventsLogger.newLogger(LessonFragment.this.getActivity()).logEvent("ClickedLessonItem;" + Locale.getDefault() + ";" + position);
                            Answers.getInstance().logContentView(new ContentViewEvent()
                                    .putContentName("Clicked" + Locale.getDefault() + tile.getTitle())
                                    .putContentType("LessonFragment"));

                            // Reserved url values act as commands and any other value is treated
                            // as a web address; a null url makes the String switch throw
                            // NullPointerException.
                            switch (tile.getUrl()) {
                                case "changeLanguage":
                                    //Open Languages
                                    AppEventsLogger.newLogger(LessonFragment.this.getActivity()).logEvent("Content_ChangeLanguage");
                                    Intent languageActivityIntent = new Intent(LessonFragment.this.getActivity(), LanguageSelectionActivity.class);
                                    LessonFragment.this.getActivity().startActivity(languageActivityIntent);
                                    // Event name and attribute end with the language, e.g.
                                    // Content_ChangeLanguageen and LessonFragmenten for "en".
                                    Answers.getInstance().logCustom(new CustomEvent("Content_ChangeLanguage"+language)
                                            .putCustomAttribute("Custom String", "LessonFragment"+language));

                                    break;
                                case "askDoubts":
                                    AppEventsLogger.newLogger(LessonFragment.this.getActivity()).logEvent("Content_Ask_Doubts");
                                    ConversationActivity.show(LessonFragment.this.getActivity(), Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Answers.getInstance().logCustom(new CustomEvent("Content_Doubts"+language)
                                            .putCustomAttribute("Custom String", "LessonFragment"+language));
                                    break;
                                default:

                                    Uri webPage = Uri.parse(tile.getUrl());

                                    // Analytics
                                    Bundle bundle = new Bundle();
                                    // The bundle holds the tile id, title and url, the category
                                    // Lessons and the saved language as location.
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, tile.getId());
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, tile.getTitle());
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, tile.getUrl());
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Lessons");
                                    bundle.putString("location", language);

                                    analytics.logEvent("tutorial_begin", bundle);



                                    //Chrome Custom Tabs.
                                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                    builder.setShowTitle(true);
                                    // The toolbar colour comes from the tile, so the value must be
                                    // one Color.parseColor accepts, such as #RRGGBB; anything else
                                    // throws IllegalArgumentException before the tab opens.
                                    builder.setToolbarColor(Color.parseColor(tile.getCustomTabColor()));
                                    // The secondary toolbar still uses the app's dark primary
                                    // colour, and the animations match the other fragments.
                                    builder.setSecondaryToolbarColor(ContextCompat.getColor(LessonFragment.this.getActivity(), R.color.colorPrimaryDark));
                                    builder.setStartAnimations(LessonFragment.this.getActivity(), R.anim.slide_in_right, R.anim.slide_out_left);
                                    builder.setExitAnimations(LessonFragment.this.getActivity(), android.R.anim.slide_in_left,
                                            android.R.anim.slide_out_right);
                                    CustomTabsIntent customTabsIntent = builder.build();


                                    // CustomTabsLauncher receives the tab intent, the parsed page
                                    // and a CustomTabFallback and does the actual launch.
                                    CustomTabsLauncher.launch(LessonFragment.this.getActivity(), customTabsIntent, webPage,new CustomTabFallback());

                                    break;
                            }


                        }
                    });

                    // Binds the tile's data into the row after the listener is attached.
                    holder.bindToPost(tile);
                }
            };

            // Insertions are observed, so the spinner is hidden after the first batch arrives.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    hideProgress();
                }
            });
            // Only here does the list get an adapter; the else branch leaves the list empty.
            recyclerView.setAdapter(adapter);

        } else {
            // Without a course id no data is requested and the spinner stays visible; Crashlytics
            // gets the user's email and display name, or null when signed out, plus the language,
            // and a toast is shown.
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            Crashlytics.logException(new Exception("Something went wrong Course ID is NULL in Lessons "+(user != null ? user.getEmail() : null)+";"+ (user != null ? user.getDisplayName() : null)+";"+language));

            Toast.makeText(getActivity(), "Something went wrong :(", Toast.LENGTH_SHORT).show();

        }


    }

    public void showProgress() {
        // Looked up on each call; if the layout has no such view the field is null and nothing
        // changes.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarMain);
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // Both onDataChanged and each insertion call this, so it may run several times; hiding
        // again is harmless.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarMain);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

}
