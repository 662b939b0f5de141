/*
 * Renders AdapterItem rows in the dialog_item layout, showing each item's name and drawable and,
 * when the item carries a resource id, starting that animation on the image. Inflated rows keep
 * their text and image views in a ViewHolder stored as the view tag, so recycled rows skip the id
 * lookups.
 */
package com.jalbeza.app.frame.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.frame.R;

public class BrushAdapter extends ArrayAdapter {

    private static final int RESOURCE = R.layout.dialog_item;
    private LayoutInflater inflater;

    public BrushAdapter(Context ctx, AdapterItem[] modelsArray) {
        super(ctx, RESOURCE, modelsArray);
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // The row is inflated without a parent, so layout parameters from the XML root are not
            // applied.
            convertView = inflater.inflate(RESOURCE, null);
            holder = new ViewHolder();
            holder.textViewItem = (TextView) convertView.findViewById(R.id.textViewItem);
            holder.imageViewItem = (ImageView) convertView.findViewById(R.id.imageViewItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AdapterItem item = (AdapterItem) getItem(position);

        holder.textViewItem.setText(item.getName());
        // getName must not be null here, since toString is called on it.
        Log.d("Name: ", item.getName().toString());
        holder.imageViewItem.setImageDrawable(item.getImg());

        if (item.getImgId() != null) {
            // The id is loaded as an animation resource, not an image; the drawable itself comes
            // from getImg.
            Animation animationSet = AnimationUtils.loadAnimation(getContext(), item.getImgId());
            if (animationSet != null) {
                holder.imageViewItem.startAnimation(animationSet);
            }
        } else {
            // A recycled row may still run the animation of the item it showed before.
            holder.imageViewItem.clearAnimation();
        }

        return convertView;
    }

    static class ViewHolder {
        TextView textViewItem;
        ImageView imageViewItem;
    }

}
