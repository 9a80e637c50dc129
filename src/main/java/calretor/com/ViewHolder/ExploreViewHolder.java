/*
 * Holds the views of one article card in a RecyclerView and fills them from an Article in
 * bindToPost. The title and short title are rendered as HTML and the source as plain text. The
 * icon is downloaded by Picasso with an IconTransform applied.
 */
package calretor.com.ViewHolder;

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
import calretor.com.model.Article;

@Keep
public class ExploreViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView lessonIconView;
    public TextView short_title;
    public TextView source;


    public ExploreViewHolder(@NonNull View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.cardTitle);
        lessonIconView = (ImageView) itemView.findViewById(R.id.lesson_icon);
        short_title = (TextView) itemView.findViewById(R.id.text_title);
        source = (TextView) itemView.findViewById(R.id.text_subtitle);
    }

    public void bindToPost(Article article){

        // Null fields are cleared, so a recycled holder shows nothing of the previous article.
        if ( article.getTitle() != null)
        {
            title.setText(Html.fromHtml( article.getTitle()));
        } else {
            title.setText(null);
        }
        if ( article.getShort_title() != null)
        {
            short_title.setText(Html.fromHtml( article.getShort_title()));
        } else {
            short_title.setText(null);
        }
        if ( article.getSource() != null)
        {
            // Source is set as plain text, so any markup in it shows literally.
            source.setText( article.getSource());
        } else {
            source.setText(null);
        }

        // Picasso loads asynchronously, and a new into() on the same view replaces any request
        // still pending from the article this holder showed before.
        if ( article.getIcon() != null)
           //download img and set to imageView icon
                Picasso.with(itemView.getContext())
                        .load( article.getIcon())
                        .transform(new IconTransform())
                        .into(lessonIconView);
        else
            Picasso.with(itemView.getContext()).load((String) null).into(lessonIconView);

    }
}
