/*
 * Shows the paged news list of one topic, whose id and title come from the fragment arguments, and
 * opens NewsDetailActivity for a tapped item. onCreate stores the activity, onCreateView reads the
 * arguments and wires the list, the swipe layout and the ad, and onActivityCreated requests page
 * 1. Requests built by loadDataServerVolley go to the shared Volley queue. processResponse appends
 * the parsed items to newsList and gambarDatakeListView shows them. Scrolling to the end loads the
 * next page and pulling to refresh reloads from page 1; isLoading, isLast and curpage are shared
 * between these paths.
 */
package com.galravik.kalteng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galravik.kalteng.adapter.NewsArrayAdapter;
import com.galravik.kalteng.model.NewsItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment untuk menampilkan FokusList , getTopicNews
 */

public class FokusListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

  private static final String API_ADDRESS = Config.API_ADDRESS;

  private SwipeRefreshLayout swipeLayout;
  private ListView listViewNews;
  private SwipeRefreshLayout rootView;
  private Activity mAct;
  private NewsArrayAdapter adapter;

  private static final String ARG_MESSAGE = "HomeFragment.MESSAGE";
  private String message;

  private String apiurl;
  private String TopicTitle;
  private Integer TopicId;

  /**
   * Holds every loaded page in order. A refresh clears it before page 1 is fetched again.
   */
  private ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();

  public static final String EXTRA_NEWSITEM = "newsitem";
  private NewsItem newsitem;

  private boolean isRefresh = false;
  private int selectedPosition = 0;

  private ProgressDialog pDialog;

  /**
   * Read when the response arrives: true builds a new adapter, false notifies the current one.
   */
  private boolean initialload;
  private AdView mAdView;

  String perpage = "10";
  /**
   * Last page asked for. It is raised before a scroll load and lowered when that load fails.
   */
  Integer curpage = 1;
  Integer pages;
  Boolean isLoading = false;
  /**
   * Set by an empty response and cleared by any non-empty page, including a refreshed page 1.
   */
  Boolean isLast = false;

  /**
   * Convenience method for creating a new {@link FokusListFragment} with the given
   * message
   */
  public static FokusListFragment newInstance(String message,
                                              Integer TopicId, String TopicTitle) {
    FokusListFragment fragment = new FokusListFragment();
    Bundle args = new Bundle();
    args.putString(ARG_MESSAGE, message);
    // TopicId is stored as an int, so passing a null Integer throws NullPointerException on
    // unboxing.
    args.putInt("TopicId", TopicId);
    args.putString("TopicTitle", TopicTitle);
    fragment.setArguments(args);
    return fragment;
  }

  @SuppressLint("InflateParams")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    rootView = (SwipeRefreshLayout) inflater.inflate(
            R.layout.fragment_newslist, container, false);
    // Enable the options menu
    setHasOptionsMenu(true);

    pDialog = new ProgressDialog(mAct);

    // TopicTitle becomes the activity title and the page-tracking label.
    TopicTitle = getArguments().getString("TopicTitle", "");
    // A missing TopicId falls back to 0, which is then sent as the topic id.
    TopicId = getArguments().getInt("TopicId", 0);

    newsitem = new NewsItem();

    listViewNews = (ListView) rootView.findViewById(R.id.listViewNews);
    // Onclick Event for SwipeRefreshLayout widget
    swipeLayout = (SwipeRefreshLayout) rootView
            .findViewById(R.id.swipeRefreshLayout);
    swipeLayout.setOnRefreshListener(this);

    swipeLayout.setColorSchemeColors(getResources().getIntArray(
            R.array.swipeRefreshColors));

		/*
     * Adding onitemclicklistener to the listview , so that when a list
		 * item is clicked, detail news view should pop out
		 */
    listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> listView, View e,
                              int position, long id) {

			/*
       * Put the selected news into intent, and generate the detailed
			 * view/activity for it
			 */
        NewsItem newsitem = (NewsItem) listViewNews.getItemAtPosition(position);
        Intent intent = new Intent(mAct,
                NewsDetailActivity.class);
        // The tapped NewsItem is passed as an extra under the EXTRA_NEWSITEM key.
        intent.putExtra(EXTRA_NEWSITEM, newsitem);
        startActivity(intent);

      }
    });

    listViewNews.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Swipe refresh is only available when the list is on top
        swipeLayout.setEnabled((firstVisibleItem == 0));

        // Load the next page once the end of the list is reached
        if (adapter != null && adapter.getCount() != 0) {
          // No load starts until the first response has created the adapter. Example:
          // firstVisibleItem 8 plus visibleItemCount 2 gives 10; with totalItemCount 10 the end is
          // reached.
          int lastScreen = firstVisibleItem + visibleItemCount;
          if ((lastScreen >= totalItemCount)) {

            // isLoading is set before the request so repeated onScroll calls start only one page
            // load. gambarDatakeListView or a failed request clears it.
            if (!isLoading && !isLast) {
              isLoading = true;
              // Raised before the call so the request carries the new page number, e.g. page=2
              // after page 1.
              curpage++;
              loadDataServerVolley(curpage);

              AppController
                      .getInstance()
                      .trackScreenView(TopicTitle + " Page " + curpage);
            }
          }
        }
      }
    });

    mAdView = (AdView) rootView.findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);

    return rootView;
  }

  @Override
  public void onRefresh() {
    /*
     * Reload the first page; the SwipeRefreshLayout must be told that
		 * the refreshing has finished by swipeLayout.setRefreshing(false);
		 */
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Runs after a one second delay. isLoading blocks scroll loads while the list is emptied
        // and page 1 is fetched with a fresh adapter.
        isLoading = true;
        isRefresh = true;
        newsList.clear();
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
        curpage = 1;
        loadDataServerVolley(1);
        // loadDataServerVolley has just turned the spinner on, so it stops here while the request
        // is still pending.
        swipeLayout.setRefreshing(false);
      }
    }, 1000);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    message = getArguments().getString(ARG_MESSAGE, "");
    // curpage starts at 1, so the first page is fetched once the views from onCreateView exist.
    loadDataServerVolley(curpage);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // loadDataServerVolley uses mAct for the title and the adapter, so it must be set before the
    // first load.
    mAct = getActivity();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void loadDataServerVolley(Integer curpage) {

    mAct.setTitle(TopicTitle);

    // Uri.encode escapes the id for the query. Topic 7 with page 2 gives
    // ...&action=get_topic_news&id=7&page=2.
    apiurl = API_ADDRESS + "&action=get_topic_news&id=" + Uri.encode(TopicId.toString());

    swipeLayout.setRefreshing(true);

    if (curpage == 1) {
      initialload = true;
    } else {
      initialload = false;
      apiurl = apiurl + "&page=" + curpage;
    }

    StringRequest getRequest = new StringRequest(Request.Method.GET,
            apiurl, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        swipeLayout.setRefreshing(false);
        processResponse(response);
        // Uses the initialload field as it stands when the response arrives.
        gambarDatakeListView(initialload);
      }
    },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                swipeLayout.setRefreshing(false);
                // The next scroll asks for the failed page again.
                if (curpage > 1) {
                  // A failed page 4 sets curpage back to 3, so the next scroll to the end retries
                  // page 4. Page 1 is never rolled back.
                  FokusListFragment.this.curpage = curpage - 1;
                }
                isLoading = false;
                error.printStackTrace();
              }
            }) {
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        return params;
      }
    };

    // Adding request to request queue
    AppController.getInstance().addToRequestQueue(getRequest);
  }

  private void processResponse(String response) {

    try {
      JSONArray jsonArray;
      if (response.isEmpty() || response.equals("") || response == null) {
        // An empty body ends paging and shows the no_more_content message as a long Toast.
        isLast = true;
        Toast.makeText(mAct, R.string.no_more_content,
                Toast.LENGTH_LONG).show();
      } else {
        jsonArray = new JSONArray(response);
        Integer jumlah = jsonArray.length();

        // An empty array adds nothing and leaves isLast unchanged.
        if (jumlah > 0) {
          for (int i = 0; i < jumlah; i++) {
            // A non-object element or a missing key throws JSONException. Items added before it
            // stay in newsList.
            JSONObject obj = jsonArray.getJSONObject(i);
            NewsItem objectnews = new NewsItem();
            objectnews.setId(obj.getString("id"));
            objectnews.setTitle(obj.getString("title"));
            objectnews.setDate(obj.getString("date"));
            objectnews.setCategory(obj.getString("category"));
            objectnews.setPhoto(obj.getString("photo"));
            objectnews.setCaption(obj.getString("caption"));
            newsList.add(objectnews);
          }

          isLast = false;
        }
      }

    } catch (JSONException e) {
      // Only logged. gambarDatakeListView still runs afterwards and clears isLoading.
      Log.d("NewsFragment", "errorJSON");
    }
  }

  private void gambarDatakeListView(boolean initialload) {
    // Page 1 hands newsList to a new adapter. Later pages only notify the adapter made by the last
    // page 1 response.
    if (initialload) {
      adapter = new NewsArrayAdapter(mAct,
              R.layout.row_category, newsList);
      listViewNews.setAdapter(adapter);
    } else {

      adapter.notifyDataSetChanged();
    }
    swipeLayout.setRefreshing(false);
    // Lets the next scroll to the end start another page load.
    isLoading = false;
  }
}
