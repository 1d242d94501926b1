/*
 * Horizontally scrolling channel tab strip. An inner TabContainer lays the tabs out as equal-width
 * cells, sized so that about 6.5 fit across the screen, and handles clicks for every tab added
 * through addTabView. The bar starts with one default tab whose title comes from a string
 * resource. setTabs replaces all tabs with one per ChannelInfo and clears the selection, and
 * scrollToSelected then marks the first tab as selected. Clicking any tab except the first opens
 * its channel URL, when valid, through a custom browser action limited to this app, and logs the
 * channel id and position.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.feed.R;
import com.elbebex.feed.model.ChannelInfo;
import com.elbebex.feed.util.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class FeedTabBar extends HorizontalScrollView {

	private TabContainer tabContainer;

	private Context context;

	/**
	 * Index of the selected tab, or -1 when none is selected; scrollToSelected sets it to 0 and
	 * setTabs resets it.
	 */
	private int selectedIndex;

	/**
	 * Number of cells that share the screen width once there are more tabs than this.
	 */
	private float visibleTabCount;
	
	/**
	 * Width of every cell in pixels. onMeasure computes it and onLayout reuses it, so layout
	 * depends on a measure pass having run first.
	 */
	private int cellWidth;
	
	private TabSelectListener tabListener;
	
	public interface TabSelectListener {
	}

    public FeedTabBar(Context context) {
        super(context);
        this.context = context;
        visibleTabCount = 6.5f;
        selectedIndex = -1;

        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        tabContainer = new TabContainer(this.context);
        addView(tabContainer,
        		new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        				LayoutParams.WRAP_CONTENT));
        
        // add the default channel tab
        TabItemView tabItem = new TabItemView(this.context);
        ChannelInfo info = new ChannelInfo();
        info.setTitle(getResources().getString(R.string.feed_tab_title));
        tabItem.setChannel(info);
        addTabView(tabItem);
        
        scrollToSelected();
    }
    
    private void addTabView(final View view) {
    	if (tabContainer != null) {
    		tabContainer.addView(view);
            view.setOnClickListener(tabContainer);
    	}
    }
    
    /**
     * Neither selects nor scrolls. Calling scrollToSelected afterwards marks the first tab, which
     * works because selectedIndex is reset to -1 here. A null list leaves the strip empty.
     */
    public final void setTabs(final List<ChannelInfo> channels) {
        tabContainer.removeAllViews();
        selectedIndex = -1;
        if (channels != null) {
	        for (ChannelInfo info : channels) {
	        	TabItemView tabItem = new TabItemView(context);
	        	tabItem.setChannel(info);
	        	addTabView(tabItem);
	        }
        }
    }
    
    public final void scrollToSelected() {
    	if (tabContainer != null) {
    		tabContainer.scrollToSelected();
    	}
    }
    
    public final class TabContainer extends ViewGroup implements View.OnClickListener {
        public TabContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            int childCount = getChildCount();
            
            // Cells are sized from the screen width, not from the measure spec. On a 1080px screen
            // with 10 tabs, 6.5 is used and cellWidth is 166, so the container is 1660px wide and
            // scrolls; with 3 tabs each gets 360px and the strip exactly fills the screen. With no
            // tabs the division gives infinity, which casts to Integer.MAX_VALUE, but the measured
            // width is still 0.
            float visibleCount = (childCount > visibleTabCount) ? (visibleTabCount) : (childCount); 
            cellWidth = (int) (screenWidth / (double) visibleCount);

            for (int index = 0; index < childCount; index++) {
            	// Each child is forced to the cell width and receives the container's own height
            	// spec unchanged.
            	getChildAt(index).measure(
            			MeasureSpec.makeMeasureSpec(
            					cellWidth, MeasureSpec.EXACTLY), 
            			heightMeasureSpec);
            }
            setMeasuredDimension(cellWidth * childCount, measuredHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Cells are packed left to right with no gaps, and each is as tall as the
                // container.
                int childLeft = i * cellWidth;
                getChildAt(i).layout(childLeft, 0, childLeft + cellWidth, getHeight());
            }
        }
        
        public final void scrollToSelected() {
        	// Does nothing when there are no tabs or the first tab is already selected.
        	if (getChildCount() > 0 && selectedIndex != 0) {
                if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
                	getChildAt(selectedIndex).setSelected(false);
                }
                // The first tab always becomes the selected one; a previously selected valid index
                // is deselected first.
                selectedIndex = 0;
                getChildAt(selectedIndex).setSelected(true);

                final int left = getChildAt(selectedIndex).getLeft();
                final int right = getChildAt(selectedIndex).getRight();
                final int screenWidth = getResources().getDisplayMetrics().widthPixels;
                if (left < FeedTabBar.this.getScrollX()) {
                    int sx = left - (cellWidth >> 1);
                    FeedTabBar.this.scrollTo((sx < 0) ? 0 : sx, 0);
                } else if (right > FeedTabBar.this.getScrollX() + screenWidth) {
                    int sx = right + (cellWidth >> 1);
                    FeedTabBar.this.scrollTo((sx > tabContainer.getMeasuredWidth() - screenWidth) ?
                            (tabContainer.getMeasuredWidth() - screenWidth) : (sx), 0);
                }
                FeedTabBar.this.scrollTo(0, 0);
                postInvalidate();
            }
        }

		@Override
		public void onClick(View v) {
			if (v instanceof TabItemView) {
				TabItemView tabItem = (TabItemView)v;
				int idx = indexOfChild(v);
				// The first tab ignores clicks.
				if (idx != 0) {
    				ChannelInfo channel = tabItem.getChannel();
    				if (channel != null) {
    					String url = channel.getUrl();
    					if (UrlUtils.isValidUrl(url)) {
        					// The intent is limited to this app's package. It carries
        					// FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
        					// started from a context that is not an Activity.
        					Intent intent = new Intent("wifi.intent.action.BROWSER");
        					intent.setData(Uri.parse(url));
        					intent.setPackage(context.getPackageName());
        					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        					context.startActivity(intent);
    					}
    					
    					// The analytics event is logged for every click on a tab that has a
    					// channel, even when its URL is invalid and nothing opens.
    					Map<String, String> data = new HashMap<String, String>();
    					data.put("id", channel.getId());
    					data.put("pos", String.valueOf(idx));
    					JSONObject jsonObject = new JSONObject(data);
    					AnalyticsAgent.getInstance().onEvent("dtabcli", jsonObject.toString());
    				}
				}
			}
		}
    }
}
