/*
 * Drives a read-only month calendar of schedule events. After the presenter reports permissions,
 * showContent fills the header and filter labels and starts a reload. The presenter then answers
 * through showEvents or showLoadError. While a reload runs, a touch-consuming overlay frame covers
 * the calendar, and it is hidden again when events or an error arrive. A bottom-sheet dialog
 * filters event types by typed or scanned text and hands the chosen type to the presenter.
 * Event-bus messages for lookup results, deletions and edits reach the presenter or trigger a
 * reload, and taps on days or the add button open sibling detail or editor fragments.
 */
package com.zaldator.m18schedule.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.asiabasehk.mcalendarview.DayView;
import com.asiabasehk.mcalendarview.MaterialCalendarView;
import com.asiabasehk.mcalendarview.c;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zaldator.m18base.base.BaseActivity;
import com.zaldator.m18base.custom.view.SearchView;
import com.zaldator.m18base.custom.view.VerticalSwipeRefreshLayout;
import com.zaldator.m18base.fragment.SearchScannerFragment;
import com.zaldator.m18mobile.BaseStatusFragment;
import com.zaldator.m18mobile.DateFormatter;
import com.zaldator.m18mobile.DayDecorator;
import com.zaldator.m18mobile.DateEvent;
import com.zaldator.m18mobile.EmptyViewModel;
import com.zaldator.m18mobile.FilterConfig;
import com.zaldator.m18mobile.FilterEvent;
import com.zaldator.m18mobile.LifecycleBinder2;
import com.zaldator.m18mobile.ScanPresenter;
import com.zaldator.m18mobile.ScanResultEvent;
import com.zaldator.m18mobile.ScheduleCalendarContract;
import com.zaldator.m18mobile.ScheduleCalendarView;
import com.zaldator.m18mobile.ScheduleDetailPresenter;
import com.zaldator.m18mobile.ScheduleEventPresenter;
import com.zaldator.m18mobile.ScheduleRefreshEvent;
import com.zaldator.m18mobile.SearchScanListener;
import com.zaldator.m18mobile.SearchTextChangeListener;
import com.zaldator.m18mobile.SessionUtils;
import com.zaldator.m18schedule.R;
import com.zaldator.m18schedule.R2;
import com.zaldator.m18schedule.adapter.ScheduleEventTypeAdapter;
import com.zaldator.m18schedule.model.ScheduleEventTypeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleCalendarFragment extends BaseStatusFragment implements ScheduleCalendarView {

  @BindView(R2.id.iv_back)
  public ImageView ivBack;
  @BindView(R2.id.tv_title)
  public TextView tvTitle;
  @BindView(R2.id.iv_refresh)
  public ImageView ivRefresh;
  @BindView(R2.id.iv_add)
  public ImageView ivAdd;
  @BindView(R2.id.iv_switch)
  public ImageView ivSwitch;
  @BindView(R2.id.iv_lookup)
  public ImageView ivLookup;
  @BindView(R2.id.tv_user)
  public TextView tvUser;
  @BindView(R2.id.srl_refresh)
  public VerticalSwipeRefreshLayout srlRefresh;
  @BindView(R2.id.mcv_calendar)
  public MaterialCalendarView mcvCalendar;
  @BindView(R2.id.tv_year)
  public TextView tvYear;
  @BindView(R2.id.tv_month)
  public TextView tvMonth;
  @BindView(R2.id.tv_filter)
  public TextView tvFilter;
  @BindView(R2.id.iv_filter)
  public ImageView ivFilter;
  @BindView(R2.id.mcv_calendar_frame)
  public RelativeLayout frameLayout;

  /**
   * Must be set through setPresenter before initViews runs, because initViews, the header updates
   * and nearly every click handler read it directly.
   */
  public ScheduleCalendarContract presenter;

  @Override public int getLayoutId() {
    return R.layout.m18schedule_fragment_schedule_calendar;
  }

  /**
   * Wires the buttons, the refresh gesture and the calendar listeners, then asks the presenter for
   * permissions; the answer arrives in onPermissionsLoaded, which chooses between content and the
   * error state.
   */
  @Override public void initViews() {
    ivBack.setOnClickListener(this::onBackClick);
    ivRefresh.setOnClickListener(this::onRefreshClick);
    ivSwitch.setOnClickListener(this::onSwitchClick);
    ivAdd.setOnClickListener(this::onAddClick);
    tvUser.setOnClickListener(this::onUserClick);
    ivLookup.setOnClickListener(this::onLookupClick);
    tvFilter.setOnClickListener(this::onTextFilterClick);
    ivFilter.setOnClickListener(this::onFilterClick);

    srlRefresh.setColorSchemeResources(R.color.colorPrimary);
    // A swipe goes through reload, whose refreshing check leaves the spinner alone because the
    // gesture has already started it.
    srlRefresh.setOnRefreshListener(this::reload);
    mcvCalendar.C();
    mcvCalendar.setSelectionMode(2);
    mcvCalendar.setReadOnly(true); // disable click to select date
    mcvCalendar.setOnDateClickListener(this::onDateClick);
    mcvCalendar.setOnMonthChangedListener(this::onMonthChanged);

    frameLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Consume touch events to prevent the MaterialCalendarView from receiving them
        return true;
      }
    });
    // Nothing is loaded here; the first reload happens only once onPermissionsLoaded calls
    // showContent.
    presenter.loadPermissions();
  }

  /**
   * Granted leads to showContent, which performs the first reload; a denial shows the message in
   * the error state and no schedule is requested.
   */
  @Override public void onPermissionsLoaded(boolean granted, String message) {
    if (granted) showContent();
    else showError(message);
  }

  @Override public void showMessage(String message) {
    showSnackBar(message);
  }

  /** The user filter: several users may be picked. */
  @Override public void openLookup(FilterConfig config) {
    config.setMultiSelect(true);
    config.open(requireActivity(), hashCode());
  }

  @Override public LifecycleBinder2 getLifecycleProvider() {
    return getLifecycleTransformer();
  }

  @Override public <T extends EmptyViewModel> T getCache(Class<T> type) {
    return getConfig2(type);
  }

  /**
   * In my-schedule mode the user lookup and user label are hidden; the switch appears only when
   * both modes are allowed, and add only when new events may be saved. A decorator whose test asks
   * the presenter about each day is passed to the calendar together with an empty map.
   */
  @Override public void updateHeader() {
    tvTitle.setText(presenter.isMySchedule() ? R.string.m18schedule_title_my_schedule : R.string.m18schedule_title_shared_schedule);
    ivLookup.setVisibility(presenter.isMySchedule() ? View.GONE : View.VISIBLE);
    tvUser.setVisibility(presenter.isMySchedule() ? View.GONE : View.VISIBLE);
    ivSwitch.setVisibility(presenter.canViewBoth() ? View.VISIBLE : View.GONE);
    ivAdd.setVisibility(presenter.canSaveNew() ? View.VISIBLE : View.GONE);
    tvUser.setText(presenter.getUserFilterText());

    // Add day decorator
    final HashMap<Long, String> dateEvents = new HashMap<>();
    mcvCalendar.j(new DayDecorator() {
      @Override
      public boolean shouldDecorate(CalendarDay day) {
        // Decides from the presenter's current data, so the result follows whatever the presenter
        // holds when the calendar asks.
        return getPresenter().hasEvent(day);
      }

      @Override
      public void decorate(c view) {

      }
    }, dateEvents);
  }

  @Override public ScheduleCalendarContract getPresenter() {
    return presenter;
  }

  public void setPresenter(ScheduleCalendarContract presenter) {
    this.presenter = presenter;
  }

  @Override public void setUserFilterText(String s) {
    tvUser.setText(s);
  }

  /**
   * Starts the spinner only if it is not already running, shows the touch-blocking overlay, and
   * then asks the presenter to refresh. showEvents hides the overlay, and showLoadError hides it
   * too; the spinner stops only when their flag is true.
   */
  @Override public void reload() {
    if (!srlRefresh.isRefreshing()) {
      srlRefresh.setRefreshing(true);
    }
    setFrameVisible(false);
    presenter.refreshSchedule();
  }

  /**
   * The work is posted to the UI thread, so a caller on another thread can still update views. The
   * overlay is hidden every time, but the spinner stops and the updated message shows only when
   * updateDate is true; the calendar then receives a fresh decorator together with the given date
   * map.
   */
  @Override public void showEvents(boolean updateDate, HashMap<Long,String> dateEvents) {
    requireActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        setFrameVisible(true);
        if (updateDate) {
          srlRefresh.setRefreshing(false);
          showSnackBar(R.string.m18schedule_message_schedule_updated);
        }
        mcvCalendar.j(new DayDecorator() {
          @Override
          public boolean shouldDecorate(CalendarDay day) {
            return getPresenter().hasEvent(day);
          }

          @Override
          public void decorate(c view) {

          }
        }, dateEvents);
      }
    });
  }

  /**
   * The overlay is hidden and the message shown in every case, but the spinner stops only when
   * shouldRefresh is true, so a false call leaves it spinning.
   */
  @Override public void showLoadError(String message, boolean shouldRefresh) {
    if (shouldRefresh) srlRefresh.setRefreshing(false);
    setFrameVisible(true);
    showSnackBar(message);
  }



  /**
   * On top of the base error view, resets the title to the generic schedule name and hides
   * refresh, switch and add; the lookup and user controls are left as they were.
   */
  @Override public void showError(String title) {
    super.showError(title);
    tvTitle.setText(R.string.m18schedule_name_schedule);
    ivRefresh.setVisibility(View.GONE);
    ivSwitch.setVisibility(View.GONE);
    ivAdd.setVisibility(View.GONE);
  }

  @Override public void showLoading() {
    super.showLoading();
    ivRefresh.setVisibility(View.INVISIBLE);
    ivSwitch.setVisibility(View.INVISIBLE);
    ivAdd.setVisibility(View.INVISIBLE);
  }

  /**
   * The three buttons are made visible first so that updateHeader can then narrow switch and add
   * to the presenter's rights; reversing the two calls would show buttons the user may not use.
   * reload then starts the first fetch before the base class reveals the content.
   */
  @Override public void showContent() {
    ivRefresh.setVisibility(View.VISIBLE);
    ivSwitch.setVisibility(View.VISIBLE);
    ivAdd.setVisibility(View.VISIBLE);
    tvFilter.setText(presenter.getSelectedTypeLabel());
    updateYearMonth();
    updateHeader();
    reload();
    super.showContent();
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  /**
   * Refreshes through the presenter directly, without the spinner or overlay that reload adds.
   */
  private void onRefreshClick(View view) {
    presenter.refreshSchedule();
  }

  private void onSwitchClick(View view) {
    presenter.toggleScheduleMode();
  }

  private void onAddClick(View view) { openScheduleEvent(); }

  private void onUserClick(View view) {
    presenter.openUserLookup();
  }

  private void onLookupClick(View view) {
    presenter.openUserLookup();
  }

  /**
   * An empty value opens the type dialog with a blank search box; the filter icon below does the
   * same.
   */
  private void onTextFilterClick(View view) {
    showEventTypeDialog("");
  }

  private void onFilterClick(View view) {
    showEventTypeDialog("");
  }

  /**
   * Any tap on a day opens that day's detail, whatever isSelected says.
   */
  private void onDateClick(DayView dayView, CalendarDay day, boolean isSelected) {
    openScheduleDetail(day);
  }

  /**
   * The labels are read back from the calendar; a null day refreshes only the labels and never
   * reaches the presenter.
   */
  private void onMonthChanged(MaterialCalendarView condition, CalendarDay day) {
    updateYearMonth();
    if (day != null) presenter.onDateSelected(day);
  }

  public final void updateYearMonth() {
    tvYear.setText(mcvCalendar.getCurrentYear());
    tvMonth.setText(mcvCalendar.getCurrentMonthDesc());
  }

  /**
   * Passing false makes the overlay frame VISIBLE so it blocks calendar touches during loading;
   * passing true removes it with GONE.
   */
  @SuppressLint("ClickableViewAccessibility")
  public void setFrameVisible(boolean visible) {
    if (!visible) {
      frameLayout.setVisibility(View.VISIBLE);
    } else {
      frameLayout.setVisibility(View.GONE);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLookupSearchMultipleEvent(FilterEvent event) {
    Log.d(getClass().getName(), "onLookupSearchEvent: " + event.getFieldName());
    // Lookup results go to every subscriber; the presenter handles only its user filter's field.
    presenter.onFilterResult(event);
  }

  /**
   * The presenter drops the deleted date first, and the reload is posted to the refresh layout's
   * queue so that it runs after this handler returns.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onScheduleDeleteEvent(DateEvent event) {
    presenter.onDateDeselected(event);
    srlRefresh.post(this::reload);
  }

  /**
   * An edit made elsewhere triggers the same posted reload.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onScheduleModifyEvent(ScheduleRefreshEvent event) {
    srlRefresh.post(this::reload);
  }

  /**
   * Packs the tapped day, the current type filter, the full type list, the mode, the chosen shared
   * user ids and the add right into the arguments. The detail fragment gets its own new presenter
   * before it is started as a sibling.
   */
  public final void openScheduleDetail(CalendarDay day) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("scheduleCalendarDay", day);
    bundle.putParcelable("scheduleEventType", presenter.getSelectedEventType());
    bundle.putParcelableArrayList("scheduleEventTypeList", presenter.getEventTypes());
    bundle.putBoolean("scheduleType", presenter.isMySchedule());
    bundle.putLongArray("sharedUIds", presenter.getSelectedLookupIds());
    bundle.putBoolean("enableNewSchEvent", presenter.canSaveNew());
    ScheduleDetailFragment fragment = new ScheduleDetailFragment();
    fragment.setArguments(bundle);
    fragment.setPresenter(new ScheduleDetailPresenter(fragment));
    startSiblingFragment(fragment);
  }

  /**
   * Opens an empty event editor whose start and end both default to today's date in yyyy-MM-dd
   * form; in my-schedule mode the current user's id is preset as the only attendee.
   */
  public final void openScheduleEvent() {
    String date = DateFormatter.formatNow("yyyy-MM-dd");
    Bundle bundle = new Bundle();
    bundle.putString("defaultStartDate", date);
    bundle.putString("defaultEndDate", date);
    if(presenter.isMySchedule()) {
      bundle.putLongArray("defaultAttIds", new long[]{SessionUtils.getUid2()});
    }
    ScheduleEventFragment fragment = new ScheduleEventFragment();
    fragment.setArguments(bundle);
    fragment.setPresenter(new ScheduleEventPresenter(fragment));
    startSiblingFragment(fragment);
  }

  /**
   * A scan result reopens the type dialog with the scanned text prefilled in its search box.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void ScanEvent(ScanResultEvent event) {
    showEventTypeDialog(event.getResult());
  }

  /**
   * position indexes the adapter's current list, which may be filtered, so the item read back is
   * the one that was tapped. Its code becomes the filter label, and its id, cast to int, goes to
   * the presenter.
   */
  private void onEventTypeSelected(ScheduleEventTypeAdapter adapter, BottomSheetDialog dialog, BaseQuickAdapter adapter1, View view, int position) {
    tvFilter.setText(adapter.getItem(position).getCode());
    presenter.selectEventType((int) adapter.getItem(position).getId());
    dialog.dismiss();
  }

  /**
   * Builds a new bottom sheet on every call, listing the presenter's event types. The scan button
   * closes the sheet and starts a scanner fragment once camera permission is granted; a denial
   * shows a snackbar instead.
   */
  public final void showEventTypeDialog(String value) {
    BottomSheetDialog dialog = new BottomSheetDialog(getContext());
    View layout = getLayoutInflater().inflate(R.layout.m18schedule_dialog_schedule_type, null);
    RecyclerView rvTypes = layout.findViewById(R.id.rv_schedule_type);
    rvTypes.setLayoutManager(new LinearLayoutManager(context));
    ScheduleEventTypeAdapter adapter = new ScheduleEventTypeAdapter(presenter.getEventTypeList());
    adapter.bindToRecyclerView(rvTypes);
    adapter.setOnItemClickListener((adapter1, view, position) -> onEventTypeSelected(adapter, dialog, adapter1, view, position));
    SearchView searchView = layout.findViewById(R.id.tv_schedule_type_search);
    searchView.setOnScanListener(new SearchScanListener() {
      @Override
      public void onScan() {
        dialog.dismiss();
        askPermission(new BaseActivity.PermissionCallback() {
          @Override
          public void onGranted(List<String> permissions) {
            SearchScannerFragment fragment = new SearchScannerFragment();
            fragment.setPresenter(new ScanPresenter(fragment, getLayoutId()));
            startSiblingFragment(fragment);
          }

          @Override
          public void onDenied(List<String> permissions) {
            showSnackBar(com.zaldator.m18base.R.string.m18base_message_no_camera_permission);
          }
        }, android.Manifest.permission.CAMERA);
      }
    });
    searchView.setOnTextChangeListener(new SearchTextChangeListener() {
      @Override
      public void onTextChange(String text) {
        // Each change filters from the presenter's full list, so deleting characters widens the
        // result again. Matching is a case-insensitive substring test on the code, lowered with
        // Locale.ROOT so the device language cannot change it. For example, typing AL keeps a code
        // annual, because al occurs in it.
        List<ScheduleEventTypeList> originList = presenter.getEventTypeList();
        List<ScheduleEventTypeList> newList = new ArrayList<>();
        if (text == null || text.isEmpty()) {
          adapter.setNewData(originList);
        } else {
          for (ScheduleEventTypeList type : originList) {
            if (type.getCode().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
              newList.add(type);
            }
          }
          adapter.setNewData(newList);
          if (newList.isEmpty()) {
            adapter.setEmptyView(R.layout.m18base_view_recycler_empty);
          }
        }
      }
    });
    // A nonempty value, such as a scanned code, prefills the search box; the empty string from the
    // filter buttons leaves it blank.
    if (value != null && !value.isEmpty()) searchView.setSearchValue(value);
    dialog.setContentView(layout);
    dialog.show();
  }

}
