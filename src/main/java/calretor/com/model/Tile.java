/*
 * Plain data holder for a tile record mapped from Firebase Realtime Database, shaped like Article
 * without source and with an added color; all values are strings with public fields and getters.
 */
package calretor.com.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Stored keys with no matching field are ignored rather than breaking the mapping.
 */
@IgnoreExtraProperties
public class Tile {





    public String title;
    public String icon;
    public String id;
    public String short_title;
    public String url;
    public String customTabColor;

    public String color;

    public String getColor() {
        return color;
    }

    /**
     * Empty constructor that Firebase uses before filling fields.
     */
    public Tile(){}

    public Tile(String title, String icon, String id, String short_title, String url, String customTabColor, String color) {
        this.title = title;
        this.icon = icon;
        this.id = id;
        this.short_title = short_title;
        this.url = url;
        this.customTabColor = customTabColor;
        this.color = color;
    }

    public String getTitle() {
        return title;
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
