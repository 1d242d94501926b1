/*
 * Runs comment work on CommentManager's worker thread, chosen by msg.what: 5 initializes an
 * article, 0 loads a page of comments, 2 sends an upvote, 3 posts a new comment and 4 only queries
 * the count. Requests use blocking HttpHelper.post calls, and results go back to manager.uiHandler
 * as message 1 for list data, 6 for the count and 7 for a write result, or 8 through
 * showNoComment. It reads and writes manager's package fields such as hotList, timeList, loadType
 * and newsId directly, with no locking, sharing them with CommentManager's own methods.
 */
package com.elbebex.browser.comment.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bluefay.core.HttpHelper;
import com.bluefay.log.Logger;
import com.elbebex.browser.comment.data.CommentItem;
import com.elbebex.browser.comment.data.CommentList;
import com.elbebex.browser.comment.data.CommentParser;
import com.elbebex.browser.task.HttpPostTask;
import com.elbebex.core.CoreApp;
import com.elbebex.core.UserProfile;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class CommentHandlerCallback implements Handler.Callback
{
    final CommentManager manager;

    CommentHandlerCallback (CommentManager manager)
    {
    	this.manager = manager;
    }

    public final boolean handleMessage(Message msg)
    {
    	switch (msg.what)
        {
        	// Lists are created only when missing, and loadType is set to 3 so a newly opened
        	// article shows the hot list.
        	case 5: //初始化
        	{
        		if(manager.hotList == null)
                    manager.hotList = new CommentList();
        		if(manager.timeList == null)
                    manager.timeList = new CommentList();
        		manager.loadType = 3;
        		// Blocking network call that returns -1 on failure, -2 when comments are turned
        		// off, and otherwise the server's count.
        		int count = CommentManager.queryCount(manager.newsId);
                Logger.debug("onInitCommentInner count:" + count);
                // The count goes to the UI first, as arg1 of message 6, whatever its value.
                manager.uiHandler.obtainMessage(6, count, 0).sendToTarget();
                // A positive count starts loading the first hot page (index 0); -2 shows the
                // no-comment state; 0 or -1 sends an empty list tagged with this newsId as message
                // 1.
                if(count > 0)
                {
                	manager.workerHandler.obtainMessage(0, manager.loadType, 0).sendToTarget();
                }
                else if(count == -2)
                {
                	manager.showNoComment();
                }
                else
                {
                	CommentList list = new CommentList();
                	list.setNewsId(manager.newsId);
                    manager.uiHandler.obtainMessage(1, manager.loadType, 0, list).sendToTarget();
                }
        		break;
        	}
            case 0:
            {
            	// arg1 is the list type (3 hot, 2 time) and arg2 the page index; the article id
            	// comes from the manager, not from the message.
            	String aNewsId = manager.newsId;
            	int aType = msg.arg1;
            	int aIndex = msg.arg2;
                Logger.info("onQryCommentInner aNewsId:" + aNewsId + " aType:" + aType + " aIndex:" + aIndex);
                
                boolean cached = false;
                
                // Only a first-page request can be answered from memory, and only when the
                // matching list already holds items for the same newsId.
                if (aIndex == 0)
                {
                	if(aType == 3)
                	{
                		if (manager.hotList != null)
                        {
                            if (aNewsId.equals(manager.hotList.getNewsId()))
                            {
                                if (manager.hotList.getItems().size() > 0)
                                {
                                	Logger.info("onQryCommentInner switch type hot");

                                	cached = true;
                                }
                            }
                        }
                	}
                	else if(aType == 2)
                	{
                		if (manager.timeList != null)
                        {
                            if (aNewsId.equals(manager.timeList.getNewsId()))
                            {
                                if (manager.timeList.getItems().size() > 0)
                                {
                                	Logger.info("onQryCommentInner switch type time");

                                	cached = true;
                                }
                            }
                        }
                	}
                }
                
                if(cached)
                {
                	// arg1 4 tells the UI side that the cached list was reused; arg2 carries its
                	// item count.
                	manager.uiHandler.obtainMessage(1, 4, (aType == 3 ? manager.hotList : manager.timeList).getItems().size()).sendToTarget();
                }
                else
                {
                    HashMap<String, String> map = CoreApp.getServer().getBaseParams();
                    map.put("newsId", manager.newsId);
                    map.put("index", String.valueOf(aIndex));
                    // The page size is fixed at 20.
                    map.put("pageSize", String.valueOf(20));
                    String json = HttpHelper.post(CommentManager.buildUrl(aType), map);
                    // Compares the current manager.newsId with the id sent in the request, so a
                    // reply for an article the user has left during the blocking post is dropped.
                    if (manager.newsId.equals(map.get("newsId")))
                    {
                    	CommentList data = CommentParser.parse(json);
                        // arg2 -1 marks a failed parse; otherwise arg2 is the number of items
                        // fetched and obj is the list.
                        if (data == null)
                            manager.uiHandler.obtainMessage(1, aType, -1).sendToTarget();
                        else
                        	manager.uiHandler.obtainMessage(1, aType, data.getItems().size(), data).sendToTarget();
                    }
                }

                break;
            }
            case 2:
            {            
            	String aNewsId = manager.newsId;
            	String aCommentId = (String) msg.obj;
            	// The vote direction is fixed at 1.
            	int aUpOrDown = 1;
                Logger.info("onUpCommentInner aNewsId:" + aNewsId + " aCommentId:" + aCommentId + " aUpOrDown:" + aUpOrDown);

                HashMap<String, String> params = CoreApp.getServer().getBaseParams();
                params.put("newsId", aNewsId);
                params.put("commentId", aCommentId);
                params.put("upDown", String.valueOf(aUpOrDown));

                // No callback is given, so the task reports nothing back and the UI is not told
                // whether the vote succeeded.
                HttpPostTask task = new HttpPostTask(CommentManager.buildUrl(1), params);
                task.execute(new String[]
                {
                    ""
                });
                break;
            }
            case 3:
            {         
            	String aNewsId = manager.newsId;
            	String aComment = (String) msg.obj;
                Logger.info("onWriteCommentInner aNewsId:" + aNewsId + " aComment:" + aComment);

                HashMap<String, String> params = CoreApp.getServer().getBaseParams();
                params.put("nickname", UserProfile.getNickname(CoreApp.getAppContext()));
                params.put("newsId", aNewsId);
                params.put("comment", aComment);
                String json = HttpHelper.post(CommentManager.buildUrl(0), params);
                // Replies go out as message 7 with arg1 0 on success (obj a one-item list), -1
                // when retCd is not "0" (obj the raw JSON), and 1 when the response is empty or
                // not valid JSON.
                if (!TextUtils.isEmpty(json))
	                try
	                {
	                    JSONObject object = new JSONObject(json);
	                    if ("0".equals(object.optString("retCd")))
	                    {
                        	// The new comment is built locally from the submitted text, the
                        	// current user's profile, the commentId the server returned and the
                        	// current time, so it can be shown without reloading.
                        	CommentList list = new CommentList();
	                    	list.setNewsId(aNewsId);
	                    	CommentItem comment = new CommentItem();
	                    	comment.setContent(aComment);
	                    	comment.setNickname(UserProfile.getNickname(CoreApp.getAppContext()));
	                    	comment.setUserAvatar(CoreApp.getServer().getUserAvatar());
	                    	comment.setUserId(CoreApp.getServer().getUserId());
	                    	comment.setCreateTime(System.currentTimeMillis());
	                    	comment.setCommentId(object.optString("commentId"));
	                    	list.getItems().add(comment);
	                    	manager.uiHandler.obtainMessage(7, 0, 0, list).sendToTarget();
	                    }
	                    else
	                        manager.uiHandler.obtainMessage(7, -1, 0, json).sendToTarget();
	                }
					catch (JSONException e)
					{
						e.printStackTrace();
                        manager.uiHandler.obtainMessage(7, 1, 0).sendToTarget();
					}
				else
                    manager.uiHandler.obtainMessage(7, 1, 0).sendToTarget();
                break;
            }
            case 4:
                // The count is computed and thrown away; nothing is sent to the UI.
                CommentManager.queryCount((String)msg.obj);
                break;
            default:
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
