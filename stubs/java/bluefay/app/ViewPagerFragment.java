// Stand-in for the maker's bluefay framework (not served): a page of the host activity, told when it shows and
// hides, with the activity's top bar; its menu panel goes into the activity's options menu.
package bluefay.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class ViewPagerFragment extends Fragment {
    protected Context mContext;
    protected int mPanelId;
    private ActionTopBar topBar;
    private Menu panel;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        topBar = null;
    }

    public void onPageShow(Context context) {
    }

    public void onPageHide(Context context) {
    }

    public ActionTopBar getActionTopBar() {
        if (topBar == null) {
            topBar = new ActionTopBar(getActivity().getActionBar());
        }
        return topBar;
    }

    public void setTitle(int resId) {
        getActivity().setTitle(resId);
    }

    public void refreshActionBar() {
        getActivity().invalidateOptionsMenu();
    }

    public void createPanel(int panelId, Menu menu) {
        mPanelId = panelId;
        panel = menu;
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        for (int i = 0; panel != null && i < panel.size(); i++) {
            MenuItem item = panel.getItem(i);
            menu.add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle()).setIcon(item.getIcon());
        }
    }
}
