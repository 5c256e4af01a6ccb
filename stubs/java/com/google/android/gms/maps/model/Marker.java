/*
 * Stand-in for Google Maps' marker (see com.google.android.gms.maps.MapFragment): its options and
 * tag, shown on the map as a text view with the icon.
 */
package com.google.android.gms.maps.model;

import android.widget.TextView;

public class Marker {
    private final MarkerOptions options;
    private Object tag;

    public Marker(MarkerOptions options, TextView view) {
        this.options = options;
        view.setText(options.title + "\n" + options.snippet);
        if (options.icon != null) view.setCompoundDrawablesWithIntrinsicBounds(options.icon.resourceId, 0, 0, 0);
    }

    public String getTitle() {
        return options.title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
