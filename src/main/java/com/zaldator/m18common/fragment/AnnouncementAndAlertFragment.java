/*
 * Hosts two pages in a ViewPager, announcements at index 0 and alerts at index 1, with a TabLayout
 * whose tabs use custom views carrying counter badges. A pop-up action menu posts each tapped item
 * on EventBus as a StringIntPair of its text and currentPage, and the page fragments act on it.
 * initViews fills the menu and wires its clicks, then calls setupViewPager, which creates both
 * child fragments with their presenters and builds the tabs. currentPage, updated by the page
 * listener, decides which page handles an action and which tab refreshDashboard selects. EventBus
 * subscribers react to tab-visibility events and open a DetailFragment for a tapped announcement
 * or alert.
 */
package com.zaldator.m18common.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.zaldator.m18common.R;
import com.zaldator.m18common.R2;
import com.zaldator.m18common.adapter.ActionAdapter;
import com.zaldator.m18mobile.AlertAnnouncement;
import com.zaldator.m18mobile.AlertPresenterImpl;
import com.zaldator.m18mobile.AnnouncementFragmentPresenter;
import com.zaldator.m18mobile.AnnouncementPresenter;
import com.zaldator.m18mobile.AnnouncementPresenterBase;
import com.zaldator.m18mobile.DateFormatter;
import com.zaldator.m18common.DetailPresenter;
import com.zaldator.m18mobile.LoadingView2;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.RefreshableView;
import com.zaldator.m18mobile.StringIntPair;
import com.zaldator.m18mobile.TabPagerAdapter;
import com.zaldator.m18mobile.TabVisibilityEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnnouncementAndAlertFragment extends M18FragmentBase implements RefreshableView {

    @BindView(R2.id.iv_back)
    public AppCompatImageView ivBack;
    @BindView(R2.id.tv_title)
    public TextView tv_title;
    @BindView(R2.id.tl_menu)
    public TabLayout tabMenu;
    @BindView(R2.id.vp_fragment)
    public ViewPager vpFragment;
    @BindView(R2.id.table_menu)
    public RelativeLayout tableMenu;
    @BindView(R2.id.action_menu)
    public RecyclerView actionMenu;
    @BindView(R2.id.iv_action_table)
    public ImageView ivActionTable;

    /**
     * Set from onPageScrolled: 0 means announcements and 1 means alerts. It is sent with every
     * menu action, and AlertFragment acts only when it is 1.
     */
    public int currentPage;
    /**
     * Cleared by a false TabVisibilityEvent; while false, moving to page 0 hides the action icon
     * instead of showing the announcement actions.
     */
    public boolean announcementEnabled = true;
    /**
     * Must be set through setPresenter before setupViewPager or refreshDashboard, because both
     * read the counts from it.
     */
    public AnnouncementPresenterBase presenter;
    public ActionAdapter actionAdapter;
    public TabPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.m18common_fragment_announcement_alert;
    }

    @Override
    public void refreshDashboard() {
        // Removing all tabs first keeps a repeated refresh from adding duplicates. Tab 0 gets the
        // announcement count in its badge and tab 1 gets the alert count.
        tabMenu.removeAllTabs();
        String[] tabTitleArray = new String[]{requireContext().getString(R.string.m18common_name_announcement_title), requireContext().getString(R.string.m18common_name_announcement_title1)};
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabMenu.newTab();
            tab.setText(tabTitleArray[i]);
            if (i == 0) {
                tab.setCustomView(createTabView(i, tabTitleArray, presenter.getCount()));
            } else {
                tab.setCustomView(createTabView(i, tabTitleArray, presenter.getAlertCount()));
            }
            tabMenu.addTab(tab);
        }

        // Paints the tab that isn't current black and moves the pager to match. Any currentPage
        // other than 0 is treated as page 1.
        if (currentPage == 0) {
            updateTabTextStyle(tabMenu.getTabAt(1), false);
            vpFragment.setCurrentItem(0);
        } else {
            updateTabTextStyle(tabMenu.getTabAt(0), false);
            vpFragment.setCurrentItem(1);
        }
    }

    public final void setupViewPager() {
        // Holds all eight actions and is shown on the alert page; the announcement list below is
        // the same without action 3.
        List<String> superList = new ArrayList<>();
        superList.add(getString(R.string.m18common_action1));
        superList.add(getString(R.string.m18common_action2));
        superList.add(getString(R.string.m18common_action3));
        superList.add(getString(R.string.m18common_action4));
        superList.add(getString(R.string.m18common_action5));
        superList.add(getString(R.string.m18common_action6));
        superList.add(getString(R.string.m18common_action7));
        superList.add(getString(R.string.m18common_action8));

        final List<String> announcementActionList = new ArrayList<>();
        announcementActionList.add(getString(R.string.m18common_action1));
        announcementActionList.add(getString(R.string.m18common_action2));
        announcementActionList.add(getString(R.string.m18common_action4));
        announcementActionList.add(getString(R.string.m18common_action5));
        announcementActionList.add(getString(R.string.m18common_action6));
        announcementActionList.add(getString(R.string.m18common_action7));
        announcementActionList.add(getString(R.string.m18common_action8));

        ArrayList<String> alertActionList = new ArrayList<>();
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

        // Page titles for the pager include the counts in parentheses, for example a count of "3"
        // gives the first title followed by "(3)".
        alertActionList.add(getString(R.string.m18common_name_announcement_title) + "(" + presenter.getCount() + ")");
        alertActionList.add(getString(R.string.m18common_name_announcement_title1) + "(" + presenter.getAlertCount() + ")");

        // Each child fragment gets its own presenter built around it before it is handed to the
        // pager.
        AnnouncementFragment announcementFragment = new AnnouncementFragment();
        announcementFragment.setPresenter(new AnnouncementFragmentPresenter(announcementFragment));
        fragmentArrayList.add(announcementFragment);
        AlertFragment alertFragment = new AlertFragment();
        alertFragment.setPresenter(new AlertPresenterImpl(alertFragment));
        fragmentArrayList.add(alertFragment);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), alertActionList, fragmentArrayList);
        vpFragment.setAdapter(pagerAdapter);
        // setupWithViewPager creates tabs from the pager titles. They are then replaced by
        // custom-view tabs with an empty counter, which hides both badges until refreshDashboard
        // or a visibility event supplies the counts.
        tabMenu.setupWithViewPager(vpFragment, true);

        tabMenu.removeAllTabs();
        String[] tabTitleArray = new String[]{
                requireContext().getString(R.string.m18common_name_announcement_title),
                requireContext().getString(R.string.m18common_name_announcement_title1)
        };
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabMenu.newTab();
            tab.setText(tabTitleArray[i]);

            tab.setCustomView(createTabView(i, tabTitleArray, ""));
            tabMenu.addTab(tab);
        }

        // 监听选中状态
        tabMenu.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab's title turns the primary colour and an unselected one turns
                // black.
                updateTabTextStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Page 0 is shown first, so only tab 1 is styled as unselected here.
        updateTabTextStyle(tabMenu.getTabAt(1), false);

        vpFragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag ViewPager reports the leftmost visible page, so currentPage can
                // still be 0 while the user is partway to page 1.
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {
                // Swaps the menu contents to suit the page: page 1 always gets the full list, and
                // page 0 gets the shorter list only while announcements are enabled.
                if (position == 0) {
                    if (announcementEnabled) {
                        ivActionTable.setVisibility(View.VISIBLE);
                        actionAdapter.setNewData(announcementActionList);
                    } else {
                        ivActionTable.setVisibility(View.GONE);
                    }
                } else {
                    ivActionTable.setVisibility(View.VISIBLE);
                    actionAdapter.setNewData(superList);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        tv_title.setText(getString(R.string.m18common_name_announcement));
        ivBack.setOnClickListener(this::onBackClicked);

        // Matches the announcement page's list, because page 0 is the first page shown.
        List<String> actionList = new ArrayList<>();
        actionList.add(getString(R.string.m18common_action1));
        actionList.add(getString(R.string.m18common_action2));
        actionList.add(getString(R.string.m18common_action4));
        actionList.add(getString(R.string.m18common_action5));
        actionList.add(getString(R.string.m18common_action6));
        actionList.add(getString(R.string.m18common_action7));
        actionList.add(getString(R.string.m18common_action8));

        actionMenu.setLayoutManager(new LinearLayoutManager(context));
        actionAdapter = new ActionAdapter();
        actionAdapter.bindToRecyclerView(actionMenu);
        actionAdapter.setNewData(actionList);
        actionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Posts the tapped text with the page that is current at that moment, then closes
                // the menu.
                EventBus.getDefault().post(new StringIntPair(String.valueOf(adapter.getData().get(position)), currentPage));
                tableMenu.setVisibility(View.GONE);
            }
        });

        // Tapping the menu's backdrop closes it.
        tableMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tableMenu.getVisibility() == View.VISIBLE) {
                    tableMenu.setVisibility(View.GONE);
                }
            }
        });

        // The action icon toggles the menu open and closed.
        ivActionTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tableMenu.getVisibility() == View.VISIBLE) {
                    tableMenu.setVisibility(View.GONE);
                } else {
                    tableMenu.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs last, after actionAdapter exists, because the page listener it installs writes into
        // actionAdapter.
        setupViewPager();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnnouncementAlertEvent(TabVisibilityEvent visibilityEvent) {
        // A true flag, posted for example by AlertFragment.showTabs, re-enables announcements,
        // loads them and then clears them. A false flag clears them, hides the icon and rebuilds
        // the tabs with the presenter's counts.
        if (visibilityEvent.isEnabled()) {
            ivActionTable.setVisibility(View.VISIBLE);
            announcementEnabled = true;

            presenter.loadAnnouncements();
            presenter.clearAnnouncements();
        } else {
            presenter.clearAnnouncements();
            ivActionTable.setVisibility(View.GONE);
            announcementEnabled = false;

            tabMenu.removeAllTabs();
            String[] tabTitleArray = new String[]{requireContext().getString(R.string.m18common_name_announcement_title), requireContext().getString(R.string.m18common_name_announcement_title1)};
            for (int i = 0; i < 2; i++) {
                TabLayout.Tab tab = tabMenu.newTab();
                tab.setText(tabTitleArray[i]);
                if (i == 0) {
                    tab.setCustomView(createTabView(i, tabTitleArray, presenter.getCount()));
                } else {
                    tab.setCustomView(createTabView(i, tabTitleArray, presenter.getAlertCount()));
                }
                tabMenu.addTab(tab);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDetailEvent(AlertAnnouncement announcement) {
        DetailFragment detailFragment = new DetailFragment();
        // A null announcement selects the alert branch. That branch passes an empty code, the
        // creation date formatted as "yyyy-MM-dd HH:mm:ss", 1 as the type and the colour
        // "#000000". The announcement branch passes the announcement's own fields with 0 as the
        // type.
        detailFragment.setPresenter(announcement.getAnnouncement() != null ?
                new DetailPresenter(detailFragment, announcement.getAnnouncement().getTitle(), announcement.getAnnouncement().getCode(),
                        announcement.getAnnouncement().getPublishTime(), announcement.getAnnouncement().getUrl(),
                        announcement.getAnnouncement().getId(), 0, announcement.getAnnouncement().getColor()) :
                new DetailPresenter(detailFragment, announcement.getAlert().getTitle(), "",
                        DateFormatter.format(announcement.getAlert().getCreateDate(), "yyyy-MM-dd HH:mm:ss"),
                        announcement.getAlert().getUrl(), announcement.getAlert().getAlertId(), 1, "#000000"));
        startSiblingFragment(detailFragment);
    }

    @Override
    public LoadingView2 getPresenter() {
        return null;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final View createTabView(int position, String[] titleList, String counterText) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.m18base_view_textview_red_dot, null);
        TextView tabText = contentView.findViewById(R.id.tv_date);
        tabText.setText(titleList[position]);
        TextView tv_message = contentView.findViewById(R.id.tv_message);
        tv_message.setText(counterText);
        if (position == 0) {
            tv_message.setBackground(requireContext().getDrawable(R.drawable.m18base_shape_red_circle));
        } else {
            tv_message.setBackground(requireContext().getDrawable(R.drawable.m18base_shape_blue_circle));
        }
        if (counterText.isEmpty()) {
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setVisibility(View.VISIBLE);
        }

        return contentView;
    }

    public void setPresenter(AnnouncementPresenter presenter) {
        this.presenter = presenter;
    }

    @SuppressLint("UseCompatLoadingForColorStateLists")
    public final void updateTabTextStyle(TabLayout.Tab tab, boolean selection) {
        if (selection) {
            TextView tv = tab.getCustomView().findViewById(R.id.tv_date);
            tv.setTextColor(context.getResources().getColorStateList(R.color.colorPrimary));
            tv.setText(tab.getText());
        } else {
            TextView tv = tab.getCustomView().findViewById(R.id.tv_date);
            tv.setTextColor(context.getResources().getColorStateList(R.color.black));
            tv.setText(tab.getText());
        }
    }
}
