/*
 * Fills the related-news grid that NewsPagerAdapter builds. Each cell is inflated from
 * grid_related_news, cached through a ViewHolder held in its tag, and shows the item's title and
 * its photo, center-cropped by Picasso. The no_photo_300 drawable is shown when the photo is null,
 * empty or "null". The grid's click listener reads these same items back through
 * getItemAtPosition.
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

public class NewsArrayAdapterGrid extends ArrayAdapter<NewsItem> {

    private Context mContext;
    private ArrayList<NewsItem> listData;
    private LayoutInflater layoutInflater;

    public NewsArrayAdapterGrid(Context context, Integer layoutResourceId, ArrayList<NewsItem> listData) {
        super(context, layoutResourceId, listData);
        // The same list object the superclass holds, so each list NewsPagerAdapter builds per
        // response is the one this adapter counts and reads.
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsItem newsItem = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent view, so the root's layout_* attributes do not apply.
            convertView = layoutInflater.inflate(R.layout.grid_related_news, null);
            holder = new ViewHolder();
            holder.imageViewPhoto = (ImageView) convertView.findViewById(R.id.imageViewRowPhoto);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.textViewRowTitle);
            convertView.setTag(holder);
        } else {
            // in case of ListView Recycling, avoid "jumpy" cover images while scrolling
            holder = (ViewHolder) convertView.getTag();
            holder.imageViewPhoto.setImageBitmap(null);
        }

        holder.txtTitle.setText(newsItem.getTitle());

        // Photo strings of "null" are treated like null, so they never reach Picasso as a URL.
        if (newsItem.getPhoto() != null && !newsItem.getPhoto().equals("") && !newsItem.getPhoto().equals("null")) {
            Picasso.with(mContext)
                    .load(newsItem.getPhoto())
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
     * Only the photo and title views are cached, because the cell shows no date.
     */
    private class ViewHolder {
        ImageView imageViewPhoto;
        TextView txtTitle;
    }

}
