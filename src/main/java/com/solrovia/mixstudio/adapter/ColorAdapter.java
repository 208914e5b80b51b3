package com.solrovia.mixstudio.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.solrovia.mixstudio.entity.ColorItem;

/** Spinner rows of a product's colours, in a layout whose root is a TextView. */
public class ColorAdapter extends ArrayAdapter<String> {

    public ColorAdapter(Context context, int layout, ColorItem colors) {
        super(context, layout);
        // One row per colour value, in the order of colors.values.
        for (ColorItem.Value color : colors.values) add(color.value);
    }
}
