/*
 * Builds a two-page workflow screen: a header with a back button and a fixed title, and a
 * ViewPager whose tabs switch between MyWorkflowFragment and MonitorFragment. Each page gets its
 * own new presenter when it is built. The TitledItem passed to setPresenter must be set before
 * initViews runs, because its title becomes the first page's filter keyword. Tapping back hands
 * off to the base class's onBackPressed.
 */
package com.zaldator.m18workflow.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.zaldator.m18mobile.MyWorkflowPresenter;
import com.zaldator.m18mobile.MonitorPresenter;
import com.zaldator.m18mobile.WorkflowPagerAdapter;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.TitledItem;
import com.zaldator.m18mobile.TitledView;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.R2;

import java.util.ArrayList;

public class WorkflowFragment extends M18FragmentBase implements TitledView {

  @BindView(R2.id.iv_back)
  public ImageView ivBack;
  @BindView(R2.id.tv_title)
  public TextView tvTitle;
  @BindView(R2.id.tl_menu)
  public TabLayout tabMenu;
  @BindView(R2.id.vp_fragment)
  public ViewPager vpFragment;

  /**
   * Set from outside through setPresenter and read in initViews, so it must be non-null by then or
   * the getTitle call throws a NullPointerException.
   */
  public TitledItem presenter;

  /**
   * Kept as fields so both pages stay reachable after initViews has handed them to the pager
   * adapter.
   */
  public MyWorkflowFragment myWorkflowFragment;
  public MonitorFragment monitorFragment;

  @Override
  public TitledItem getPresenter() {
    return presenter;
  }

  public void setPresenter(TitledItem presenter) {
    this.presenter = presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18workflow_fragment_workflow;
  }

  @Override
  public void initViews() {
    ivBack.setOnClickListener(this::onBackClick);
    tvTitle.setText(getString(R.string.m18workflow_name_workflow));

    // The two lists are parallel and the adapter pairs them by index: position 0 is the
    // outstanding tab with myWorkflowFragment, and position 1 is the history tab with
    // monitorFragment.
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<Fragment> fragments = new ArrayList<>();

    titles.add(getString(R.string.m18workflow_tab_outstanding_workflow));
    titles.add(getString(R.string.m18workflow_tab_workflow_history));
    myWorkflowFragment = new MyWorkflowFragment();
    MyWorkflowPresenter myWorkflowPresenter = new MyWorkflowPresenter(myWorkflowFragment);
    myWorkflowFragment.setPresenter(myWorkflowPresenter);
    // The first page opens already filtered by the title of the injected presenter.
    myWorkflowFragment.getFilter().setKeyword(presenter.getTitle());
    fragments.add(myWorkflowFragment);
    monitorFragment = new MonitorFragment();
    MonitorPresenter monitorPresenter = new MonitorPresenter(monitorFragment);
    monitorFragment.setPresenter(monitorPresenter);
    fragments.add(monitorFragment);
    // The child fragment manager makes the pages children of this fragment rather than of the
    // activity.
    WorkflowPagerAdapter workflowPagerAdapter = new WorkflowPagerAdapter(getChildFragmentManager(), titles, fragments);
    vpFragment.setAdapter(workflowPagerAdapter);
    // The tabs take their count and labels from the pager's adapter, and the true argument makes
    // them follow later changes to that adapter.
    tabMenu.setupWithViewPager(vpFragment, true);
    vpFragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  private void onBackClick(View view) {
    onBackPressed();
  }
}
