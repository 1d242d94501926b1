/*
 * Checks that CommentParser turns a comment-list reply into a CommentList, and that it returns
 * null for each reply it rejects.
 */
package com.elbebex.browser.comment.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentParserTest {
    @Test
    public void keepsShownCommentsAndTheNextIndexOnly() {
        // The second entry has state 1 and is expected to be dropped, leaving only the state-0
        // comment. createDt arrives as a string and is read back as a long.
        CommentList list = CommentParser.parse("{\"retCd\":\"0\",\"index\":40,\"commentList\":["
                + "{\"newsCommentId\":\"c1\",\"comment\":\"kept\",\"createDt\":\"1700000000000\",\"up\":3,\"state\":0,\"newsId\":\"n1\"},"
                + "{\"newsCommentId\":\"c2\",\"comment\":\"hidden\",\"state\":1}]}");
        assertEquals(40, list.getPageIndex());
        assertEquals(1, list.getItems().size());
        assertEquals("kept", list.getItems().get(0).getContent());
        assertEquals(1700000000000L, list.getItems().get(0).getCreateTime());
        assertEquals("n1", list.getNewsId());

        // Three rejected inputs each give null rather than an empty list: a non-zero retCd, a
        // reply whose cmt flag is false despite retCd 0, and an empty string.
        assertNull(CommentParser.parse("{\"retCd\":\"H.COMMENT.WEB.0001\",\"retMsg\":\"busy\"}"));
        assertNull(CommentParser.parse("{\"retCd\":\"0\",\"cmt\":false,\"commentList\":[]}"));
        assertNull(CommentParser.parse(""));
    }
}
