package com.allefen.automate.notifications.handler;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A posted notification reduced to what the handlers read: the source package and id, a title,
 * the body lines in display order and one icon.
 */
public class AMNotification {
    private String packageName;
    private int id;
    private String title;
    private final List<String> body = new ArrayList<>();
    private Bitmap icon;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The live list; the parser appends to it.
     */
    public List<String> getBody() {
        return body;
    }

    /**
     * The body lines joined with line breaks, or "" when there are none.
     */
    public String getBodyString() {
        return TextUtils.join("\n", body);
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
