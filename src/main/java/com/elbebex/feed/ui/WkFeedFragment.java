/*
 * Builds and runs a news-feed page inside a view pager, with its whole view tree made in code: a
 * centered first-load spinner, a swipe-to-refresh list, a tip bar, a float view for popups and an
 * error layout built on demand. FeedManager gets a data listener for this fragment and is
 * initialized when the view is created. Load results come back through onFeedLoadStart and
 * onFeedLoadFinish, which switch between spinner, list, error layout and tip bar by load type and
 * count. Showing and hiding the page adds and removes a red-dot listener and the tab bar, and
 * rebuilds the menu panel whose items open activities in this app's package. Decoded icon bitmaps
 * are cached on the retained instance and recycled in onDestroy.
 */
package com.elbebex.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bluefay.app.PanelMenu;
import bluefay.app.ViewPagerFragment;

import com.bluefay.log.Logger;
import com.bluefay.material.SwipeRefreshLayout;
import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.core.AppFeatures;
import com.elbebex.core.CoreSettings;
import com.elbebex.core.config.AppStoreConf;
import com.elbebex.core.config.ConfigManager;
import com.elbebex.core.config.RecommendLinkConf;
import com.elbebex.core.config.RedDotConf;
import com.elbebex.core.manager.RedDotManager;
import com.elbebex.core.manager.TaskManager;
import com.elbebex.feed.R;
import com.elbebex.feed.core.FeedManager;
import com.elbebex.feed.model.AdItem;
import com.elbebex.feed.model.NewsItem;
import com.elbebex.feed.util.UrlUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class WkFeedFragment extends ViewPagerFragment {
	
	/**
	 * Receives the numbered messages this class posts (MSG_WHAT_IN, 4 and 6); it is built once per
	 * instance, so with the retained instance it outlives view recreation.
	 */
	Handler handler = new FeedHandler(this);

	/**
	 * Replaced on every onCreateView; setItems and appendItems are called on the NewsListView
	 * class, while prepend, more-state and item updates go through this field.
	 */
	NewsListView feedList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is kept across configuration changes, so cached bitmaps and listening keep
		// their values (tabBar, built on the old Activity, is dropped on detach). This method
		// does not run again on recreation.
		setRetainInstance(true);
	}
	
	/**
	 * Child order sets drawing order: loadingContainer is index 0 and getErrorLayout inserts at
	 * index 1, so the error layout sits above the spinner but below the refresh layout, tip bar
	 * and float view.
	 */
	RelativeLayout rootLayout;

	EmptyStateView tipBar;

	/**
	 * Made lazily by getTabBar with the context passed in, and nulled in onDetach.
	 */
	FeedTabBar tabBar;

	SwipeRefreshLayout refreshLayout;

	FrameLayout loadingContainer;

	WkFeedFloatView floatView;

	/**
	 * Scale from dp to pixels for every hard-coded size here (17, 33, 3, 20, 90, 30); set in
	 * onCreateView before any of them is used.
	 */
	private float density;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootLayout = new RelativeLayout(mContext);
		density = getResources().getDisplayMetrics().density;

		loadingContainer = new FrameLayout(mContext);
		loadingContainer.setId(R.id.feed_loading_container);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		rootLayout.addView(loadingContainer, lp);

		RelativeLayout layout = new RelativeLayout(mContext);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		loadingContainer.addView(layout, layoutParams);

		// Inflated with a null parent, so its layout comes only from the params set below.
		ProgressBar pb = (ProgressBar) LayoutInflater.from(mContext).inflate(
				R.layout.feed_init_load, null);
		pb.setId(R.id.feed_init_loading_pb);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(pb, params);

		TextView tv = new TextView(mContext);
		tv.setId(R.id.feed_init_loading_tv);
		tv.setText(R.string.feed_tip_load_more);
		tv.setTextColor(getResources().getColor(R.color.feed_init_loading));
		tv.setTextSize(10);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, pb.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// A 17 dp gap under the spinner; at density 2 this is 34 px, and the cast truncates
		// fractional results.
		params.topMargin = (int) (17 * density);
		layout.addView(tv, params);

		// Stays INVISIBLE, with the spinner showing, until a type 0 or 4 load finishes with a
		// positive count.
		refreshLayout = new SwipeRefreshLayout(mContext);
		refreshLayout.setVisibility(View.INVISIBLE);
		refreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.addView(refreshLayout, rlParams);

		feedList = new NewsListView(mContext);
		rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		refreshLayout.addView(feedList, rlParams);

		tipBar = new EmptyStateView(mContext);
		tipBar.setVisibility(View.INVISIBLE);
		rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(tipBar, rlParams);

		// Each new view registers a new listener bound to this fragment before init is called, so
		// the manager already holds it when it starts.
		FeedManager.getInstance().setFeedDataListener(new FeedDataListener(this));
		// Added last, so it draws over every other child; GONE until onShowPopWindow shows
		// content.
		floatView = new WkFeedFloatView(mContext);
		floatView.setVisibility(View.GONE);
		rootLayout.addView(floatView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		FeedManager.getInstance().init();

		return rootLayout;
	}	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.debug("onViewCreated");
	}

	/**
	 * True from onAttach until onDetach or onDestroy; updatePanel reads it before decoding or
	 * using the custom recommend icon.
	 */
	protected boolean attached;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attached = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
		// The tab bar was built with the old Activity's context; nulling it makes the next
		// getTabBar build one for the new Activity.
		tabBar = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only when the fragment is shown; onPageShow posts the same message when the page is
		// selected.
		if (isVisible()) {
			handler.sendEmptyMessage(MSG_WHAT_IN);
		}
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		attached = false;
		// Each icon is recycled and nulled; updatePanel checks for null or recycled before reuse
		// and decodes again if needed.
		if (appStoreIcon != null && !appStoreIcon.isRecycled()) {
			appStoreIcon.recycle();
			appStoreIcon = null;
		}
		if (recommendIcon != null && !recommendIcon.isRecycled()) {
			recommendIcon.recycle();
			recommendIcon = null;
		}
		if (customIcon != null && !customIcon.isRecycled()) {
			customIcon.recycle();
			customIcon = null;
		}
		floatView.release();
		FeedManager.getInstance().onFragmentDestroy();
	}
	
	private Bitmap appStoreIcon;
	private Bitmap recommendIcon;
	private Bitmap customIcon;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// A title tap starts a refresh and logs an event only if none is running, so repeated taps
		// give one load; it returns without calling super.
		case android.R.id.title:
			if (!refreshLayout.isRefreshing()) {
				FeedManager.getInstance().refresh();
				AnalyticsAgent.getInstance()
						.onEvent("dhlcli");
			}
			return true;

		case MENU_APPSTORE: {
			// Any exception while rebuilding the panel, clearing the dot or starting the activity,
			// such as no matching activity, is swallowed and handling falls through to super.
			try {
				updatePanel();
				RedDotManager.getInstance().clear(
						RedDotManager.DotType.DISCOVERY_APPBOX);
				// show appstore
				Intent appIntent = new Intent(
						"wifi.intent.action.APPSTORE_MAIN");
				appIntent.setPackage(mContext.getPackageName());
				mContext.startActivity(appIntent);
				AnalyticsAgent.getInstance().onEvent(
						"bbxin_d");
			} catch (Exception e) {
				// ignored
			}
			break;
		}
		case MENU_RECOMMEND: {

			// The dot is cleared even when the configured URL fails validation and no browser
			// intent is started.
			RedDotManager.getInstance().clear(
					RedDotManager.DotType.DISCOVERY_RECOMMEND);
			RecommendLinkConf recommendSiteConf = ConfigManager.getInstance(
					mContext).getConfig(RecommendLinkConf.class);
			String recommendUrl = recommendSiteConf.getUrl();
			if (UrlUtils.isValidUrl(recommendUrl)) {
				final Intent intent = new Intent();
				intent.setAction("wifi.intent.action.BROWSER");
				intent.setData(Uri.parse(recommendUrl));
				intent.setPackage(mContext.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			break;
		}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Builds the page's menu panel: the app store and recommended-site items their configs enable, with their dots. */
	void updatePanel() {
		// When detached, neither the title nor the panel is touched.
		if (!isDetached()) {

			setTitle(R.string.feed_tab_title);
			refreshActionBar();
			Menu m = new PanelMenu(mContext);

			AppStoreConf appStoreConf = ConfigManager.getInstance(mContext).getConfig(
					AppStoreConf.class);
			// A missing config counts as enabled; the item also needs the app-wide app store
			// feature flag.
			boolean canShow = appStoreConf != null ? appStoreConf.isEnabled()
					: true;
			if (AppFeatures.isAppStoreEnabled() && canShow) {
				MenuItem appstoreMenu = null;

				if (appStoreConf != null) {
					appstoreMenu = m.add(101,
							MENU_APPSTORE, 0,
							appStoreConf.getTitle());
				} else {
					appstoreMenu = m.add(101,
							MENU_APPSTORE, 0,
							R.string.feed_menu_appstore);
				}

				// With a dot, the base bitmap is decoded once into appStoreIcon and BadgeUtils
				// draws the dot on it; without one, the resource id is set and no bitmap is kept.
				if (RedDotManager.getInstance().isShown(
						RedDotManager.DotType.DISCOVERY_APPBOX)) {
					// show red dot
					if (appStoreIcon == null || appStoreIcon.isRecycled()) {
						appStoreIcon = BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.feed_appstore);
					}
					appstoreMenu.setIcon(BadgeUtils.withRedDot(
							mContext, appStoreIcon));
				} else {
					appstoreMenu
							.setIcon(R.drawable.feed_appstore);
				}
			}
		
			if (AppFeatures.isRecommendEnabled()) {
				RecommendLinkConf recommendSiteConf = ConfigManager.getInstance(
						mContext).getConfig(RecommendLinkConf.class);

				// Decoded only while attached and when no live bitmap is cached, so one decode
				// serves later panel rebuilds; an empty path leaves customIcon as it was, a
				// missing file sets it to null.
				if (attached && (customIcon == null || customIcon.isRecycled())) {

					String path = recommendSiteConf.getIconPath();

					if (!TextUtils.isEmpty(path)) {
						File f = new File(path);
						if (f.exists()) {
							BitmapFactory.Options o = new BitmapFactory.Options();
							// pre decode length
							o.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(
									f.getAbsolutePath(), o);
							// set sample size
							int max = Math.max(o.outHeight,
									o.outWidth);
							o.inJustDecodeBounds = false;
							// Scales the longest side to about 33 dp: a 300 x 200 file at density
							// 3 gives 300 / 99 = 3, about 100 px; files under 99 px give 0, which
							// BitmapFactory treats as 1.
							o.inSampleSize = (int) (max / (33 * density));
							// RGB_565 keeps no alpha and uses two bytes per pixel.
							o.inPreferredConfig = Bitmap.Config.RGB_565;
							o.inPurgeable = true;
							o.inInputShareable = true;

							customIcon = BitmapFactory.decodeFile(
									f.getAbsolutePath(), o);
						} else {
							customIcon = null;
						}
					}
				}
				
				String recommendTitle = recommendSiteConf.getTitle();
				MenuItem recommendMenu = null;
				
				// An empty or null configured title falls back to the string resource.
				if (TextUtils.isEmpty(recommendTitle)) {
					recommendMenu = m.add(101,
							MENU_RECOMMEND, 0,
							R.string.feed_menu_recommend);
				} else {
					recommendMenu = m.add(101,
							MENU_RECOMMEND, 0,
							recommendTitle);
				}
				
				// With a dot, the custom icon is preferred and the cached default bitmap is the
				// fallback; without one, the custom icon is used only while attached, else the
				// resource.
				if (RedDotManager.getInstance().isShown(
						RedDotManager.DotType.DISCOVERY_RECOMMEND)) {
					// show red dot
					if (customIcon == null || customIcon.isRecycled()) {
						if (recommendIcon == null || recommendIcon.isRecycled()) {
							recommendIcon = BitmapFactory
									.decodeResource(
											mContext.getResources(),
											R.drawable.feed_recommend);
						}
						recommendMenu
								.setIcon(BadgeUtils.withRedDot(
										mContext,
										recommendIcon));
					} else {
						recommendMenu.setIcon(BadgeUtils
								.withRedDot(mContext, customIcon));
					}
				} else {
					if (customIcon != null && !customIcon.isRecycled() && attached) {
						recommendMenu.setIcon(new BitmapDrawable(
								mContext.getResources(), customIcon));
					} else {
						recommendMenu
								.setIcon(R.drawable.feed_recommend);
					}
				}
			}
			
			// The panel is rebuilt from a new menu on each call, so items and icons always reflect
			// the current configs and dot state.
			createPanel(mPanelId, m);
		}
	}

	@Override
	public final void onPageShow(Context context) {
		handler.sendEmptyMessage(MSG_WHAT_IN);

		RedDotConf reddotConf = ConfigManager.getInstance(mContext).getConfig(
				RedDotConf.class);

		// The listening flag pairs the addListener here with the one removeListener in onPageHide,
		// even if the page is shown twice before hiding.
		if (reddotConf.isEnabled()) {
			listening = true;
			RedDotManager.getInstance()
					.addListener(stateListener);

			// show the dots again once a day
			long pushTime = CoreSettings.getAppBoxDotTime(mContext);
			// A time stored at 23:50 and a page shown at 00:05 the next day differ in DAY_OF_YEAR,
			// so the dot is shown and the stored time reset to now.
			if (isDifferentDay(pushTime)) {

				RedDotManager.getInstance().show(
						RedDotManager.DotType.DISCOVERY_APPBOX);
				CoreSettings.setAppBoxDotTime(mContext, System
						.currentTimeMillis());
			}

			long recommendTime = CoreSettings
					.getRecommendDotTime(mContext);
			if (isDifferentDay(recommendTime)) {

				RedDotManager.getInstance().show(
						RedDotManager.DotType.DISCOVERY_RECOMMEND);
				CoreSettings.setRecommendDotTime(mContext, System
						.currentTimeMillis());
			}

		}

		updatePanel();
		AnalyticsAgent.getInstance().onEvent("disin");
		// The title hidden here and the action listener cleared are restored only as far as
		// onPageHide sets the title visible again.
		getActionTopBar().setTitleVisibility(View.GONE);
		getActionTopBar().setActionListener(null);
		// getTabBar returns the same FeedTabBar until the fragment is detached, so
		// removeCustomView in onPageHide removes exactly the view added here.
		getActionTopBar().addCustomView(getTabBar(context));
	}

	@Override
	public final void onPageHide(Context context) {
		AnalyticsAgent.getInstance().onEvent("disout");
		// Removes the listener only if onPageShow added it, so a hide without a matching enabled
		// show does nothing here.
		if (listening) {
			listening = false;
			RedDotManager.getInstance()
					.removeListener(stateListener);
		}
		getActionTopBar().setTitleVisibility(View.VISIBLE);
		getActionTopBar().removeCustomView(getTabBar(context));
	}

	private FeedTabBar getTabBar(Context ctx) {
		if (tabBar == null) {
			tabBar = new FeedTabBar(ctx);
		}
		return tabBar;
	}

	private boolean listening = false;
	
	/**
	 * One instance per fragment, so addListener and removeListener always get the same object.
	 */
	private RedDotManager.StateListener stateListener = new RedDotListener(
			this);

	/**
	 * Menu item ids added in updatePanel under group 101 and matched in onOptionsItemSelected.
	 */
	public final static int MENU_APPSTORE = 10001;
	public final static int MENU_RECOMMEND = 10002;

	private static final int MSG_WHAT_IN = 3;

	RelativeLayout errorLayout;

	final RelativeLayout getErrorLayout() {
		// The layout is rebuilt whenever it is not in the current root layout (a new view after a
		// configuration change), not only on first use.
		if (errorLayout == null || errorLayout.getParent() != rootLayout) {
			errorLayout = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// Index 1 places it just after loadingContainer in the root, below the views added
			// later.
			rootLayout.addView(errorLayout, 1, rlParams);

			RelativeLayout errorCenterView = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams rl2Params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl2Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			errorLayout.addView(errorCenterView, rl2Params);

			ImageView errorImageView = new ImageView(mContext);
			errorImageView.setId(R.id.feed_error_icon);
			errorImageView.setImageResource(R.drawable.feed_error);
			rl2Params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			errorCenterView.addView(errorImageView, rl2Params);

			TextView errorTextView = new TextView(mContext);
			errorTextView.setId(R.id.feed_error_tips);
			errorTextView.setText(R.string.feed_load_error_notice);
			errorTextView.setTextSize(15);
			errorTextView.setTextColor(mContext.getResources().getColor(R.color.error_text));
			rl2Params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl2Params.topMargin = (int) (3 * density);
			rl2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl2Params.addRule(RelativeLayout.BELOW, errorImageView.getId());
			errorCenterView.addView(errorTextView, rl2Params);

			Button btn = new Button(mContext);
			btn.setText(R.string.feed_load_error_refresh);
			btn.setTextSize(15);
			btn.setTextColor(mContext.getResources().getColor(R.color.error_text));
			btn.setBackgroundResource(R.drawable.feed_button_solid);
			btn.setPadding(0, 0, 0, 0);
			btn.setGravity(Gravity.CENTER);
			rl2Params = new RelativeLayout.LayoutParams((int) (90 * density),
					(int) (30 * density));
			rl2Params.topMargin = (int) (20 * density);
			rl2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl2Params.addRule(RelativeLayout.BELOW, errorTextView.getId());
			// The retry button hands this fragment to RetryClickListener.
			btn.setOnClickListener(new RetryClickListener(this));
			errorCenterView.addView(btn, rl2Params);
		}
		return errorLayout;
	}

	/**
	 * Builds the error layout first if it is absent or stale, so hiding can add an invisible
	 * layout to the tree.
	 */
	final void hideErrorLayout() {
		getErrorLayout().setVisibility(View.INVISIBLE);
	}

	// type 2 loads more at the list footer, type 3 is a silent check
	void onFeedLoadStart(int type) {
		// Any other type turns on the pull-to-refresh spinner; type 3 shows nothing.
		if (type == 2) {
			feedList.showLoadingMore();
		} else if (type != 3) {
			refreshLayout.setRefreshing(true);
		}
	}

	void onFeedLoadFinish(int type, int count, List list) {
		switch (type) {
		case 0:
		case 4:
			// A failure shows the error layout only while the first-load spinner is still up; a
			// failed reload after content was shown leaves the list as it is.
			if (count <= 0) {
				if (loadingContainer.getVisibility() == View.VISIBLE) {
					refreshLayout.setVisibility(View.INVISIBLE);
					loadingContainer.setVisibility(View.INVISIBLE);
					getErrorLayout().setVisibility(View.VISIBLE);
					AnalyticsAgent.getInstance().onEvent("dloadfai");
				}
			} else {
				// The error layout is hidden and success logged only on the first successful load;
				// later successes just replace the items.
				if (loadingContainer.getVisibility() == View.VISIBLE) {
					hideErrorLayout();
					AnalyticsAgent.getInstance().onEvent("dloadsuc_n");
				}
				loadingContainer.setVisibility(View.INVISIBLE);
				refreshLayout.setVisibility(View.VISIBLE);
				NewsListView.setItems(list);
			}
			// Types 0 and 4 always stop the refresh spinner, whatever the count.
			refreshLayout.setRefreshing(false);
			break;
		case 1:
			// A count of -1 means the refresh failed and 0 means no news; for a positive count the
			// tip is formatted with count - 1, so 5 shows 4, and the items are put in front.
			if (count == -1) {
				tipBar.showTip(R.string.feed_tip_failed);
				tipBar.setVisibility(View.VISIBLE);
			} else if (count == 0) {
				tipBar.showTip(R.string.feed_tip_nonews);
				tipBar.setVisibility(View.VISIBLE);
			} else {
				tipBar.showTip(mContext.getString(R.string.feed_tip_update,
						count - 1), false);
				tipBar.setVisibility(View.VISIBLE);
				feedList.prependItems(list);
			}
			refreshLayout.setRefreshing(false);
			// Removing first keeps a single pending message 6, posted 3 s after this result.
			handler.removeMessages(6);
			handler.sendEmptyMessageDelayed(6, 3000L);
			break;
		case 2:
			// A count of zero or less marks the list as having no more items; this type never
			// stops the refresh spinner.
			if (count <= 0) {
				feedList.setHasMore(false);
				break;
			}
			feedList.setHasMore(true);
			NewsListView.appendItems(list);
			break;
		case 3:
			// The tip appears only for new items, but message 6 is rescheduled 10 s later on every
			// type 3 result.
			if (count > 0) {
				tipBar.showTip(mContext.getString(R.string.feed_tip_check,
						count), true);
				tipBar.setVisibility(View.VISIBLE);
			}
			handler.removeMessages(6);
			handler.sendEmptyMessageDelayed(6, 10000L);
			break;
		default:
			break;
		}
	}

	void updateFeedItem(NewsItem feedItem) {
		// Does nothing until onCreateView has built the list.
		if (feedList != null) {
			feedList.updateItem(feedItem);
		}
	}

	void onShowPopWindow(AdItem popup) {
		// A new popup is shown only while the float view is GONE. Once a popup makes it visible,
		// later requests are dropped.
		if (floatView.getVisibility() == View.GONE) {
			Logger.debug("onShowPopWindow popup.getType():" + popup.getType());
			if (popup.getType() == 1) {
				// size given in percent of the root layout
				int width = rootLayout.getMeasuredWidth() * popup.getWidth() / 100;
				int height = rootLayout.getMeasuredHeight() * popup.getHeight() / 100;
				Logger.debug("onShowPopWindow html width:" + width + " height:" + height);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
				lp.gravity = Gravity.CENTER;
				PopupContentView contentView = new PopupContentView(mContext, floatView, popup,
						popup.getHtmlUrl());
				floatView.showContent(contentView, lp);
			} else if (popup.getType() == 2) {
				int imageWidth = popup.getWidth();
				int height = popup.getHeight();
				int width;
				if (popup.getWidthPercent() > 0) {
					// scale to a share of the root width, keeping the aspect ratio
					width = rootLayout.getMeasuredWidth() * popup.getWidthPercent() / 100;
					// Height keeps the image ratio: a 600 x 300 image at 50 percent of a 1080 root
					// becomes 540 wide and 300 * 540 / 600 = 270 high, using integer division.
					height = height * width / imageWidth;
				} else {
					width = imageWidth;
				}
				Logger.debug("onShowPopWindow image width:" + width + " height:" + height);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
				lp.gravity = Gravity.CENTER;
				PopupContentView contentView = new PopupContentView(mContext, floatView, popup,
						popup.getImageUrl());
				floatView.showContent(contentView, lp);
				floatView.setVisibility(View.VISIBLE);
			}
		}
	}

	void updateTabs(List list) {
		// getTabBar creates the bar if needed, so tabBar is set for the next line.
		getTabBar(mContext).setTabs(list);
		tabBar.scrollToSelected();
	}

	void startFeedTask() {
		// The task gets this fragment and runs on TaskManager's executor, not on the calling
		// thread.
		TaskManager.getInstance().execute(new FeedTask(this));
	}

	static void callFeeds() {
		// Static and uses no fragment state; it only forwards to the FeedManager singleton.
		FeedManager.getInstance().callFeeds();
	}

	void reloadFeed() {
		// Only posts message 4 to the handler; the reload itself is done by the handler.
		handler.sendEmptyMessage(4);
	}

	/**
	 * The year and the day of the year are compared, so a time from another month or year on the
	 * same date is a different day.
	 */
	private static boolean isDifferentDay(long prevTime) {
		Calendar prev = Calendar.getInstance();
		prev.setTimeInMillis(prevTime);
		Calendar now = Calendar.getInstance();
		// Both Calendars use the default time zone and locale, so the day boundary is local
		// midnight.
		return prev.get(Calendar.YEAR) != now.get(Calendar.YEAR)
				|| prev.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
	}
}
