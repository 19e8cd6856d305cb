/*
 * Shows the article photo enlarged, with its caption, inside the detail activity's frame
 * container. It reads the title, photo URL and caption from its arguments, and loads the photo
 * with Picasso, or a placeholder when there is no URL. While visible, it replaces the action bar
 * title with the article title and hides the up arrow. In onDestroy it restores the saved title
 * and the up arrow.
 */
package com.galravik.kalteng;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class NewsDetailActivityFragment extends Fragment {
    /**
     * Captured in onCreate and used as the Picasso context.
     */
    private Activity mAct;
    private ImageView imageView;
    private TextView textCaption;

    private String title;
    private String phototext;
    private String caption;
    /**
     * Holds the host's action bar title from before the swap, which is the category set by
     * processResponse.
     */
    private String lasttitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_detail_fragment, container, false);

        imageView = (ImageView) rootView.findViewById(R.id.image);
        textCaption = (TextView) rootView.findViewById(R.id.caption);

        // Getting back parameters passed by the activity
        title = getArguments().getString("title","");
        // The activity passes the text of rowphototext, which is the photo URL. An empty string or
        // the text "null" falls back to the placeholder drawable.
        phototext = getArguments().getString("phototext","");
        caption = getArguments().getString("caption","");

        // Set the image
        if(phototext != null && !phototext.equals("") && !phototext.equals("null")) {
            Picasso.with(mAct).load(phototext).fit().centerInside().into(imageView);
        } else {
            Picasso.with(mAct).load(R.drawable.no_photo_300).fit().centerInside().into(imageView);
        }

        // Set the caption
        textCaption.setText(caption);

        // The cast requires the host to be an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            lasttitle = actionBar.getTitle().toString();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(title);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs when the fragment is popped from the back stack, giving the host back its category
        // title and up arrow.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(lasttitle);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
