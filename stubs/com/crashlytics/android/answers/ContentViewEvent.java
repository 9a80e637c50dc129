// Stand-in for Answers' ContentViewEvent: the name and type of the content viewed.
package com.crashlytics.android.answers;

public class ContentViewEvent {
    private String name, type;

    public ContentViewEvent putContentName(String name) {
        this.name = name;
        return this;
    }

    public ContentViewEvent putContentType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return "name=" + name + " type=" + type;
    }
}
