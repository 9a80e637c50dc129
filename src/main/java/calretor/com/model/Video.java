/*
 * Plain data holder for a video record mapped from Firebase Realtime Database: the Article fields
 * plus duration, hero_img, video_id and video_url. All values, duration included, are strings, so
 * any timing arithmetic needs parsing by the caller.
 */
package calretor.com.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Extra keys in the stored record are dropped during mapping instead of causing an error.
 */
@IgnoreExtraProperties
public class Video {
    public String title;
    public String source;
    public String icon;
    public String id;
    public String short_title;
    public String url;
    public String customTabColor;
    public String duration;
    public String hero_img;
    public String video_id;
    public String video_url;


    /**
     * Firebase calls this empty constructor and then sets fields by name.
     */
    public Video(){

    }


    /**
     * Eleven parameters in field order; a swapped argument compiles silently because all are
     * strings.
     */
    public Video(String title, String source, String icon, String id, String short_title, String url, String customTabColor, String duration, String hero_img, String video_id, String video_url) {
        this.title = title;
        this.source = source;
        this.icon = icon;
        this.id = id;
        this.short_title = short_title;
        this.url = url;
        this.customTabColor = customTabColor;
        this.duration = duration;
        this.hero_img = hero_img;
        this.video_id=video_id;
        this.video_url=video_url;

    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getShort_title() {
        return short_title;
    }

    public String getUrl() {
        return url;
    }

    public String getCustomTabColor() {
        return customTabColor;
    }

    public String getDuration() {
        return duration;
    }

    public String getHero_img() {
        return hero_img;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getVideo_url() {
        return video_url;
    }
}
