/*
 * Runs the comment section of a news detail page. Public methods post numbered messages to a
 * "comment" HandlerThread, whose CommentHandlerCallback makes the network requests and replies
 * through uiHandler on the main looper. Each article has two lists, hotList (type 3) and timeList
 * (type 2), and loadType chooses which one getCurrentList, getCommentItem and getCommentCount
 * expose. onCommentDataChanged merges replies into these lists and refreshes the bottom layout.
 * The bottom layout and toolbar are attached later through setters and may be null, which each use
 * of them here checks.
 */
package com.elbebex.browser.comment.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bluefay.core.HttpHelper;
import com.bluefay.log.Logger;
import com.elbebex.browser.BrowserHost;
import com.elbebex.browser.comment.data.CommentItem;
import com.elbebex.browser.comment.data.CommentList;
import com.elbebex.browser.comment.ui.WkCommentInputPanel;
import com.elbebex.browser.comment.ui.WkCommentSharePanel;
import com.elbebex.browser.comment.ui.WkCommentToolBar;
import com.elbebex.browser.ui.WkBrowserFloatView;
import com.elbebex.browser.ui.WkDetailBottomLayout;
import com.elbebex.browser.ui.WkDetailContentLayout;
import com.elbebex.core.CoreApp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 评论管理
 */
public final class CommentManager
{
    private HandlerThread workerThread;
    /**
     * hotList holds comments fetched from hotList.do and timeList those from list.do; each records
     * its newsId, page index and total count.
     */
    CommentList hotList;
    CommentList timeList;
    /**
     * 3 selects hotList and any other value selects timeList; it starts at 3.
     */
    int loadType;
    boolean contentCollapsed;
    Handler workerHandler;
    /**
     * Article whose comments are shown; resetComment sets it to "".
     */
    String newsId;
    Handler uiHandler;
    BrowserHost browserHost;
    WkBrowserFloatView floatView;
    FrameLayout.LayoutParams layoutParams;
    WkCommentInputPanel inputPanel;
    WkCommentSharePanel sharePanel;
    WkDetailBottomLayout bottomLayout;
    WkCommentToolBar toolBar;
    WkDetailContentLayout contentLayout;
    private CommentSource source;
    private CommentViewListener viewListener;
    private CommentPanelListener panelListener;

    // list of the tab that is currently shown
    final CommentList getCurrentList()
    {
        return loadType == 3 ? hotList : timeList;
    }

    /**
     * Returns null instead of throwing when the list is missing or the index is out of range.
     */
    CommentItem getCommentItem(int index)
    {
        CommentList list = getCurrentList();
        return list != null && index >= 0 && index < list.getItems().size() ? list.getItems().get(index) : null;
    }

    int getCommentCount()
    {
        CommentList list = getCurrentList();
        return list != null ? list.getItems().size() : 0;
    }

    /**
     * Applies a worker reply to the lists. Type 4 means the cached list was reused, so only the
     * view is refreshed, with state 3.
     */
    void onCommentDataChanged(int type, int count, CommentList data)
    {
        Logger.info("onCommentDataChanged mLoadType:" + loadType + " aType:" + type + " aCount:" + count);
        if (type == 4)
        {
            if (bottomLayout != null)
                bottomLayout.updateComments(3, count, getCurrentList().getTotalCount());
        }
        else
        {
            // Maps the type to the state passed to the view: type 0 (written comment) gives 2,
            // type 3 (hot) gives 0 and any other type gives 1.
            int state = type == 0 ? 2 : type == 3 ? 0 : 1;
            // A negative count marks a failed load; the lists stay as they are, but the view is
            // still updated below.
            if (count >= 0)
            {
                if (type == 0)
                {
                    // a newly written comment goes to the top of both lists
                    if (hotList != null)
                    {
                        // A list that still holds another article's comments is emptied and its
                        // page index reset before the new item goes in.
                        if (!newsId.equals(hotList.getNewsId()))
                        {
                            hotList.setNewsId(newsId);
                            hotList.getItems().clear();
                            hotList.setPageIndex(0);
                        }
                        hotList.getItems().addAll(0, data.getItems());
                    }
                    else
                        hotList = data;
                    if (timeList != null)
                    {
                        if (!newsId.equals(timeList.getNewsId()))
                        {
                            timeList.setNewsId(newsId);
                            timeList.getItems().clear();
                            timeList.setPageIndex(0);
                        }
                        timeList.getItems().addAll(0, data.getItems());
                    }
                    else
                        timeList = data;
                    // Each total grows by one for the new comment without asking the server for
                    // the count again.
                    if (hotList != null)
                        hotList.setTotalCount(hotList.getTotalCount() + 1);
                    if (timeList != null)
                        timeList.setTotalCount(timeList.getTotalCount() + 1);
                }
                else if (type == 3)
                {
                    if (hotList != null)
                    {
                        // Pages are appended; when the article changed, the old items are cleared
                        // first. The page index comes from the reply, and loadComments sends it
                        // back as the next request index.
                        if (!newsId.equals(hotList.getNewsId()))
                        {
                            hotList.setNewsId(newsId);
                            hotList.getItems().clear();
                        }
                        hotList.setPageIndex(data.getPageIndex());
                        hotList.getItems().addAll(data.getItems());
                    }
                    else
                        hotList = data;
                }
                else if (timeList != null)
                {
                    if (!newsId.equals(timeList.getNewsId()))
                    {
                        timeList.setNewsId(newsId);
                        timeList.getItems().clear();
                    }
                    timeList.setPageIndex(data.getPageIndex());
                    timeList.getItems().addAll(data.getItems());
                }
                else
                    timeList = data;
            }
            // Only a written comment or a reply for the tab on screen updates the view, so a late
            // reply for the other tab only fills its list.
            if ((type == 0 || type == loadType) && bottomLayout != null)
                bottomLayout.updateComments(state, count, getCurrentList().getTotalCount());
        }
    }

    /**
     * Hides the toolbar and bottom layout and replaces both lists with empty ones; newsId is set
     * to "", so any non-empty id later passed to loadNews counts as new and starts initialization.
     */
    void resetComment()
    {
        if (toolBar != null)
            toolBar.setVisibility(View.GONE);
        if (bottomLayout != null)
            bottomLayout.setVisibility(View.GONE);
        newsId = "";
        hotList = new CommentList();
        timeList = new CommentList();
    }

    public final void showNoComment()
    {
    	// Message 8 is handled by uiHandler's callback on the main looper, so the worker thread
    	// can call this.
    	uiHandler.obtainMessage(8).sendToTarget();
    }
    
    public final void setBottomLayout(WkDetailBottomLayout layout)
    {
        // A non-null layout is wired to this manager's source and view listener; passing null only
        // detaches it.
        bottomLayout = layout;
        if (bottomLayout != null)
        {
        	bottomLayout.setCommentSource(source);
        	bottomLayout.setCommentListener(viewListener);
        }
    }

    public final void setToolBar(WkCommentToolBar toolBar)
    {
        this.toolBar = toolBar;
        if (this.toolBar != null)
            this.toolBar.setActionListener(panelListener);
    }

    public final void setContentLayout(WkDetailContentLayout layout)
    {
    	contentLayout = layout;
    }

    public final void setFloatView(WkBrowserFloatView floatView)
    {
        this.floatView = floatView;
    }

    public final void setBrowserHost(BrowserHost browserHost)
    {
        this.browserHost = browserHost;
    }

    public final CommentSource getSource()
    {
        return source;
    }
    
    public final CommentViewListener getViewListener()
    {
        return viewListener;
    }    
    
    public final CommentPanelListener getPanelListener()
    {
        return panelListener;
    }
    
    public final void loadNews(String id)
    {
		// An empty or null id hides the comment UI; a new id is stored and message 5 is queued;
		// the same id again does nothing, so reopening an article does not reload it.
		if(TextUtils.isEmpty(id))
		{
            //不显示评论
            if (bottomLayout != null)
                bottomLayout.setVisibility(View.GONE);

            if (toolBar != null)
                toolBar.setVisibility(View.GONE);
		}
		else if(!id.equals(newsId))
        {
			// Set before the message is queued, so the worker reads the new id when it runs
			// message 5.
			newsId = id;
			workerHandler.obtainMessage(5).sendToTarget();
        }
	}
    
    public final void submitComment(String comment)
    {
    	workerHandler.obtainMessage(3, comment).sendToTarget();
    }

    public final void upvoteComment(String commentId)
    {
    	workerHandler.obtainMessage(2, commentId).sendToTarget();
    }

    /**
     * Asks for the next page of the tab on screen, sending that list's stored page index as the
     * request index. The list for the current loadType must not be null.
     */
    public final void loadComments()
    {
    	int index = 0;
    	if(loadType == 3)
    		index = hotList.getPageIndex();
    	else
    		index = timeList.getPageIndex();
    	workerHandler.obtainMessage(0, loadType, index).sendToTarget();
    }

    public final void showHotComments()
    {
    	if (bottomLayout != null)
    		bottomLayout.showLoading();
    	loadType = 3;
    	// Switching tabs always asks for index 0, which the worker can answer from the cached list
    	// without a request.
    	workerHandler.obtainMessage(0, loadType, 0).sendToTarget();
    }

    public final void showTimeComments()
    {
    	if (bottomLayout != null)
    		bottomLayout.showLoading();
 		loadType = 2;
		workerHandler.obtainMessage(0, loadType, 0).sendToTarget();
    }    

    /**
     * Maps a request type to an endpoint: 0 write.do, 1 updown.do, 2 list.do, 3 hotList.do; any
     * other value returns the bare base path.
     */
    static String buildUrl(int type)
    {
        String url = "http://comments.example/comment/comment/";
        switch (type)
        {
        case 0:
        	url = url + "write.do";
        	break;
        case 1:
        	url = url + "updown.do";
        	break;    
        case 2:
        	url = url + "list.do";
        	break;
        case 3:
        	url = url + "hotList.do";
        	break;        
        default:
            break;
        }
        return url;
    }
    

    /**
     * Blocking request. Returns the server count when retCd is 0 (a missing retCd also reads as
     * 0), and -1 when retCd differs or the JSON fails to parse. cmt false overrides everything
     * with -2; for example {"retCd":0,"count":5} gives 5, but adding "cmt":false gives -2.
     */
    static int queryCount(String newsId)
    {        
        HashMap<String, String> params = CoreApp.getServer().getBaseParams();
        params.put("newsId", newsId);
        String json = HttpHelper.post("http://comments.example/comment/news/qryCommentCount.do", params);
		int count = -1;

        try
        {
            JSONObject object = new JSONObject(json);
            if (object.optInt("retCd") == 0)
                count = object.optInt("count");
            if(!object.optBoolean("cmt", true))
            	count = -2;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return count;
    }  
    
    public CommentManager()
    {    	
    	loadType = 3;
    	contentCollapsed = false;
        workerThread = new HandlerThread("comment");
        // start() must come before getLooper(), which waits for the thread's looper to be ready.
        workerThread.start();
        // Worker messages are handled on the "comment" thread by CommentHandlerCallback; UI
        // messages on the main looper by CommentMessageHandler.
        workerHandler = new Handler(workerThread.getLooper(), new CommentHandlerCallback(this));
        uiHandler = new Handler(Looper.getMainLooper(), new CommentMessageHandler(this));
        source = new CommentDataBridge(this);
        viewListener = new PanelEventHandler(this);
        panelListener = new PanelToggleHandler(this);

        // Full width, wrapped height, pinned to the bottom of a FrameLayout.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;

        inputPanel = new WkCommentInputPanel(CoreApp.getAppContext());
        inputPanel.setListener(viewListener);
        sharePanel = new WkCommentSharePanel(CoreApp.getAppContext());
        sharePanel.setListener(viewListener);
    }

    /**
     * View onto the current list, implemented here by CommentDataBridge; as a non-static inner
     * class each instance is bound to its CommentManager.
     */
    public abstract class CommentSource
    {
        public abstract int getCount();

        public abstract CommentItem getItem(int index);
    }

    /**
     * Events from the bottom layout and the input and share panels; this manager supplies
     * PanelEventHandler.
     */
    public static interface CommentViewListener
    {
        void onHotTabSelected();

        void onLike(String commentId);

        void onSubmit(String text);

        void onClosePanel(View panel);

        void onTimeTabSelected();

        void onReload();

        void onLoadMore();

        void onShare(int type);

        void onShowInput();
    }

    /**
     * Toolbar actions; this manager supplies PanelToggleHandler.
     */
    public static interface CommentPanelListener
    {
        void onShowInput();

        void onToggleContent();

        void onShowShare();
    }

	/**
	 * setPackage limits the intent to this app's own package; NEW_TASK is needed because the
	 * application context is not an activity.
	 */
	public static void openAccountLogin()
	{
		Intent intent = new Intent("wifi.intent.action.ADD_ACCOUNT_MAIN");
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.setPackage(CoreApp.getAppContext().getPackageName());
    	CoreApp.getAppContext().startActivity(intent);
	}
}
