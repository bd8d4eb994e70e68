/*
 * Loads the announcements through the presenter when the view is built, and again on pull to
 * refresh or a RefreshEvent. Each load replaces the kept list and the rows. Menu actions arrive as
 * StringIntPair events and are matched by their localised text. Some actions filter through the
 * presenter, while others re-filter the kept list locally without loading. Tapping a row posts the
 * same AlertAnnouncement event the activity posts for a push.
 */
package com.zaldator.m18common.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldator.m18common.R;
import com.zaldator.m18common.adapter.AnnouncementAdapter;
import com.zaldator.m18common.model.Announcement;
import com.zaldator.m18mobile.AlertAnnouncement;
import com.zaldator.m18mobile.AnnouncementFragmentPresenter;
import com.zaldator.m18mobile.ListFragmentBase;
import com.zaldator.m18mobile.LoadingView2;
import com.zaldator.m18mobile.RefreshEvent;
import com.zaldator.m18mobile.StringIntPair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Announcement page (index 0) of AnnouncementAndAlertFragment: the list with pull to refresh, the
 * menu actions posted for page 0, and a tap opens the announcement.
 */
public class AnnouncementFragment extends ListFragmentBase {
  private AnnouncementFragmentPresenter presenter;
  private AnnouncementAdapter adapter;
  private SwipeRefreshLayout srlRefresh;
  /**
   * This is the last list loaded. Actions 6 to 8 filter this list, not what is on screen, so
   * repeated local filters never narrow each other.
   */
  private List<Announcement> announcements = new ArrayList<>();

  @Override
  public int getLayoutId() {
    return R.layout.m18common_fragment_announcement;
  }

  public void setPresenter(AnnouncementFragmentPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public LoadingView2 getPresenter() {
    return presenter;
  }

  @Override
  public void initViews() {
    RecyclerView rvField = requireView().findViewById(R.id.rv_field);
    srlRefresh = requireView().findViewById(R.id.sl_refresh);
    rvField.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new AnnouncementAdapter();
    adapter.bindToRecyclerView(rvField);
    adapter.setOnItemClickListener((a, view, position) ->
        EventBus.getDefault().post(new AlertAnnouncement(adapter.getItem(position), null)));
    srlRefresh.setOnRefreshListener(presenter::loadAnnouncements);
    presenter.loadAnnouncements();
  }

  public void showAnnouncements(List<Announcement> announcements) {
    // Stops the pull-to-refresh spinner on both success and failure, so a failed refresh does not
    // spin forever.
    srlRefresh.setRefreshing(false);
    this.announcements = announcements;
    adapter.setNewData(announcements);
  }

  public void showError(String message) {
    srlRefresh.setRefreshing(false);
    showToast(message);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onActionEvent(StringIntPair action) {
    // Number 0 is this page's index; actions posted for other pages are ignored.
    if (action.getNumber() != 0) return;
    String text = action.getText();
    // Matching uses the current locale's strings, so the posted text must come from the same
    // resources.
    if (text.equals(getString(R.string.m18common_action1))) {
      // Actions 1, 4 and 5 call the presenter with null, 0 or 1, and do not touch the kept list
      // here.
      presenter.filterByRead(null);
    } else if (text.equals(getString(R.string.m18common_action2))) {
      presenter.markAllRead();
    } else if (text.equals(getString(R.string.m18common_action4))) {
      presenter.filterByRead(0);
    } else if (text.equals(getString(R.string.m18common_action5))) {
      presenter.filterByRead(1);
    } else if (text.equals(getString(R.string.m18common_action6))) {
      // Restores the full kept list without a reload.
      adapter.setNewData(announcements);
    } else {
      // actions 7 and 8: the read or the unread ones of the list last loaded
      boolean unread = text.equals(getString(R.string.m18common_action8));
      List<Announcement> shown = new ArrayList<>();
      for (Announcement announcement : announcements) {
        if (announcement.isUnread() == unread) shown.add(announcement);
      }
      adapter.setNewData(shown);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshEvent(RefreshEvent event) {
    // Reloads from the server whatever filter is currently on screen.
    presenter.loadAnnouncements();
  }
}
