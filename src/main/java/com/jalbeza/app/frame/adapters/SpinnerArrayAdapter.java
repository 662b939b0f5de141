/*
 * Draws spinner rows from an AdapterItem array while ArrayAdapter holds a parallel String array
 * that sets the row count, so modelsArray needs at least as many entries as objects. Both the
 * closed view and the drop-down rows come from getCustomView, which inflates a new dialog_item row
 * on every call and fills it from the model's name and drawable.
 */
package com.jalbeza.app.frame.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.frame.R;

public class SpinnerArrayAdapter extends ArrayAdapter<String> {

    Context ctx;
    AdapterItem[] objects;

    public SpinnerArrayAdapter(Context context, int resource, String[] objects, AdapterItem[] modelsArray) {
        super(context, resource, objects);

        this.objects = modelsArray;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View row = inflater.inflate(R.layout.dialog_item, parent, false);

        TextView label = (TextView) row.findViewById(R.id.textViewItem);
        // The label comes from the model's name, not from the string passed to the superclass at
        // this position.
        label.setText(objects[position].getName());

        ImageView icon = (ImageView) row.findViewById(R.id.imageViewItem);
        icon.setImageDrawable(objects[position].getImg());

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

}
