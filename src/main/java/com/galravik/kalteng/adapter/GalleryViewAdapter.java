/*
 * Feeds a grid of photos: each cell shows only a NewsItem's photo, loaded by Picasso into a
 * recycled row_photo view. The no_photo_300 drawable is used when the photo string is null, empty
 * or "null". setGridData can swap the list later and tells the attached grid to redraw.
 */
package com.galravik.kalteng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.galravik.kalteng.R;
import com.galravik.kalteng.model.NewsItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryViewAdapter extends ArrayAdapter<NewsItem> {

    private Context mContext;
    private int layoutResourceId;
    /**
     * Replaced by the constructor and by setGridData. Both getCount and getView index this field
     * rather than the superclass's list.
     */
    private ArrayList<NewsItem> imageList = new ArrayList<NewsItem>();
    private LayoutInflater layoutInflater;

    public GalleryViewAdapter(Context context, int layoutResourceId, ArrayList<NewsItem> imageList) {
        super(context, layoutResourceId, imageList);
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.imageList = imageList;
    }

    /**
     * Takes the new list by reference, not a copy, and calls notifyDataSetChanged so the grid asks
     * again for the count and the cells. Passing null makes the next getCount throw.
     */
    public void setGridData(ArrayList<NewsItem> imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    // getView reads imageList, which setGridData may replace, so the count comes from it too.
    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsItem newsItem = imageList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_photo, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clears the recycled cell's old picture before the new load starts, so the previous
            // item's photo is not shown at this position.
            holder.imageView.setImageBitmap(null);
        }

        // The literal text "null" counts as no photo, like null and the empty string.
        if (newsItem.getPhoto() != null && !newsItem.getPhoto().equals("") && !newsItem.getPhoto().equals("null")) {
            Picasso.with(mContext)
                    .load(newsItem.getPhoto())
                    .fit()
                    .centerInside()
                    .into(holder.imageView);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.no_photo_300)
                    .fit()
                    .centerInside()
                    .into(holder.imageView);
        }
        return convertView;
    }
    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        ImageView imageView;
    }

}
