package com.elbebex.feed.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bluefay.core.HttpHelper;
import com.bluefay.log.Logger;
import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.core.CoreApp;
import com.elbebex.core.manager.TaskManager;
import com.elbebex.feed.db.FeedDao;
import com.elbebex.feed.model.AdItem;
import com.elbebex.feed.model.ChannelInfo;
import com.elbebex.feed.model.FeedAdapter;
import com.elbebex.feed.model.FeedData;
import com.elbebex.feed.model.FeedPage;
import com.elbebex.feed.model.FeedParser;
import com.elbebex.feed.model.FeedResponse;
import com.elbebex.feed.model.NewsItem;
import com.elbebex.feed.util.CountFormatter;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the news pages from the feed server (its address is the "url" of the "feed" settings), keeps them
 * in the FeedData that the shared FeedAdapter shows, and tells the page's Listener. Load types: 0 the first
 * load, 1 a refresh (the items newer than the newest shown go first, then a tip row), 2 the next page, 3 the
 * check for newer items (counted, not shown), 4 a reload after a failure. The first page's customInfo brings the
 * channels and a popup. The news shown is saved (FeedDao) and shown again when a first load can't
 * reach the server.
 */
public final class FeedManager {
    public interface Listener {
        void onNewsPageLoaded(int type, int count, List<NewsItem> items);

        void onPageChanged(int type);

        void onChannelsLoaded(List<ChannelInfo> channels);

        void onAdLoaded(AdItem ad);

        void onNewsItemLoaded(NewsItem item);
    }

    public final class ReportInfo {
        public String action;
        public String serviceCode;
        public String source;
        public String channel;
        public String errorCode;
        public String errorMessage;
    }

    private static final int CHANNEL = 1;

    private static FeedManager instance;

    final Handler uiHandler = new Handler(Looper.getMainLooper(), this::onUiMessage);
    final Handler dataHandler;
    AdItem currentModel;
    private final ImageCallback imageCallback = new ImageCallback(this);

    private final FeedData feedData = new FeedData();
    private final FeedAdapter adapter = new FeedAdapter(feedData);
    private Listener listener;
    private int pageIndex;
    private int loadType;
    private boolean loading;
    /** The extra parameters of the load in flight: a reply to an earlier one (before init()) is dropped. */
    private volatile HashMap<String, String> request;

    private FeedManager() {
        HandlerThread thread = new HandlerThread("feed-data");
        thread.start();
        dataHandler = new Handler(thread.getLooper(), this::onDataMessage);
    }

    public static synchronized FeedManager getInstance() {
        if (instance == null) {
            instance = new FeedManager();
        }
        return instance;
    }

    public FeedAdapter getAdapter() {
        return adapter;
    }

    public void setFeedDataListener(Listener listener) {
        this.listener = listener;
    }

    public void onFragmentDestroy() {
        listener = null;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** The page starts: the first page replaces what was shown. */
    public void init() {
        feedData.getNewsList().clear();
        adapter.notifyDataSetChanged();
        pageIndex = 0;
        loading = false;
        load(0, 1);
    }

    /** Loads the first page again when none is shown, else checks for newer items. */
    public void callFeeds() {
        if (feedData.getNewsList().isEmpty()) {
            load(4, 1);
        } else {
            load(3, 0);
        }
    }

    public void loadMore() {
        load(2, pageIndex + 1);
    }

    public void refresh() {
        load(1, 0);
    }

    /** Loads the newer items that the check counted. */
    public void refreshLatest() {
        refresh();
    }

    public void onDownloadPaused(long id) {
        onDownloadStatus(id, 3);
    }

    public void onDownloadResumed(long id) {
        onDownloadStatus(id, 2);
    }

    /** A download's status (as the download button shows it) reaches the app item that started it. */
    void onDownloadStatus(long id, int status) {
        for (NewsItem item : feedData.getNewsList()) {
            if (item.getAdInfo() != null && item.getAdInfo().getDownloadId() == id) {
                item.getAdInfo().setStatus(status);
                if (listener != null) {
                    listener.onNewsItemLoaded(item);
                }
            }
        }
    }

    /** A tracking address: sends it a GET. */
    public void onEvent(final String url) {
        TaskManager.getInstance().execute(() -> HttpHelper.get(url));
    }

    public void onEvent(String event, int value) {
        AnalyticsAgent.getInstance().onEvent(event, String.valueOf(value));
    }

    public void onEvent(String event, String value) {
        AnalyticsAgent.getInstance().onEvent(event, value);
    }

    public static void report(ReportInfo info) {
        Logger.warn("feed %s %s %s channel %s: %s %s", info.action, info.serviceCode, info.source,
                info.channel, info.errorCode, info.errorMessage);
    }

    private void load(final int type, final int page) {
        if (loading) {
            return;
        }
        loading = true;
        loadType = type;
        if (listener != null) {
            listener.onPageChanged(type);
        }
        final String url = CoreApp.getAppContext().getSharedPreferences("feed", Context.MODE_PRIVATE)
                .getString("url", "");
        final HashMap<String, String> extras = new HashMap<String, String>();
        if (page == 0) {
            // page 0 is above the first: the items newer than the newest shown
            extras.put("since", String.valueOf(newestTime()));
        }
        request = extras;
        final PreloadCallback callback = new PreloadCallback(this, CHANNEL, page, extras);
        TaskManager.getInstance().execute(() -> {
            HashMap<String, String> params = CoreApp.getServer().getBaseParams();
            params.put("serviceCode", "cds001001");
            params.put("channelId", String.valueOf(CHANNEL));
            params.put("pageNo", String.valueOf(page));
            params.putAll(extras);
            String body = HttpHelper.post(url, params);
            callback.run(body.isEmpty() ? 0 : 1, null, body);
        });
    }

    private boolean onDataMessage(Message msg) {
        if (msg.what == 32) {
            final FeedResponse response = (FeedResponse) msg.obj;
            final FeedPage page = FeedParser.parse(response.getResponse());
            page.setIndex(response.getPageIndex());
            // checked on the UI thread, where init() starts a new load
            uiHandler.post(() -> {
                if (response.getParams() == request) {
                    onPage(page);
                }
            });
        } else if (msg.what == 34) {
            FeedPage page = new FeedPage();
            List<NewsItem> cached = FeedDao.getInstance().loadLatestNews();
            if (cached != null) {
                page.setNewsList(cached);
            }
            uiHandler.obtainMessage(33, page).sendToTarget();
        }
        return true;
    }

    private boolean onUiMessage(Message msg) {
        switch (msg.what) {
            case 7:
                if ((loadType == 0 || loadType == 4) && feedData.getNewsList().isEmpty()) {
                    // The server can't be reached: the news saved last time.
                    dataHandler.sendEmptyMessage(34);
                } else {
                    finish(msg.arg2, null);
                }
                break;
            case 33:
                onPage((FeedPage) msg.obj);
                break;
            case 35:
                if (listener != null) {
                    listener.onAdLoaded((AdItem) msg.obj);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void onPage(FeedPage page) {
        List<NewsItem> items = page.getNewsList();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setWkpNo(page.getIndex());
            items.get(i).setWkpIndex(i);
            feedData.putNews(items.get(i));
        }
        if (loadType == 1 && !items.isEmpty()) {
            NewsItem tip = new NewsItem();
            tip.setTemplate(1);
            tip.setTitle(new SimpleDateFormat("HH:mm").format(new Date()));
            items.add(tip);
            feedData.getNewsList().removeIf(item -> item.getTemplate() == 1);
            feedData.getNewsList().addAll(0, items);
            adapter.notifyDataSetChanged();
        } else if (loadType != 3 && !items.isEmpty()) {
            pageIndex = page.getIndex();
            if (loadType != 2) {
                feedData.getNewsList().clear();
            }
            feedData.getNewsList().addAll(items);
            adapter.notifyDataSetChanged();
        }
        if (loadType != 3 && !items.isEmpty()) {
            final List<NewsItem> shown = new ArrayList<NewsItem>(feedData.getNewsList());
            dataHandler.post(() -> FeedDao.getInstance().replaceNews(shown));
        }
        if (loadType == 0 || loadType == 4) {
            onCustomInfo(page.getCustomInfo());
        }
        finish(items.size(), items);
    }

    private long newestTime() {
        long newest = 0;
        for (NewsItem item : feedData.getNewsList()) {
            if (item.getTemplate() != 1) {
                newest = Math.max(newest, CountFormatter.parseTime(item.getFeedTime()));
            }
        }
        return newest;
    }

    /** The channels for the tab bar, and a popup: its page text or image is fetched before it is shown. */
    private void onCustomInfo(JSONObject info) {
        JSONArray channels = info == null ? null : info.optJSONArray("channels");
        if (channels != null) {
            List<ChannelInfo> list = new ArrayList<ChannelInfo>();
            for (int i = 0; i < channels.length(); i++) {
                ChannelInfo channel = new ChannelInfo();
                channel.setId(channels.optJSONObject(i).optString("id"));
                channel.setTitle(channels.optJSONObject(i).optString("title"));
                channel.setUrl(channels.optJSONObject(i).optString("url"));
                list.add(channel);
            }
            feedData.setChannelList(list);
            if (listener != null) {
                listener.onChannelsLoaded(list);
            }
        }
        JSONObject popup = info == null ? null : info.optJSONObject("popup");
        if (popup == null) {
            return;
        }
        currentModel = new AdItem(popup);
        if (currentModel.getType() == 1) {
            final String url = currentModel.getHtmlUrl();
            final FeedTextCallback callback = new FeedTextCallback(this);
            TaskManager.getInstance().execute(() -> {
                String html = HttpHelper.get(url);
                callback.run(html == null ? 0 : 1, null, html);
            });
        } else if (currentModel.getType() == 2) {
            Picasso.with(CoreApp.getAppContext()).load(currentModel.getImageUrl()).into(imageCallback);
        }
    }

    private void finish(int count, List<NewsItem> items) {
        loading = false;
        if (listener != null) {
            listener.onNewsPageLoaded(loadType, count, items);
        }
    }
}
