package com.elbebex.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluefay.log.Logger;
import com.elbebex.feed.core.FeedManager;
import com.elbebex.feed.model.NewsItem;
import com.elbebex.feed.model.TrackingLink;
import com.elbebex.feed.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A row of the news list: the item view of a template. The item's images ("imgs") are a JSON array of
 * {"url", "w", "h"}; they load when the list rests (onScrollIdle).
 */
public class BaseFeedItemView extends RelativeLayout implements View.OnClickListener {
    protected Context context;
    protected float density;
    /** The width a full-width image gets: the screen less the 15dp margins. */
    protected int screenWidth;
    protected TextView titleView;
    protected TagListView tagView;
    protected List<String> imageUrls;
    protected NewsItem newsItem;

    public BaseFeedItemView(Context context) {
        super(context);
        this.context = context;
        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels - (int) (30 * density);
        setOnClickListener(this);
    }

    /** The item view of a template; plain title rows for the ones it does not know. */
    public static BaseFeedItemView create(Context context, int template, String title) {
        switch (template) {
            case 101:
                return new RightImageFeedView(context);
            case 102:
                return new RightImageInlineListView(context);
            case 103:
                return new ThreeImageFeedView(context);
            case 104:
                return new LargeImageFeedView(context);
            case 105:
                return new CoverImageFeedView(context);
            case 106:
                return new DownloadFeedView(context);
            default:
                return new TitleFeedView(context);
        }
    }

    public NewsItem getNewsItem() {
        return newsItem;
    }

    public void setNewsItem(NewsItem item) {
        newsItem = item;
        setDataToView(item);
    }

    public void reset() {
        newsItem = null;
        imageUrls = null;
    }

    public void updateItem(NewsItem item) {
        setNewsItem(item);
        loadImage();
    }

    public void onScrollIdle() {
        loadImage();
    }

    public boolean isFullWidthImage() {
        return false;
    }

    public boolean isCardLayout() {
        return false;
    }

    public void setDataToView(NewsItem item) {
    }

    public void onVisibilityChanged(int visibility) {
    }

    /**
     * Opens the item in the app's browser, with its id as "newsId" (for its comments), and sends its click
     * tracking (link types 5 and 6); the subclasses then mark it read.
     */
    @Override
    public void onClick(View v) {
        if (UrlUtils.isValidUrl(newsItem.getUrl())) {
            Intent intent = new Intent("wifi.intent.action.BROWSER", Uri.parse(newsItem.getUrl()));
            intent.setPackage(context.getPackageName());
            intent.putExtra("newsId", newsItem.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        for (int type = 5; type <= 6; type++) {
            List<TrackingLink> links = newsItem.getTrackingLinks(type);
            for (int i = 0; links != null && i < links.size(); i++) {
                if (!TextUtils.isEmpty(links.get(i).getUrl())) {
                    FeedManager.getInstance().onEvent(links.get(i).getUrl());
                }
            }
        }
    }

    public void loadImage() {
    }

    public void onRecycle() {
    }

    /** The addresses of the item's images, in order. */
    public List<String> extractImageUrls() {
        List<String> urls = new ArrayList<String>();
        for (JSONObject image : images()) {
            urls.add(image.optString("url", ""));
        }
        return urls;
    }

    /** The height of the first image shown {@code width} wide, or {@code def} when its size is not given. */
    public int calcImageHeight(int width, int def) {
        List<JSONObject> images = images();
        int w = images.isEmpty() ? 0 : images.get(0).optInt("w");
        int h = images.isEmpty() ? 0 : images.get(0).optInt("h");
        return w > 0 && h > 0 ? width * h / w : def;
    }

    private List<JSONObject> images() {
        List<JSONObject> images = new ArrayList<JSONObject>();
        if (newsItem != null && !TextUtils.isEmpty(newsItem.getImgs())) {
            try {
                JSONArray array = new JSONArray(newsItem.getImgs());
                for (int i = 0; i < array.length(); i++) {
                    if (array.optJSONObject(i) != null) {
                        images.add(array.optJSONObject(i));
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return images;
    }
}
