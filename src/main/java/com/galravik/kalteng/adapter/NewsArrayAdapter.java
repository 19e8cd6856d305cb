/*
 * Renders category news rows. getView inflates row_category, caches the photo, title and date
 * views in a ViewHolder held in the tag, writes the title and date, and loads a resized variant of
 * the item's photo URL with Picasso. Missing photos fall back to the no_photo_300 drawable, which
 * is cropped to fill the view like real photos.
 */
package com.galravik.kalteng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravik.kalteng.R;
import com.galravik.kalteng.model.NewsItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsArrayAdapter extends ArrayAdapter<NewsItem> {

    private Context mContext;
    private ArrayList<NewsItem> listData;
    private LayoutInflater layoutInflater;


    /**
     * The list reference is shared with the ArrayAdapter superclass, whose getCount bounds the
     * positions getView reads from listData.
     */
    public NewsArrayAdapter(Context context, Integer layoutResourceId, ArrayList<NewsItem> listData) {
        super(context, layoutResourceId, listData);
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsItem newsItem = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout_* attributes are ignored.
            convertView = layoutInflater.inflate(R.layout.row_category, null);
            holder = new ViewHolder();
            holder.imageViewPhoto = (ImageView) convertView.findViewById(R.id.imageViewRowPhoto);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.textViewRowTitle);
            holder.txtDate = (TextView) convertView.findViewById(R.id.textViewRowDate);
            convertView.setTag(holder);
        } else {
            // in case of ListView Recycling, avoid "jumpy" cover images while scrolling
            holder = (ViewHolder) convertView.getTag();
            holder.imageViewPhoto.setImageBitmap(null);
        }

        holder.txtTitle.setText(newsItem.getTitle());
        holder.txtDate.setText(newsItem.getDate());

        if (newsItem.getPhoto() != null && !newsItem.getPhoto().equals("") && !newsItem.getPhoto().equals("null")) {
            // String.replace swaps every "/thumb/" segment for "/small/". For example,
            // ".../thumb/a.jpg" loads ".../small/a.jpg". A URL without that segment loads
            // unchanged.
            String thumbnailUrl = newsItem.getPhoto().replace("/thumb/", "/small/");
            // fit() with centerCrop fills the whole view and cuts off the overflow, unlike
            // centerInside in the gallery adapters.
            Picasso.with(mContext)
                    .load(thumbnailUrl)
                    .fit()
                    .centerCrop()
                    .into(holder.imageViewPhoto);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.no_photo_300)
                    .fit()
                    .centerCrop()
                    .into(holder.imageViewPhoto);
        }

        return convertView;
    }

    /**
     * Holds the three child views that are looked up once for each inflated row.
     */
    private class ViewHolder {
        ImageView imageViewPhoto;
        TextView txtTitle, txtDate;
    }

}
