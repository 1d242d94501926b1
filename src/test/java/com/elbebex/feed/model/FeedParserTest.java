/*
 * Checks FeedParser on a two-entry reply, covering how served string fields become typed NewsItem
 * values. It also checks that failed or malformed replies leave the news list empty rather than
 * throwing or returning null.
 */
package com.elbebex.feed.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {
    @Test
    public void itemsGetTheirTemplateTagsAndApp() {
        // customInfo and tags arrive as JSON text inside strings and are parsed a second time.
        // type, template, comment and pubTime arrive as strings.
        FeedPage page = FeedParser.parse("{\"retCd\":\"0\",\"customInfo\":\"{\\\"a\\\":1}\",\"delIds\":[\"x\"],"
                + "\"result\":[{\"type\":\"0\",\"template\":\"7\",\"id\":\"n1\",\"item\":[{\"title\":\"T\","
                + "\"tags\":\"[{\\\"id\\\":3,\\\"text\\\":\\\"Hot\\\"}]\",\"comment\":\"12\",\"pubTime\":\"1700\"}]},"
                + "{\"type\":\"2\",\"template\":\"106\",\"id\":\"a1\",\"item\":[{\"title\":\"App\",\"itemId\":\"app-1\","
                + "\"app\":{\"name\":\"Box\",\"pkg\":\"com.example.box\"},\"dlUrl\":\"http://x/a.apk\"}]}]}");
        assertEquals(1, page.getCustomInfo().optInt("a"));
        assertEquals("x", page.getDelIds().get(0));
        NewsItem news = page.getNewsList().get(0);
        // The served type 0 and template 7 come back as 1 and 100, so these values are mapped
        // rather than copied.
        assertEquals(1, news.getType());
        assertEquals(100, news.getTemplate());
        // A plain news item gets the 0xff444444 title colour and no ad info. The type-2 entry
        // below gets 0xffff342d.
        assertEquals(0xff444444, news.getTitleColor());
        assertEquals("Hot", news.getTags().get(0).getText());
        assertEquals(12, news.getCommentCount());
        assertEquals("1700", news.getPubTime());
        assertNull(news.getAdInfo());
        NewsItem ad = page.getNewsList().get(1);
        assertEquals(0xffff342d, ad.getTitleColor());
        // For the app entry, itemId fills getItemId and the entry id becomes the ad info id.
        // app.pkg, app.name and dlUrl all go into the ad info.
        assertEquals("app-1", ad.getItemId());
        assertEquals("a1", ad.getAdInfo().getId());
        assertEquals("com.example.box", ad.getAdInfo().getPackageName());
        assertEquals("Box", ad.getAdInfo().getAppInfo().getName());
        assertEquals("http://x/a.apk", ad.getAdInfo().getDlUrl());
    }

    @Test
    public void aFailedReplyOrABadNumberGivesNoItems() {
        // A retCd other than 0 drops every item, and a non-numeric template drops its entry. An
        // empty string still yields a page, but one with an empty list.
        assertTrue(FeedParser.parse("{\"retCd\":\"1\",\"result\":[{\"item\":[{\"title\":\"T\"}]}]}").getNewsList().isEmpty());
        assertTrue(FeedParser.parse("{\"retCd\":\"0\",\"result\":[{\"template\":\"big\",\"item\":[{}]}]}")
                .getNewsList().isEmpty());
        assertTrue(FeedParser.parse("").getNewsList().isEmpty());
    }
}
