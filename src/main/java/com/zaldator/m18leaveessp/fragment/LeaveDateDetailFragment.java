/*
 * Pages through the leave applications and leave cancellations found by a search, with one detail
 * fragment per page in a ViewPager, arrow buttons, and a heading that names the kind of the
 * current page. When the presenter reports a successful search through showSearchResult,
 * buildPages turns the presenter's lists into the page list, and setupPager installs a new adapter
 * over that list and shows the first page. Each page gets its own detail presenter and this
 * fragment's container id. The save icon posts a LeaveSaveEvent on EventBus, and FlagHolder events
 * control whether the icon is visible.
 */
package com.zaldator.m18leaveessp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveAppFooter;
import com.zaldator.m18leaveessp.model.LeaveCancel;
import com.zaldator.m18mobile.BaseLeaveFragment;
import com.zaldator.m18mobile.CollectionUtils;
import com.zaldator.m18mobile.FlagHolder;
import com.zaldator.m18mobile.LeaveAppDetailPresenter;
import com.zaldator.m18mobile.LeaveCancelDetailPresenter;
import com.zaldator.m18mobile.LeaveDetailPage;
import com.zaldator.m18mobile.LeaveListContract;
import com.zaldator.m18mobile.LeaveListView;
import com.zaldator.m18mobile.LeaveSaveEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaveDateDetailFragment extends BaseLeaveFragment
    implements LeaveListView {

  @BindView(4021) public ImageView ivLeft;
  @BindView(4590) public TextView tvOrderType;
  @BindView(4033) public ImageView ivRight;
  @BindView(4656) public ViewPager vpLeaveInfo;
  @BindView(4000) public ImageView ivBack;
  @BindView(4615) public TextView tvTitle;
  @BindView(4035) public AppCompatImageView ivSave;

  /**
   * Provides the searched lists, the selected filing date and the grant flag. It is set through
   * setPresenter before initViews, which reads the grant flag.
   */
  public LeaveListContract presenter;
  public FragmentPagerAdapter pagerAdapter;
  /**
   * Replaced on every buildPages call. The pager adapter and the arrow logic read this list
   * directly, so its size is the page count.
   */
  public List<LeaveDetailPage> fragments;
  /**
   * Raised on every rebuild and folded into the pager's item ids, so fragments from an earlier
   * search are not reused.
   */
  private int pageGeneration;

  private void onBackClick(View view) {
    onBackPressed();
  }

  private void onPrevClick(View view) {
    showPrevPage();
  }

  private void onNextClick(View view) {
    showNextPage();
  }

  public static void onSaveClick(View view) {
    EventBus.getDefault().post(new LeaveSaveEvent());
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18leaveessp_fragment_leave_detail;
  }

  @Override
  public LeaveListContract getPresenter() {
    return this.presenter;
  }

  /**
   * Adds a page for each footer of each matching application whose filing date equals the selected
   * one. Each footer needs a non-null filing date, because equals is called on it.
   */
  public final void addMatchingAppFragments() {
    final List<LeaveApp> leaveApps = presenter.getMatchingLeaveApps();

    if (!CollectionUtils.isEmpty(leaveApps)) {
      for (LeaveApp app : leaveApps) {
        final String selectedFilingDate = presenter.getSelectedFilingDate();

        if (!CollectionUtils.isEmpty(app.getOrderFooter())) {
          for (LeaveAppFooter footer : app.getOrderFooter()) {
            if (footer.getFilingDate().equals(selectedFilingDate)) {
              LeaveAppDetailFragment fragment = new LeaveAppDetailFragment();
              LeaveAppDetailPresenter leaveAppPresenter = new LeaveAppDetailPresenter(fragment, app, footer, presenter.isGrantAllowed());
              fragment.setContainerId(containerId);
              fragment.setPresenter(leaveAppPresenter);
              fragments.add(fragment);
            }
          }
        }
      }
    }
  }

  /**
   * Pages always come in this order: applications, then cancellations, then matching applications.
   */
  public final void buildPages() {
    pageGeneration++;
    fragments = new ArrayList<>();
    addAppFragments();
    addCancelFragments();
    addMatchingAppFragments();
  }

  public final void addCancelFragments() {
    List<LeaveCancel> leaveCancelList = presenter.getLeaveCancelList();
    if (!CollectionUtils.isEmpty(leaveCancelList)) {
      for (LeaveCancel cancel : leaveCancelList) {
        final LeaveCancelDetailFragment fragment = new LeaveCancelDetailFragment();
        // This local presenter shadows the field, so the field is not used inside the loop.
        LeaveCancelDetailPresenter presenter = new LeaveCancelDetailPresenter(fragment, cancel);
        fragment.setContainerId(containerId);
        fragment.setPresenter(presenter);
        fragments.add(fragment);
      }
    }
  }

  /**
   * With grants allowed, every footer of every application becomes a page. Otherwise only footers
   * filed on the selected filing date do. In both cases a null or empty list adds nothing.
   */
  public final void addAppFragments() {
    List<LeaveApp> leaveAppList = presenter.getLeaveApps();

    if (!CollectionUtils.isEmpty(leaveAppList)) {
      if (presenter.isGrantAllowed()) {
        for (LeaveApp app : leaveAppList) {

          if (!CollectionUtils.isEmpty(app.getOrderFooter())) {
            for (LeaveAppFooter footer : app.getOrderFooter()) {
                LeaveAppDetailFragment fragment = new LeaveAppDetailFragment();
                LeaveAppDetailPresenter leaveAppPresenter = new LeaveAppDetailPresenter(fragment, app, footer, presenter.isGrantAllowed());
                fragment.setContainerId(containerId);
                fragment.setPresenter(leaveAppPresenter);
                fragments.add(fragment);
            }
          }
        }
      } else {
        for (LeaveApp app : leaveAppList) {

          final String selectedFilingDate = presenter.getSelectedFilingDate();

          if (!CollectionUtils.isEmpty(app.getOrderFooter())) {
            for (LeaveAppFooter footer : app.getOrderFooter()) {
              if (footer.getFilingDate().equals(selectedFilingDate)) {

                LeaveAppDetailFragment fragment = new LeaveAppDetailFragment();
                LeaveAppDetailPresenter leaveAppPresenter = new LeaveAppDetailPresenter(fragment, app, footer, presenter.isGrantAllowed());
                fragment.setContainerId(containerId);
                fragment.setPresenter(leaveAppPresenter);
                fragments.add(fragment);
              }
            }
          }
        }
      }
    }
  }

  public final void setupPager() {
    FragmentManager fm = getChildFragmentManager();
    // getItem returns fragments already built by buildPages, so the adapter never creates pages
    // itself.
    pagerAdapter = new FragmentPagerAdapter(fm) {
      @Override
      public int getCount() {
        return fragments.size();
      }

      @Override public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
      }

      @Override
      public long getItemId(int position) {
        // FragmentPagerAdapter tags its cached fragments by this id, so putting the generation in
        // the high 32 bits gives a rebuild new tags. For example, generation 2 and position 3 give
        // 0x200000003.
        return ((long) pageGeneration << 32) | position;
      }
    };
    // Keeps every page alive. For an empty list, ViewPager raises the limit to its minimum of 1.
    vpLeaveInfo.setOffscreenPageLimit(fragments.size());
    vpLeaveInfo.setAdapter(pagerAdapter);
    vpLeaveInfo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      // Swipes do not go through showPage, so this repeats its heading and arrow updates for the
      // newly selected page.
      @Override
      public void onPageSelected(int position) {
        if (pagerAdapter.getItem(position) instanceof LeaveAppDetailFragment) {
          tvOrderType.setText(R.string.m18leaveessp_leave_application);
        } else {
          tvOrderType.setText(R.string.m18leaveessp_leave_cancellation);
        }
        ivLeft.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        ivRight.setVisibility(fragments.size() > (position + 1) ? View.VISIBLE : View.INVISIBLE);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    // Both arrows start hidden. showPage(0) reveals the right arrow if a second page exists and
    // does nothing when there are no pages.
    ivLeft.setVisibility(View.INVISIBLE);
    ivRight.setVisibility(View.INVISIBLE);

    showPage(0);
  }

  public final void showPrevPage() {
    if (vpLeaveInfo.getCurrentItem() > 0) {
      showPage(vpLeaveInfo.getCurrentItem() - 1);
    }
  }

  public final void showNextPage() {
    if (fragments.size() > (vpLeaveInfo.getCurrentItem() + 1)) {
      showPage(vpLeaveInfo.getCurrentItem() + 1);
    }
  }

  /**
   * Out-of-range positions are ignored. The heading reads "application" for LeaveAppDetailFragment
   * pages and "cancellation" for every other page.
   */
  public final void showPage(int position) {
    if (position >= 0 && fragments.size() > position) {
      if (pagerAdapter.getItem(position) instanceof LeaveAppDetailFragment) {
        tvOrderType.setText(R.string.m18leaveessp_leave_application);
      } else {
        tvOrderType.setText(R.string.m18leaveessp_leave_cancellation);
      }
      vpLeaveInfo.setCurrentItem(position);
      ivLeft.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
      ivRight.setVisibility(fragments.size() > (position + 1) ? View.VISIBLE : View.INVISIBLE);
    }
  }

  public void setPresenter(LeaveListContract presenter) {
    this.presenter = presenter;
  }

  /**
   * Work is posted to the UI thread. On success the pages are rebuilt. If none result, a "no
   * results" failure is shown instead of the original result.
   */
  @Override
  public void showSearchResult(boolean success, String message) {
    requireActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (success) {
          buildPages();
          setupPager();
          if (CollectionUtils.isEmpty(fragments)) {
            // The qualified super is needed inside the anonymous Runnable, where a plain super
            // would refer to Object.
            LeaveDateDetailFragment.super.showSearchResult(false, getString(R.string.m18leaveessp_no_search_results));
            return;
          }
        }
        LeaveDateDetailFragment.super.showSearchResult(success, message);
      }
    });
  }

  @Override
  public void initViews() {
    ivBack.setOnClickListener(this::onBackClick);
    // With grants allowed the title is left blank; otherwise it shows the module name.
    if (presenter.isGrantAllowed()){
      tvTitle.setText("");
    } else {
      tvTitle.setText(getModuleName2());
    }
    ivLeft.setOnClickListener(this::onPrevClick);
    ivRight.setOnClickListener(this::onNextClick);
    // Save stays hidden until a FlagHolder arrives with its flag set; both handlers below take it.
    ivSave.setVisibility(View.GONE);
    ivSave.setOnClickListener(LeaveDateDetailFragment::onSaveClick);
  }

  /**
   * Both FlagHolder handlers set the same visibility, so the result does not depend on which one
   * runs first.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAttachAddedEvent(FlagHolder flagHolder) {
    if (flagHolder.isFlag()) {
      ivSave.setVisibility(View.VISIBLE);
    } else {
      ivSave.setVisibility(View.GONE);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLeaveAttachSaveEvent(FlagHolder event) {
    if (event.isFlag()) {
      ivSave.setVisibility(View.VISIBLE);
    } else {
      ivSave.setVisibility(View.GONE);
    }
  }
}
