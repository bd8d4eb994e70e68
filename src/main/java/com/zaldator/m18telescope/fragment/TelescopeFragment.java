/*
 * Three picks feed one search. businessEntity comes from a dialog over the cached entities, module
 * from a dialog over the server's module list, and recordId from a lookup screen whose reply
 * arrives on EventBus tagged with this fragment's hashCode. search needs a module and a record,
 * and its reply refills results and switches between the list, the empty tip and the error tip.
 * Every request goes through call(), which turns a non-2xx reply into an error and parses the body
 * as JSON. Each request sits in one CompositeDisposable that is cleared with the view.
 */
package com.zaldator.m18telescope.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18core.bean.BusinessEntity;
import com.zaldator.m18mobile.ApiClient;
import com.zaldator.m18mobile.AppCache;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.FilterConfig;
import com.zaldator.m18mobile.LookupApi;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18telescope.R;
import com.zaldator.m18telescope.model.BeSearchBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Telescope: pick a business entity, a module and one of its records, then list the records that
 * relate to it; a tip shows when there are none or the search failed.
 */
public class TelescopeFragment extends Fragment {
  public ImageView ivBack;
  public TextView tvTitle;
  public LookupFieldHorizontal lookupBe;
  public LookupFieldHorizontal lookupModule;
  public LookupFieldHorizontal lookupRecord;
  public ImageView ivLoading;
  public RecyclerView rvResult;
  public Button btnSearch;
  public LinearLayout tipEmpty;
  public TextView tvEmpty;
  public LinearLayout tipError;
  public TextView tvError;
  public RelativeLayout rootEmpty;
  public LinearLayout llResult;

  /**
   * null and 0 mean nothing has been picked yet; pickRecord and search test for exactly these
   * values.
   */
  public BeSearchBean businessEntity;
  public JSONObject module;
  public long recordId;
  /**
   * The adapter reads this list directly, so search refills it in place instead of replacing it.
   */
  private final List<JSONObject> results = new ArrayList<>();
  /**
   * clear() disposes the requests but keeps the container usable if the view is created again.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.m18telescope_fragment_telescope, container, false);
    ButterKnife.bind(this, view);
    ivBack.setOnClickListener(v -> requireActivity().finish());
    lookupBe.setLabel(R.string.m18telescope_label_be);
    lookupModule.setLabel(R.string.m18telescope_label_module);
    lookupRecord.setLabel(R.string.m18telescope_label_record);
    lookupBe.setOnLookupListener(v -> pickBusinessEntity());
    lookupModule.setOnLookupListener(v -> pickModule());
    lookupRecord.setOnLookupListener(v -> pickRecord());
    btnSearch.setOnClickListener(v -> search());
    rvResult.setLayoutManager(new LinearLayoutManager(getContext()));
    rvResult.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @NonNull
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
      }

      @Override
      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // fastjson's getString returns null for a missing key, which the concatenation prints as
        // "null".
        JSONObject row = results.get(position);
        ((TextView) holder.itemView).setText(row.getString("moduleDesc") + ": " + row.getString("code") + " "
            + row.getString("desc"));
      }

      @Override
      public int getItemCount() {
        return results.size();
      }
    });
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // EventBus refuses to register the same subscriber twice, so registering in onStart pairs with
    // the unregister in onStop.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    // Dropping requests with the view stops a late reply from touching views that are gone.
    disposables.clear();
    super.onDestroyView();
  }

  private void pickBusinessEntity() {
    List<BeSearchBean> entities = new ArrayList<>();
    for (BusinessEntity entity : AppCache.INSTANCE.getBusinessEntities()) {
      BeSearchBean bean = new BeSearchBean();
      bean.setId(entity.getId());
      bean.setCode(entity.getCode());
      bean.setDesc(entity.getDesc());
      entities.add(bean);
    }
    // names lines up index for index with entities, which is how the dialog's which maps back to a
    // bean.
    String[] names = new String[entities.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = entities.get(i).getDescAndCode();
    }
    new AlertDialog.Builder(requireContext()).setItems(names, (d, which) -> {
      businessEntity = entities.get(which);
      lookupBe.setValue(businessEntity.getDescAndCode());
    }).show();
  }

  /** The modules whose records the server can relate. */
  @SuppressLint("CheckResult")
  private void pickModule() {
    disposables.add(call(ApiClient.create(LookupApi.class).getAvailableLookups()).subscribe(response -> {
      // The reply's "values" array gives both the names and, by the same index, the chosen module
      // object.
      JSONArray modules = response.getJSONArray("values");
      String[] names = new String[modules.size()];
      for (int i = 0; i < names.length; i++) {
        names[i] = modules.getJSONObject(i).getString("desc");
      }
      new AlertDialog.Builder(requireContext()).setItems(names, (d, which) -> {
        module = modules.getJSONObject(which);
        lookupModule.setValue(module.getString("desc"));
        // A new module voids the earlier record, so search stays blocked until a record is picked
        // again.
        recordId = 0;
        lookupRecord.setValue("");
      }).show();
    }, new ErrorConsumer() {
      @Override
      public void onError(Throwable throwable) {
        showError(throwable.getMessage());
      }
    }));
  }

  private void pickRecord() {
    if (module == null) {
      return;
    }
    FilterConfig config = new FilterConfig(module.getString("desc"), "record", module.getString("code"), 0L);
    config.setBeId(businessEntity == null ? 0 : businessEntity.getId());
    // hashCode() is the request code that onRecordPicked checks, so replies to other lookups are
    // ignored.
    config.open(requireActivity(), hashCode());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRecordPicked(LookupSelectedEvent event) {
    if (event.getRequestCode() == hashCode()) {
      recordId = event.getResult().getKeyId();
      lookupRecord.setValue(event.getResult().getStDesc());
    }
  }

  @SuppressLint("CheckResult")
  private void search() {
    if (module == null || recordId == 0) {
      return;
    }
    // Shown before subscribing and hidden in doFinally, so it goes away on success, error or
    // disposal alike.
    ivLoading.setVisibility(View.VISIBLE);
    disposables.add(call(ApiClient.create(LookupApi.class).getRelatedRecord(module.getString("code"), recordId))
        .doFinally(() -> ivLoading.setVisibility(View.GONE))
        .subscribe(response -> {
          // Rows are replaced, not appended, so each search shows only its own results.
          results.clear();
          results.addAll(response.getJSONArray("values").toJavaList(JSONObject.class));
          rvResult.getAdapter().notifyDataSetChanged();
          // An empty reply shows the empty tip and hides the list; a non-empty one does the
          // reverse. Any earlier error tip is hidden either way.
          rootEmpty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
          tipEmpty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
          tipError.setVisibility(View.GONE);
          llResult.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
        }, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            showError(throwable.getMessage());
          }
        }));
  }

  /** The call made on the io thread, its JSON body back on the main thread. */
  private Observable<JSONObject> call(Observable<Response<ResponseBody>> request) {
    return ApiClient.call(() -> request.map(response -> {
      // Any non-2xx status becomes an HttpException here, so it reaches the ErrorConsumer instead
      // of being parsed.
      if (!response.isSuccessful()) {
        throw new retrofit2.HttpException(response);
      }
      // A body that isn't JSON makes parseObject throw inside map, which also goes down the error
      // path.
      return JSON.parseObject(response.body().string());
    })).compose(SchedulerProvider3.applySchedulers());
  }

  private void showError(String message) {
    // The error tip replaces both the list and the empty tip; results keeps its rows until the
    // next successful search.
    tvError.setText(message);
    rootEmpty.setVisibility(View.VISIBLE);
    tipError.setVisibility(View.VISIBLE);
    tipEmpty.setVisibility(View.GONE);
    llResult.setVisibility(View.GONE);
  }
}
