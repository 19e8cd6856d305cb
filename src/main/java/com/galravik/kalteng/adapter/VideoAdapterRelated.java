/*
 * Binds a list of NewsItem records to rows inflated from row_video_related, setting title, date
 * and URL text and loading each photo with Picasso. getView reads from listData, the same list
 * handed to the ArrayAdapter superclass, so changes to it must go through one shared list. A
 * ViewHolder tagged on each row lets reused rows skip the view lookups.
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

public class VideoAdapterRelated extends ArrayAdapter<NewsItem> {
    private LayoutInflater layoutInflater;
    private ArrayList<NewsItem> listData;
    private Context mContext;

    public VideoAdapterRelated(Context context, Integer resource, ArrayList<NewsItem> listdata) {
        super(context, resource, listdata);
        this.listData=listdata;
        layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Holds one row's four child views so they are found only once, when the row is first
     * inflated.
     */
    private class ViewHolder {
        ImageView imageViewPhoto;
        TextView txtTitle;
        TextView txtDate;
        TextView txtUrl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        NewsItem newsItem = listData.get(position);

        // Without a reusable row, a new one is inflated and its holder created and stored as the
        // tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_video_related, null);

            holder = new ViewHolder();
            holder.imageViewPhoto = (ImageView) convertView.findViewById(R.id.imageViewRowPhoto);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.textViewRowTitle);
            holder.txtDate = (TextView) convertView.findViewById(R.id.textViewRowDate);
            holder.txtUrl = (TextView) convertView.findViewById(R.id.textViewRowUrl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Removing the old bitmap stops a reused row from showing the previous item's photo
            // during loading.
            holder.imageViewPhoto.setImageBitmap(null);
        }
        holder.txtTitle.setText(newsItem.getTitle());
        holder.txtDate.setText(newsItem.getDate());
        holder.txtUrl.setText(newsItem.getUrl());

        // Null, empty or the text "null" all fall back to no_photo_300; centerCrop fills the
        // fitted view and trims whatever overflows.
        if (newsItem.getPhoto() != null &&
                !newsItem.getPhoto().equals("") &&
                !newsItem.getPhoto().equals("null")) {
            Picasso.with(mContext)
                    .load(newsItem.getPhoto())
                    .fit().centerCrop()
                    .into(holder.imageViewPhoto);
        }
        else {
            Picasso.with(mContext)
                    .load(R.drawable.no_photo_300)
                    .fit().centerCrop()
                    .into(holder.imageViewPhoto);
        }
        return convertView;
    }
}
