/*
 * Turns each item name into a drawable id at bind time with getIdentifier, looking it up in this
 * app's own package.
 */
package com.ralvolia.chat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/** One emoticon page: each item is a drawable name (ee_N or delete_expression) shown as its image. */
public class ExpressionAdapter extends ArrayAdapter<String> {
    public ExpressionAdapter(Context context, int textViewResourceId, List<String> names) {
        super(context, textViewResourceId, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast back to ImageView, so this adapter assumes every view it
        // receives is an ImageView it made.
        ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
        Context context = getContext();
        view.setImageResource(context.getResources().getIdentifier(getItem(position), "drawable", context.getPackageName()));
        return view;
    }
}
