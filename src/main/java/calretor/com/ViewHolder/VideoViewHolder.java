/*
 * Holds the views of one video card in a RecyclerView and fills them from a Video. The title,
 * short title and duration are set as HTML text. A small icon is downloaded by Picasso through
 * IconTransform, and a hero image is downloaded without a transform.
 */
package calretor.com.ViewHolder;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import calretor.com.R;
import calretor.com.locale.IconTransform;
import calretor.com.model.Video;

@Keep
public class VideoViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView videoIconView;
    public TextView short_title;
    public TextView duration;
    public ImageView hero_img;
    Context context;


    public VideoViewHolder(@NonNull View itemView) {

        super(itemView);

        title = (TextView) itemView.findViewById(R.id.cardTitle);
        videoIconView = (ImageView) itemView.findViewById(R.id.lesson_icon);
        short_title = (TextView) itemView.findViewById(R.id.text_title);
        duration = (TextView) itemView.findViewById(R.id.text_time);
        hero_img = (ImageView) itemView.findViewById(R.id.image_hero1);


    }

    public void bindToPost(Video video){

        // Null text fields are skipped rather than cleared, so a recycled holder keeps the
        // previous video's text in them.
        if ( video.getTitle() != null)
        {
            title.setText(Html.fromHtml( video.getTitle()));
        }
        if ( video.getShort_title() != null)
        {
            short_title.setText(Html.fromHtml( video.getShort_title()));
        }
        if ( video.getDuration() != null)
        {
            duration.setText(Html.fromHtml( video.getDuration()));
        }

        // Picasso loads both images asynchronously, and each into() on a view replaces any request
        // still pending for the video bound there before.
        if ( video.getIcon() != null)
           //download img and set to imageView icon
                Picasso.with(itemView.getContext())
                        .load( video.getIcon())
                        .transform(new IconTransform())
                        .into(videoIconView);
        else
            Picasso.with(itemView.getContext()).load((String) null).into(videoIconView);

        // Loading null clears the hero image and cancels its pending request, so a video without
        // one shows no stale picture.
        if ( video.getHero_img() != null)
            //download img and set to imageView icon
            Picasso.with(itemView.getContext())
                        .load(video.getHero_img())
                        .into(hero_img);
        else
            Picasso.with(itemView.getContext()).load((String) null).into(hero_img);

    }
}
