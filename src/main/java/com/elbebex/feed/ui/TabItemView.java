/*
 * A centered, single-line, 16 sp white label that keeps the ChannelInfo it shows, so a tab bar can
 * read the channel back from a tapped view.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.elbebex.feed.model.ChannelInfo;

/**
 * A channel's tab in FeedTabBar: its title, white on the top bar.
 */
public final class TabItemView extends TextView {
    private ChannelInfo channel;

    public TabItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(16);
        setTextColor(Color.WHITE);
    }

    public ChannelInfo getChannel() {
        return channel;
    }

    /**
     * The channel must not be null, because its title becomes the label text.
     */
    public void setChannel(ChannelInfo channel) {
        this.channel = channel;
        setText(channel.getTitle());
    }
}
