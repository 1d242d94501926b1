/*
 * Turns a comment-list JSON reply into a CommentList. It returns null for empty input, for a retCd
 * other than "0" and for a cmt flag set to false. A reply that fails to parse partway still
 * returns the list as filled so far, so malformed JSON gives an empty list rather than null. Only
 * entries whose state is 0 are kept.
 */
package com.elbebex.browser.comment.data;

import android.text.TextUtils;

import com.bluefay.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommentParser {
    public static CommentList parse(String result) {
        CommentList list = new CommentList();
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(result);
            String retcd = object.optString("retCd", "");
            if (!"0".equals(retcd)) {
                String retmsg = object.optString("retMsg", "");
                Logger.error(retcd + " " + retmsg);
                return null;
            }

            // A missing cmt field counts as allowed.
            if (!object.optBoolean("cmt", true)) {
                Logger.error("forbidden comment");
                return null;
            }

            list.setPageIndex(object.optInt("index"));

            // getJSONArray throws when commentList is absent, and the catch then returns the list
            // with only its page index set.
            JSONArray array = object.getJSONArray("commentList");

            if (array != null) {
                int length = array.length();
                for (int index = 0; index < length; index++) {
                    JSONObject jsonObject = array.getJSONObject(index);
                    int state = jsonObject.optInt("state");
                    if (state != 0) {
                        continue;
                    }

                    CommentItem model = new CommentItem();
                    model.setCommentId(jsonObject.optString("newsCommentId"));
                    model.setContent(jsonObject.optString("comment"));
                    model.setNickname(jsonObject.optString("nickname"));
                    // An empty or non-numeric createDt reads as 0.
                    model.setCreateTime(jsonObject.optLong("createDt"));
                    model.setDeviceId(jsonObject.optString("dhid"));
                    model.setUserId(jsonObject.optString("uhid"));
                    model.setUpCount(jsonObject.optInt("up"));
                    model.setDownCount(jsonObject.optInt("down"));
                    list.getItems().add(model);

                    // Each kept entry overwrites the news id, so the list ends up with the last
                    // kept entry's newsId, or null when none were kept.
                    list.setNewsId(jsonObject.optString("newsId"));
                }
            }

        } catch (Exception e) {
            Logger.exception(e);
        }
        return list;
    }
}
