/*
 * Plain data holder for an article record read from Firebase Realtime Database; every value is a
 * string, exposed both as a public field and through a getter.
 */
package calretor.com.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Keys in the stored record with no matching field are skipped instead of failing the mapping.
 */
@IgnoreExtraProperties
public class Article {

    public String title;
    public String source;
    public String icon;
    public String id;
    public String short_title;
    public String url;
    public String customTabColor;





    /**
     * Firebase needs this empty constructor to build the object before filling fields.
     */
    public Article(){}

    public Article(String title, String source, String icon, String id, String short_title, String url, String customTabColor) {
        this.title = title;
        this.source = source;
        this.icon = icon;
        this.id = id;
        this.short_title = short_title;
        this.url = url;
        this.customTabColor = customTabColor;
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
}
