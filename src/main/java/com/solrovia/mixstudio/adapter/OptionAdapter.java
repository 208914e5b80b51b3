package com.solrovia.mixstudio.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.solrovia.mixstudio.entity.OptionInfo;
import com.solrovia.mixstudio.entity.OptionValueInfo;

/** Spinner rows of an option's values, by title, in a layout whose root is a TextView. */
public class OptionAdapter extends ArrayAdapter<String> {

    public OptionAdapter(Context context, int layout, OptionInfo option) {
        super(context, layout);
        // Rows follow the order of option.values, so a spinner position indexes the same value
        // there.
        for (OptionValueInfo value : option.values) add(value.title);
    }
}
