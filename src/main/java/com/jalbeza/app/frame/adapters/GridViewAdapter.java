/*
 * Fills grid cells with square thumbnails: each cell's ImageView receives the icon path of the
 * ImageItem at its position, loaded by Picasso, scaled and center-cropped to 200 by 200. The same
 * list is given to ArrayAdapter and kept in data, so the item count and data.get refer to one
 * list. Cells are recycled through a ViewHolder stored in the row tag.
 */
package com.jalbeza.app.frame.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.frame.Const;
import com.jalbeza.app.frame.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter class for GridView.
 */
public class GridViewAdapter extends ArrayAdapter implements Const {

    private Context context;
    private int layoutResourceId;
    private List<ImageItem> data = new ArrayList<ImageItem>();

    SimpleDateFormat outFormat = new SimpleDateFormat("mm:ss");

    public GridViewAdapter(Context context, int layoutResourceId, List data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    /**
     * Builds an hours:minutes:seconds string from milliseconds, padding hours below 10 with a zero
     * and taking minutes and seconds from outFormat; null input gives null. For 3,725,000 ms the
     * hour part is 3725000 / 3600 / 1000 = 1, padded to 01, while a value of 10 hours or more is
     * left unpadded.
     */
    private String getStringTime(Long duration) {
        String stime = null;
        if (duration != null) {
            long getHours = duration / 3600 / 1000;
            Date time = new Date(duration);
            stime = ((getHours < 10)?("0" + getHours):getHours) + ":" + (outFormat.format(time));
        }
        return stime;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if(row == null) {
            // context must be an Activity, since new rows are inflated through its layout
            // inflater; any other Context makes this cast throw.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.image);
            row.setTag(holder);
        } else {
            holder = (GridViewAdapter.ViewHolder) row.getTag();
        }

        ImageItem item = data.get(position);

        Log.d("frames", "Icon: " + item.getPathIcon());

        Picasso.with(context)
                .load(item.getPathIcon())
                .resize(200, 200)
                .centerCrop()
                .into(holder.image);

        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    static class ViewHolder {
        TextView imageTitle;
        ImageView image;
    }
}
