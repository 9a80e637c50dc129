/*
 * Holds the views of one tile in a RecyclerView and fills them from a Tile. The title and short
 * title are rendered as HTML. When the tile has both an icon and a color, the icon slot shows a
 * round numbered badge. When it has an icon but no color, the slot shows the icon downloaded by
 * Picasso.
 */
package calretor.com.ViewHolder;

import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.squareup.picasso.Picasso;

import calretor.com.R;
import calretor.com.model.Tile;

@Keep
public class LessonViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView lessonIconView;
    public TextView short_title;

    public LessonViewHolder(@NonNull View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.cardTitle);
       lessonIconView = (ImageView) itemView.findViewById(R.id.lesson_icon);
        short_title = (TextView) itemView.findViewById(R.id.text_title);
    }

    public void bindToPost(Tile tile){

        // Null text fields are skipped rather than cleared, so a recycled holder keeps the
        // previous tile's text in them.
        if ( tile.getTitle() != null)
        {
            title.setText(Html.fromHtml( tile.getTitle()));
        }
        if ( tile.getShort_title() != null)
        {
            short_title.setText(Html.fromHtml( tile.getShort_title()));
        }

        if ( tile.getIcon() != null)
        {
            // The color takes precedence over the icon URL, which in this branch is only checked
            // for null. Color.parseColor throws on a string it cannot parse.
            if (tile.getColor()!= null)
            {
                // numbered drawable in the tile's color
                String number = String.valueOf(getLayoutPosition()+1);
                // The number comes from the layout position at bind time, not from the tile: the
                // first row shows "1" and the fifth shows "5".
                TextDrawable drawable = TextDrawable.builder().buildRound(number,Color.parseColor(tile.getColor()));
                lessonIconView.setImageDrawable(drawable);
            }
            else {
                //download img and set to imageView icon
                Picasso.with(itemView.getContext()).load( tile.getIcon()).into(lessonIconView);
            }

        }
        else {
            // Clears the previous tile's icon or badge and cancels its pending load.
            Picasso.with(itemView.getContext()).load((String) null).into(lessonIconView);
        }



    }
}
