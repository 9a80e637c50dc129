/*
 * Holds the views of one course row in a RecyclerView and fills them from a Lesson. The
 * constructor looks up the title, description, lesson count, icon and background layout once.
 * bindToPost is then called for each item shown, possibly on a recycled holder. Each text field
 * and the icon follow the same three-way rule: a marker string hides the view, any other value
 * shows it, and null only reports an exception to Crashlytics.
 */
package calretor.com.ViewHolder;

import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import calretor.com.R;
import calretor.com.model.Lesson;

@Keep
public class CourseViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView lessonCountView;
    public TextView  descriptionView;
    public ImageView IconView;
    /**
     * Package-private, unlike the other views; its background takes the lesson's color.
     */
    LinearLayout linearLayout;


    public CourseViewHolder(@NonNull View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.title);
        descriptionView = (TextView) itemView.findViewById(R.id.description);

        linearLayout = (LinearLayout) itemView.findViewById(R.id.lLayoutHome);
        IconView = (ImageView) itemView.findViewById(R.id.image_course_icon);

        lessonCountView = (TextView) itemView.findViewById(R.id.lessonsCount);


    }

    public void bindToPost(Lesson lesson) {

        // A view hidden by a marker is shown again when a recycled holder gets a value for it.
        if ("noTitle".equals(lesson.getTitle()))
        {
            titleView.setVisibility(View.GONE);
        }
        else if (lesson.getTitle() != null){
            titleView.setVisibility(View.VISIBLE);
            // Html.fromHtml renders markup in the title, so text such as "<b>Java</b>" appears
            // bold, without the tags.
            titleView.setText(Html.fromHtml(lesson.getTitle()));
        }

        else  {
            // A null title leaves the view as it was, so a recycled holder keeps its previous text
            // and visibility; only the report is made.
            Crashlytics.logException(new Exception("Something went wrong with CourseTitle "));
        }
        if ("noDescription".equals(lesson.getDescription()))
        {
            descriptionView.setVisibility(View.GONE);
        }
        else if (lesson.getDescription() != null)
        {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(Html.fromHtml(lesson.getDescription()));
        }

        else  {
            Crashlytics.logException(new Exception("Something went wrong with CourseDescription "));
        }

                if ("noLessonCount".equals(lesson.getLessonCount()))
                {

                    lessonCountView.setVisibility(View.GONE);

                }
                else if (lesson.getLessonCount() != null )
                {
                    lessonCountView.setVisibility(View.VISIBLE);
                    lessonCountView.setText(Html.fromHtml(lesson.getLessonCount()));
                }
                else  {
                    Crashlytics.logException(new Exception("Something went wrong with LessonCount "));

                }

                        // A null color leaves the previous background in place. Color.parseColor
                        // accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
                        // a string it cannot parse.
                        if (lesson.getColor() !=null)
                        {
                            linearLayout.setBackgroundColor(Color.parseColor(lesson.getColor()));
                        }

                            if ("noIcon".equals(lesson.getIcon()))
                            {
                                IconView.setVisibility(View.GONE);
                            }
                            else if (lesson.getIcon() !=null)
                            {
                                // The icon string is passed to Picasso as a URL and downloaded
                                // asynchronously, so the view becomes visible before the image
                                // arrives.
                                IconView.setVisibility(View.VISIBLE);
                                //download img and set to imageView icon
                                Picasso.with(itemView.getContext()).load(lesson.getIcon()).into(IconView);

                            }
                            else  {
                                Crashlytics.logException(new Exception("Something went wrong with Icon "));
                            }


    }
}
