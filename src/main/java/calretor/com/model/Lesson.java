/*
 * Plain data holder for a lesson record mapped from Firebase Realtime Database, with public fields
 * and matching getters. Counts such as lessonCount and noOfTabs are kept as strings, so callers
 * must parse them.
 */
package calretor.com.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Unmatched keys in the stored record are skipped during mapping.
 */
@IgnoreExtraProperties
public class Lesson {
    public String title;
    public String icon;
    public String description;
    public String color;
    public String lessonCount;
    public String id;
    public String noOfTabs;
    public String tab3;
    public String tab1;
    public String tab2;


    /**
     * Used by Firebase to create the object before it sets fields.
     */
    public Lesson(){

    }


    /**
     * Parameters list tab1 before tab2 and tab3; each is assigned to its same-named field.
     */
    public Lesson(String title, String icon, String description, String color, String lessonCount, String id, String noOfTabs, String tab1, String tab2, String tab3) {
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.color = color;
        this.lessonCount = lessonCount;
        this.id = id;
        this.noOfTabs = noOfTabs;
        this.tab3 = tab3;
        this.tab1 = tab1;
        this.tab2 = tab2;

    }




    public String getTab3() {
        return tab3;
    }

    public String getNoOfTabs() {
        return noOfTabs;
    }



    public String getTab1() {
        return tab1;
    }

    public String getTab2() {
        return tab2;
    }



    public String getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getLessonCount() {
        return lessonCount;
    }

    public String getId() {
        return id;
    }
}
