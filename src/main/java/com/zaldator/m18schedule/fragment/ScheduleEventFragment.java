/*
 * Acts as the view side of a form whose state lives in a ScheduleEventContract presenter, which
 * must be set before initViews runs. initViews wires the buttons and two lists and asks the
 * presenter to load; the presenter answers through showLoadResult and the refresh methods. Field
 * edits, lookups and file picks from the form rows all go back to the presenter, which then asks
 * the fragment to redraw. Lookup and template results arrive as EventBus events on the main
 * thread. A file pick keeps its field name between the chooser intent and onActivityResult.
 */
package com.zaldator.m18schedule.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.kwondo.scopestorage.core.bean.Content;
import com.zaldator.m18base.adpater.AppSettingFooterHorizontal;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18base.custom.field.fileField.FileField;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18mobile.EmptyViewModel;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.FilterConfig;
import com.zaldator.m18mobile.FilterEvent;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.ScheduleEventContract;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18mobile.TemplateSearchLookup;
import com.zaldator.m18mobile.TemplateSelectedEvent;
import com.zaldator.m18schedule.R;
import com.zaldator.m18schedule.model.SchEventAtt;

import java.io.File;
import java.util.ArrayList;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The schedule event form: the server's fields of an event (the base's form rows), its attendees,
 * a template to start from, save and delete. New when its "eventId" argument is 0.
 */
public class ScheduleEventFragment extends M18FragmentBase {
  /**
   * Request codes for the content chooser; onActivityResult uses them to choose between attachment
   * upload and file upload.
   */
  private static final int PICK_FILE = 31;
  private static final int PICK_IMAGE = 32;

  public ScheduleEventContract presenter;
  private FieldAdapter fieldAdapter;
  private BaseAdapter<SchEventAtt, BaseViewHolder> attendeeAdapter;
  /**
   * Field name of the row that last started a pick, read in onActivityResult; while it is null, a
   * pick result is ignored.
   */
  private String pickingField;

  @Override
  public int getLayoutId() {
    return R.layout.m18schedule_fragment_schedule_event;
  }

  @Override
  public ScheduleEventContract getPresenter() {
    return presenter;
  }

  public void setPresenter(ScheduleEventContract presenter) {
    this.presenter = presenter;
  }

  @Override
  public void initViews() {
    View root = requireView();
    root.findViewById(R.id.iv_back).setOnClickListener(v -> closeView());
    root.findViewById(R.id.btn_save).setOnClickListener(v -> presenter.saveEvent());
    root.findViewById(R.id.btn_delete).setOnClickListener(v -> presenter.deleteEvent());
    root.findViewById(R.id.btn_template).setOnClickListener(v -> presenter.openTemplateLookup());
    root.findViewById(R.id.iv_add_attendee).setOnClickListener(v -> presenter.addAttendee());
    RecyclerView rvFields = root.findViewById(R.id.rv_fields);
    rvFields.setLayoutManager(new LinearLayoutManager(getContext()));
    fieldAdapter = new FieldAdapter();
    fieldAdapter.bindToRecyclerView(rvFields);
    RecyclerView rvAttendees = root.findViewById(R.id.rv_attendees);
    rvAttendees.setLayoutManager(new LinearLayoutManager(getContext()));
    // Each attendee row shows description and code, so desc "A" and code "B" give "A (B)". Its
    // remove icon passes that attendee to the presenter.
    attendeeAdapter = new BaseAdapter<SchEventAtt, BaseViewHolder>(R.layout.m18schedule_item_attendee) {
      @Override
      protected void convert(BaseViewHolder helper, SchEventAtt item) {
        helper.setText(R.id.tv_attendee, item.getDesc() + " (" + item.getCode() + ")");
        helper.getView(R.id.iv_remove).setOnClickListener(v -> presenter.removeAttendee(item));
      }
    };
    attendeeAdapter.bindToRecyclerView(rvAttendees);
    // The dialog stays up until the presenter calls showLoadResult, which hides it whether or not
    // loading worked.
    showLoadingDialog();
    presenter.loadEventData();
  }

  public void showLoadResult(boolean success, String message) {
    hideLoadingDialog();
    if (success) {
      refreshView();
    } else {
      showSnackBar(message);
    }
  }

  public void refreshView() {
    // Fields, then attendees, then the title and button visibility are all re-read from the
    // presenter. The title is the event code for an existing event and the generic title
    // otherwise.
    refreshDisplay();
    refreshAttendees();
    ((TextView) requireView().findViewById(R.id.tv_title)).setText(presenter.isExisting()
        ? presenter.getEventCode() : getString(R.string.m18schedule_title_event));
    ((Button) requireView().findViewById(R.id.btn_save)).setVisibility(presenter.canSave() ? View.VISIBLE : View.GONE);
    ((Button) requireView().findViewById(R.id.btn_delete)).setVisibility(presenter.canDelete() ? View.VISIBLE : View.GONE);
  }

  public void refreshDisplay() {
    // The adapter gets a copy of the presenter's list, so later changes to that list reach the
    // rows only through another refresh.
    fieldAdapter.setNewData(new ArrayList<>(presenter.visibleFooters()));
  }

  public void refreshFooter(AppSettingFooter footer) {
    if (footer != null) fieldAdapter.refreshItem(footer);
  }

  public void refreshAttendees() {
    // A null attendee list is passed on as null; a non-null one is copied, as for the field rows.
    attendeeAdapter.setNewData(presenter.getAttendees() == null ? null : new ArrayList<>(presenter.getAttendees()));
  }

  /** A field's lookup (one row) or the template list. */
  public void openLookup(Object lookup) {
    // Only these two lookup kinds open anything; any other object, or null, is ignored. The field
    // lookup is tagged with this fragment's hash code so its result can be matched.
    if (lookup instanceof FilterConfig) {
      ((FilterConfig) lookup).open(requireActivity(), hashCode());
    } else if (lookup instanceof TemplateSearchLookup) {
      ((TemplateSearchLookup) lookup).open(requireActivity());
    }
  }

  /** The attendee lookup: several users may be picked. */
  public void openFieldLookup(FilterConfig config) {
    // Multi-select is switched on in the caller's config object itself before it opens.
    config.setMultiSelect(true);
    config.open(requireActivity(), hashCode());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLookupSelectedEvent(LookupSelectedEvent event) {
    // Only events carrying this fragment's hash code, the tag both lookup openers use, are passed
    // on; all others are dropped.
    if (event.getRequestCode() == hashCode()) presenter.onAttendeeLookupResult(event);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFilterEvent(FilterEvent event) {
    // Filter events are passed on without a request-code check, so the presenter has to tell
    // whether one concerns this form.
    presenter.onLookupSelected(event);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTemplateSelectedEvent(TemplateSelectedEvent event) {
    presenter.applyTemplate(event);
  }

  public SchedulerProvider3 getSchedulers() {
    return new SchedulerProvider3();
  }

  /**
   * These progress and error methods only forward to the base fragment's loading dialog and
   * snackbar helpers, for the presenter to call.
   */
  public void showProgress(String message, Disposable disposable) {
    showLoadingDialog(message, disposable);
  }

  public void showMessageProgress(String message) {
    showLoadingDialog(message);
  }

  public void showTemplateLoading() {
    showLoadingDialog();
  }

  public void dismissProgress() {
    hideLoadingDialog();
  }

  public void showError(String message) {
    showSnackBar(message);
  }

  public void showErrorRes(@StringRes int message) {
    showSnackBar(message);
  }

  public void onSaveFinished() {
    closeView();
  }

  public void closeView() {
    onBackPressed();
  }

  public void showFile(File file) {
    FileOpener.open(getContext(), file);
  }

  public <T extends EmptyViewModel> T getCache(Class<T> type) {
    return getConfig2(type);
  }

  private void pick(AppSettingFooter item, int requestCode) {
    // The field is stored before the chooser starts, because the result returns later through
    // onActivityResult carrying only the request code.
    pickingField = item.getFieldName();
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(requestCode == PICK_IMAGE ? "image/*" : "*/*")
        .addCategory(Intent.CATEGORY_OPENABLE);
    startActivityForResult(intent, requestCode);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick, missing data or URI, or no stored field ends here with nothing uploaded.
    if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || pickingField == null) return;
    Content content = new Content(requireContext(), data.getData());
    // PICK_FILE results go to uploadAttachment and PICK_IMAGE results to uploadFile; any other
    // request code matches neither.
    if (requestCode == PICK_FILE) presenter.uploadAttachment(pickingField, content, null);
    if (requestCode == PICK_IMAGE) presenter.uploadFile(pickingField, content, null);
  }

  /** The form rows: each change goes to the presenter, which keeps the record. */
  private class FieldAdapter extends AppSettingFooterHorizontal {
    /**
     * Starts empty; rows arrive only through refreshDisplay's setNewData.
     */
    FieldAdapter() {
      super(new ArrayList<>());
    }

    @Override
    public void saveFieldValue(AppSettingFooter item, Object value, CharSequence text) {
      presenter.applyFieldChange(item.getFieldName(), value, text);
    }

    @Override
    public void saveLookup(AppSettingFooter item) {
      presenter.openFooterLookup(item);
    }

    @Override
    public void onLookupCleared(AppSettingFooter item) {
      presenter.clearFieldValue(item);
    }

    @Override
    public void pickFile(AppSettingFooter item) {
      pick(item, PICK_FILE);
    }

    @Override
    public void pickImage(AppSettingFooter item) {
      pick(item, PICK_IMAGE);
    }

    @Override
    public void bindFileValue(FileField file, long value) {
      // Ids above zero show their number as text with the last flag false, so 42 gives "42" and
      // false. Zero or a negative id gives "" and true.
      file.setFile(value, value > 0 ? String.valueOf(value) : "", value <= 0);
    }

    @Override
    public void downloadFile(AppSettingFooter item, long value) {
      presenter.downloadFileById(item);
    }

    @Override
    public void downloadImage(AppSettingFooter item, String value) {
      presenter.downloadAttachment(item);
    }

    @Override
    public void openSignature(AppSettingFooter item) {
    }

    @Override
    public void saveHtml(AppSettingFooter item) {
      // An HTML field commits the row's current dDesc text as both the value and the display text.
      presenter.applyFieldChange(item.getFieldName(), item.getdDesc(), item.getdDesc());
    }

    @Override
    public String getImageBaseUrl() {
      return com.zaldator.m18mobile.AppConfig.getInstance().getBaseUrl();
    }

    @Override
    public void onImageClicked(String value) {
    }
  }
}
