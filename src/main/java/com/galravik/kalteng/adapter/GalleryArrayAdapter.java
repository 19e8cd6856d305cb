/*
 * Binds NewsItem rows into a list. getView inflates row_gallery only when no recycled view is
 * offered, caches its four child views in a ViewHolder kept as the view's tag, writes the title,
 * date and URL text, and loads the photo through Picasso. Items whose photo is null, empty or the
 * text "null" get the bundled no_photo_300 drawable instead.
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

public class GalleryArrayAdapter extends ArrayAdapter<NewsItem> {

    private Context mContext;
    /**
     * The same list object that goes to the ArrayAdapter superclass, so the count ArrayAdapter
     * reports bounds the positions getView reads here.
     */
    private ArrayList<NewsItem> listData;
    private LayoutInflater layoutInflater;


    public GalleryArrayAdapter(Context context, Integer layoutResourceId, ArrayList<NewsItem> listData) {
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
            // Inflated without a parent, so the root's layout_* attributes are not applied. Only a
            // fresh row pays for inflation and the four findViewById lookups.
            convertView = layoutInflater.inflate(R.layout.row_gallery, null);
            holder = new ViewHolder();
            holder.imageViewPhoto = (ImageView) convertView.findViewById(R.id.imageViewRowPhoto);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.textViewRowTitle);
            holder.txtDate = (TextView) convertView.findViewById(R.id.textViewRowDate);
            holder.txtUrl = (TextView) convertView.findViewById(R.id.textViewRowUrl);
            convertView.setTag(holder);
        } else {
            // in case of ListView Recycling, avoid "jumpy" cover images while scrolling
            holder = (ViewHolder) convertView.getTag();
            holder.imageViewPhoto.setImageBitmap(null);
        }

        holder.txtTitle.setText(newsItem.getTitle());
        holder.txtDate.setText(newsItem.getDate());
        holder.txtUrl.setText(newsItem.getUrl());
        // A JSON null that has been turned into a string arrives as the four letters "null", so it
        // is treated like a real null or an empty string and never reaches Picasso as a URL.
        if (newsItem.getPhoto() != null && !newsItem.getPhoto().equals("") && !newsItem.getPhoto().equals("null")) {
            // fit() waits until the ImageView is measured and resizes the image to its bounds.
            // centerInside then keeps the whole image visible inside them.
            Picasso.with(mContext)
                    .load(newsItem.getPhoto())
                    .fit()
                    .centerInside()
                    .into(holder.imageViewPhoto);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.no_photo_300)
                    .fit()
                    .centerInside()
                    .into(holder.imageViewPhoto);
        }

        return convertView;
    }

    /**
     * Per-row cache of child views, stored in the row's tag so a recycled row skips the lookups.
     */
    private class ViewHolder {
        ImageView imageViewPhoto;
        TextView txtTitle, txtDate, txtUrl;
    }

}
