/*
 * Shows the video list of one course from the Firebase Realtime Database path
 * <language>/Course_Content/<courseId>/videos and plays a video when its row is tapped.
 * onCreateView inflates the layout before setupRecyclerView, which reads the course id from the
 * arguments and the language from preferences to build the query. Every tap is logged to three
 * analytics services, then the YouTube app is tried first and the YouTube website second. The
 * adapter's onDataChanged hook and an insert observer hide the spinner, and onDestroyView releases
 * the adapter.
 */
package calretor.com.courses;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.facebook.appevents.AppEventsLogger;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Locale;

import calretor.com.R;
import calretor.com.ViewHolder.VideoViewHolder;
import calretor.com.model.Video;

public class VideoFragment extends Fragment {

    /**
     * Inflated layout; every view lookup in this class goes through it.
     */
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Left null when the course id is missing, hence the null check in onDestroyView.
     */
    private FirebaseRecyclerAdapter<Video, VideoViewHolder> adapter;
    public ProgressBar progressBar;
    public FirebaseAnalytics analytics;
    /**
     * Saved language, used for the database path and in the logged events.
     */
    public String language;

    public VideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        rootView = inflater.inflate(R.layout.fragment_course_detail, container, false);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        // Must follow the inflation above, since setupRecyclerView searches rootView.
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
        // Shown first; it is hidden by onDataChanged or an insertion, and stays visible for good
        // when the course id is missing.
        showProgress();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_web_tutorial);
        recyclerView.setHasFixedSize(true);

        //Vertical Layout Manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Arguments must have been set on the fragment; a missing key gives null and the else
        // branch.
        String courseId = getArguments().getString("course_id");

        SharedPreferences languagePreferences = getActivity().getSharedPreferences(
                "MyLanguagePref", Context.MODE_PRIVATE);
        // With no saved language the default text becomes the first path segment.
        language = languagePreferences.getString("CurrentLanguage", "No name defined");

        if (courseId != null) {
            //Set up recycler view adapter
            DatabaseReference query = FirebaseDatabase.getInstance().getReference().child(language).child("Course_Content").child(courseId).child("videos");
            // Each child is converted to a Video and drawn with the item_video_row layout in a
            // VideoViewHolder.
            adapter = new FirebaseRecyclerAdapter<Video, VideoViewHolder>(Video.class, R.layout.item_video_row,
                    VideoViewHolder.class, query) {
                @Override
                protected void populateViewHolder(VideoViewHolder viewHolder, Video video, int position) {

                    bindItem(viewHolder, video, position);

                }

                // Called once the node has been read, so an empty node hides the spinner too.
                @Override
                protected void onDataChanged() {
                    hideProgress();
                }

                // The listener is replaced on every bind so a recycled row plays the video it now
                // shows; unlike the other lists, every tap opens a video, with no reserved url
                // values.
                protected void bindItem(VideoViewHolder holder, final Video video, final int position) {

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The event name uses the saved language and the bound position, e.g.
                            // ClickedVideoItem;en;2.
                            AppEventsLogger.newLogger(VideoFragment.this.getActivity()).logEvent("ClickedVideoItem;" + language + ";" + position);
                            Answers.getInstance().logContentView(new ContentViewEvent()
                                    .putContentName("Clicked" + Locale.getDefault() + video.getTitle())
                                    .putContentType("VideoFragment"));

                            // The bundle holds the video id, title and url, the category Video and
                            // the saved language as location.
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, video.getId());
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, video.getTitle());
                            bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, video.getUrl());
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Video");
                            bundle.putString("location", language);

                            analytics.logEvent("tutorial_begin", bundle);

                            //  Start YouTube App
                            try {

                                // The vnd.youtube scheme targets an installed app that handles it;
                                // video id abc gives vnd.youtube:abc. If no activity handles it,
                                // startActivity throws ActivityNotFoundException and the catch
                                // opens the website instead.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + video.getVideo_id()));
                                VideoFragment.this.startActivity(intent);

                            } catch (ActivityNotFoundException ex) {

                                //  Start Youtube Website
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("http://www.youtube.com/watch?v=" + video.getVideo_id()));
                                VideoFragment.this.startActivity(intent);
                            }


                        }
                    });


                    // Fills the row from the video once the listener is set.
                    holder.bindToPost(video);
                }
            };

            // Inserted ranges hide the spinner; an empty video list hides it through onDataChanged.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    hideProgress();
                }
            });
            // The list only gets rows once this adapter is attached; the else branch attaches
            // nothing.
            recyclerView.setAdapter(adapter);

        } else {
            // Without a course id Crashlytics gets the user's email and display name, or null when
            // signed out, plus the language, and a toast is shown.
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            Crashlytics.logException(new Exception("Something went wrong Course ID is NULL in Videos "+(user != null ? user.getEmail() : null)+";"+ (user != null ? user.getDisplayName() : null)+";"+language));

            Toast.makeText(getActivity(), "Something went wrong :(", Toast.LENGTH_SHORT).show();

        }

    }

    public void showProgress() {
        // Looked up on every call; a layout without this id makes the call do nothing.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarMain);
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // Can run several times per load, from onDataChanged and from insertions, which is
        // harmless.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarMain);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

}
