/*
 * Loads a module's template and its task list, online through AttachApi or offline from
 * TmsCacheHelper, and keeps the tasks in a shared taskList that footer edits and lookup picks
 * write into. hideLoading must run first: it fills the CacheRepository with condition footers,
 * field footers and tab names. dismissDialog and parseTaskList read that state to build each
 * task's footer list. hideLoading2 downloads the checked tasks into the cache, and
 * showFooterHistory shows one task's detail, online through applyTaskDetail or offline from that
 * cache. showFooterDetail and showFooterDialog record selectedTaskId, and showError later reads it
 * to route a lookup result.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.bean.TMS.TMSTask;
import com.zaldator.m18networks.networkSetting.model.RxApiException;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements FooterTaskView over a TaskListView. All module-wide data lives in the CacheRepository
 * reached through getModuleStore, not in fields of this class.
 */
public class TmsTaskListPresenter implements FooterTaskView {

    /**
     * Supplies the Android context, the CacheRepository, the lifecycle binder and every UI
     * callback used below.
     */
    public final TaskListView view;
    /**
     * Refilled in place by showEmptyState and parseTaskList. The index passed to
     * view.showTaskDetail is a position in this list.
     */
    public final List<TMSTask> taskList = new ArrayList<>();
    /**
     * A value of 0 means the pending edit or lookup targets the search-condition footers. Any
     * other value is the id of a task in taskList.
     */
    public long selectedTaskId = 0;

    public TmsTaskListPresenter(TaskListView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle outState) {

    }

    @Override
    public void showMessage(TmsTaskSaveEvent data) {
        throw null;
    }

	@Override
	public void showFooterHistory(AppSettingFooter footer, long taskId) {
		// When online, the task is fetched using footer.getValue() as its code. When offline, the
		// cached detail for taskId is used, but only if that task was downloaded. If neither
		// holds, nothing happens.
		if (NetworkUtil.isConnected(view.getContext())) {
			// applyTaskDetail updates the task and calls view.showTaskDetail itself, so onNext
			// here has nothing left to do.
			AttachApi.getTaskDetail(
				getModuleStore().getModule().getId(),
				String.valueOf(footer.getValue())
			)
			.compose(SchedulerProvider3.applySchedulers())
			.map(this::applyTaskDetail)
			.subscribe(new Observer<Boolean>() {
				@Override
				public void onSubscribe(Disposable d) {
				}

				@Override
				public void onNext(Boolean detail) {

				}

				@Override
				public void onError(Throwable e) {
					view.showErrorMessage(e.getMessage());
				}

				@Override
				public void onComplete() {
				}
			});
		} else if (TmsCacheHelper.isTaskDownloaded(view.getContext(), getModuleStore().getModule().getId(), taskId)) {
			JSONObject jsonObject = JSON.parseObject(TmsCacheHelper.getTaskDetail(view.getContext(), getModuleStore().getModule().getId(), taskId));
			// Guards against cached text that parses to no object, in which case nothing is shown.
			if (jsonObject != null) {
				final HashMap<String, String> moduleMap = getModuleStore().getFooterJsonMap();
				// The main table's key is "main" plus the source module; a source module "X" gives
				// the key "mainX".
				final String mainModule = "main" + getModuleStore().getSrcModule();
				final List<AppSettingFooter> detailList = new ArrayList<>();
				int count = 0;
				// The main key fills the template's footers with values from the cached detail.
				// Every other key that has non-empty data becomes one tab entry.
				for (String key : moduleMap.keySet()) {
					if (key.equals(mainModule)) {
						if (jsonObject.containsKey(mainModule)) {
							final List<AppSettingFooter>  moduleFooters = JSON.parseArray(moduleMap.get(mainModule), AppSettingFooter.class);
							if (moduleFooters != null && !moduleFooters.isEmpty()) {
								for (AppSettingFooter appSettingFooter : moduleFooters) {
									String firstField = appSettingFooter.getFieldName();
									// A qualified name keeps only its second segment, so "tbl.qty"
									// matches the detail key "qty".
									if (firstField.contains("."))
										firstField = firstField.split("\\.")[1];
									JSONObject detailField = jsonObject.getJSONObject(mainModule);
									for(String mapValueKey : detailField.keySet()) {
										if(firstField.equals(mapValueKey)) {
											// Lookup footers take their text from the
											// "<field>___desc" key that prepareTaskDownload wrote
											// before caching. If that key is absent, the text
											// becomes "null".
											if(appSettingFooter.getDisplayAs().equals("lookup")){
												appSettingFooter.setValue(detailField.get(mapValueKey));
												appSettingFooter.setdDesc(String.valueOf(detailField.get(mapValueKey + "___desc")));
											} else {
												appSettingFooter.setValue(detailField.get(mapValueKey));
												appSettingFooter.setdDesc(String.valueOf(detailField.get(mapValueKey)));
											}
										}
									}
								}
								// Inserting at index 0 puts the main footers ahead of any tab
								// entries, whatever order the map keys come in.
								detailList.addAll(0, moduleFooters);
							}
						}
					} else {
						if (jsonObject.containsKey(key)) {
							final String footerDetail = String.valueOf(jsonObject.get(key));
							// A sub-table's value is parsed as an array when its text starts with
							// "[", and as an object otherwise. Empty data adds no entry and does
							// not raise count.
							if (footerDetail.startsWith("[")) {
								final JSONArray jsonArray = JSON.parseArray(footerDetail);
								if (jsonArray != null && !jsonArray.isEmpty()) {
									// count is the number of tab entries, which
									// view.showTaskDetail receives separately from the list.
									count++;
									AppSettingFooter appSettingFooter = new AppSettingFooter();
									appSettingFooter.setFieldLabel(getModuleStore().getTabNameMap().get(key));
									appSettingFooter.setDDesc(key);
									detailList.add(appSettingFooter);
									// The entry's dDesc holds the table key, and the raw JSON is
									// stored under that same key so the view can find the rows
									// later.
									getModuleStore().getDetailJsonMap().put(key, jsonArray.toJSONString());
								}
							} else {
								final JSONObject patientFooter = JSON.parseObject(footerDetail);
								if (patientFooter != null && !patientFooter.isEmpty()) {
									count++;
									AppSettingFooter appSettingFooter = new AppSettingFooter();
									appSettingFooter.setFieldLabel(getModuleStore().getTabNameMap().get(key));
									appSettingFooter.setDDesc(key);
									detailList.add(appSettingFooter);
									getModuleStore().getDetailJsonMap().put(key, patientFooter.toJSONString());
								}
							}
						}
					}
				}

				// The detail is matched to a task through its cached "id". If no task in taskList
				// has that id, nothing is shown.
				for (int i = 0; i < taskList.size(); i++) {
					TMSTask newTask = taskList.get(i);
					if (newTask.getId() == jsonObject.getLong("id")) {
						newTask.setDetailList(detailList);
						newTask.setDetailDataJson(jsonObject);
						view.showTaskDetail(newTask, i, count);
						break;
					}
				}
			}
		}
	}

	@Override
	public void showFooterDialog(
		AppSettingFooter appSettingFooter, Object value,
		CharSequence charSequence, long recordId
	) {
		// Stored so that a later showError call targets the same record.
		this.selectedTaskId = recordId;
		appSettingFooter.setValue(value);
		appSettingFooter.setDDesc(String.valueOf(charSequence));

		// A recordId of 0 updates the matching condition footer. Any other id updates the first
		// field with the same name in that task's footer list.
		if (recordId == 0) {
			List<AppSettingFooter> footers = getModuleStore().getCondFooters();
			for (AppSettingFooter footer : footers) {
				if (footer.getFieldName().equals(appSettingFooter.getFieldName())) {
					footer.setValue(value);
					footer.setDDesc(String.valueOf(charSequence));
					break;
				}
			}
		} else {
			for (TMSTask task : taskList) {
				if (task.getId() == recordId) {
					for (AppSettingFooter field : task.getList()) {
						if (field.getFieldName().equals(appSettingFooter.getFieldName())) {
							field.setValue(value);
							field.setDDesc(String.valueOf(charSequence));

							// The list data is keyed by the short name, so "tbl.qty" becomes
							// updateListData("qty", text).
							if (appSettingFooter.getFieldName().contains(".")) {
								task.updateListData(appSettingFooter.getFieldName().split("\\.")[1], charSequence);
							} else {
								task.updateListData(appSettingFooter.getFieldName(), charSequence);
							}
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void showFooterDetail(AppSettingFooter appSettingFooter, long recordId) {
		// The lookup result comes back later through showError, which uses this id to decide which
		// footer receives it.
		this.selectedTaskId = recordId;
		final FilterConfig config = new FilterConfig(
			appSettingFooter.getFieldLabel(),
			appSettingFooter.getFieldName(),
			appSettingFooter.getLookupType(),
			appSettingFooter.getLookupFormatId()
		);
		view.openLookup(config);
	}

    @Override
    public void openFooter(AppSettingFooter footer) {
        // Only the value is cleared; the description text is left as it was.
        footer.setValue(null);
    }

	@Override
	public List<TMSTask> getTaskList() {
		return taskList;
	}

	@Override
	public void clearSelection() {
		for (TMSTask task : taskList) {
			task.setCheck(false);
		}
		view.refreshTaskList();
	}

	@Override
	public void selectUnconfirmed() {
		for (TMSTask task : taskList) {
			// After this call exactly the unconfirmed tasks are checked and every other task is
			// unchecked.
			task.setCheck(!task.isConfirmed());
		}
		view.refreshTaskList();
	}

	/**
	 * Works on the checked tasks only. Each one's dataMap is copied into a JSON object, which is
	 * either sent online or skipped offline.
	 */
	@Override
	public void showLoading() {
		for (TMSTask task : taskList) {
			if (task.isCheck()) {
				JSONObject task_data = new JSONObject();
				for (Map.Entry<String, Object> entry : task.getDataMap().entrySet()) {
					task_data.put(entry.getKey(), entry.getValue());
				}

				// Offline, a checked task is only marked as downloaded; online, its data is sent.
				if (!NetworkUtil.isConnected(view.getContext())) {
					task.setDownload(true);
				} else {
					AttachApi.saveDetailData(getModuleStore().getModule().getId(), task.getCode(), task_data)
						.compose(SchedulerProvider3.applySchedulers())
						.subscribe(saved -> {}, new ErrorConsumer() {
							@Override
							public void onError(Throwable e) {
								view.showErrorMessage(e.getMessage());
							}
						});
				}
				// Only checked tasks reach this line, so the toggle always unchecks the task. The
				// list is then refreshed once for each checked task.
				task.setCheck(!task.isCheck());
				view.refreshTaskList();
			}
		}
	}

	/**
	 * Rebuilds taskList from the task snapshots cached by prepareTaskDownload, then sets each
	 * task's download flag from the cache.
	 */
	@Override
	public void showEmptyState() {
		final long moduleId = getModuleStore().getModule().getId();
		final List<String> tasks = TmsCacheHelper.getTasks(view.getContext(), moduleId);
        taskList.clear();
		for (String taskStr : tasks) {
			taskList.add(JSON.parseObject(taskStr, TMSTask.class));
		}
		refreshDownloadStatus();
		view.showTaskList(taskList);
	}

	/**
	 * A task counts as downloaded only when the cache holds its detail for the current module id.
	 */
	public void refreshDownloadStatus() {
		for (TMSTask task : taskList) {
			task.setDownload(TmsCacheHelper.isTaskDownloaded(view.getContext(), getModuleStore().getModule().getId(), task.getId()));
		}
	}

	@Override
	public void hideLoading() {
		if (NetworkUtil.isConnected(view.getContext())) {
			// zip pairs the single template response with just(true), so it emits once after
			// restoreTemplate has run. combineResults then discards both values.
			Observable.zip(
				AttachApi.getTemplate(getModuleStore().getModule().getId())
				.map(
					this::restoreTemplate
				),
				Observable.just(true),
				(mainTemplateResult, tmsListResult) -> combineResults(mainTemplateResult, tmsListResult)
			)
			.compose(view.getLifecycleBinder().bindToLifecycle())
			.compose(SchedulerProvider3.applySchedulers())
			.doOnNext(
				this::hideProgressAfterDetail
			)
			.doOnError(
				this::hideProgressAfterDetailError
			)
			.doFinally(view::hideLoadingDialog)
			.subscribe(new Observer<Boolean>() {
				@Override
				public void onSubscribe(Disposable d) {
				}

				@Override
				public void onNext(Boolean templateResult) {
					view.setOnline(true);
					view.onTemplateLoaded(true, "");

				}

				@Override
				public void onError(Throwable e) {
					view.onTemplateLoaded(false, e.getMessage());
				}

				@Override
				public void onComplete() {
				}
			});
		} else {
			// Offline, the template saved by restoreTemplate is read back. When no template is
			// cached, or it does not parse, the load is reported as failed.
			final String mobileTemplate = TmsCacheHelper.getTemplate(view.getContext());
			if (mobileTemplate != null) {
				final JSONObject mobileTemplateJson = JSON.parseObject(mobileTemplate);
				if (mobileTemplateJson != null) {
					final String srcModule = mobileTemplateJson.getString("srcModule");
					getModuleStore().setSrcModule(srcModule);
					if (mobileTemplateJson.containsKey("conds")) {
						final List<AppSettingFooter> footerConds =
							parseFooters(mobileTemplateJson.getJSONArray("conds"));
						for (AppSettingFooter appSettingFooter : footerConds) {
							// Offline condition footers are made read-only; the online path leaves
							// their edit flag as parseFooters set it.
							appSettingFooter.setEdit(false);
						}
						getModuleStore().setCondFooters(footerConds);
					}
					if (mobileTemplateJson.containsKey("fields")) {
						final List<AppSettingFooter> footerFields =
							parseFooters(mobileTemplateJson.getJSONArray("fields"));
						// Stored as JSON text; parseTaskList later builds each task's footer list
						// from this text.
						getModuleStore().setFieldFootersJson(JSON.toJSONString(footerFields));
					}

					if (mobileTemplateJson.containsKey("tabs")) {
						final JSONArray tabs = mobileTemplateJson.getJSONArray("tabs");
						if (tabs != null && !tabs.isEmpty()) {
							// Each page under each tab is registered under the table prefix of its
							// first field. Its name becomes that tab's label, which the detail
							// views read back.
							for (int i = 0; i < tabs.size(); i++) {
								final JSONObject tab = tabs.getJSONObject(i);
								if (tab.containsKey("page")) {
									final JSONArray pages = tab.getJSONArray("page");
									if (!pages.isEmpty()) {
										for (int j = 0; j < pages.size(); j++) {
											final JSONObject page = pages.getJSONObject(j);
											final String moduleName = page.getString("name");
											final JSONArray fields = page.getJSONArray("fields");
											final List<AppSettingFooter> footers = parseFooters(fields);
											final JSONObject firstField = fields.getJSONObject(0);
											if (firstField.containsKey("field")) {
												// A first field of "orders.qty" gives the key
												// "orders".
												final String masterKey = firstField.getString("field").split("\\.")[0];
												getModuleStore().putTabFooters(masterKey, footers);
												getModuleStore().getTabNameMap().put(masterKey, moduleName);
											}
										}
									}
								}
							}
						}
					}
					view.setOnline(false);
					view.onTemplateLoaded(true, "");
				} else {
					view.onTemplateLoaded(false, "请求失败");
				}
			} else {
				view.onTemplateLoaded(false, "请求失败");
			}
		}
	}

	/**
	 * Runs inside map on the template response. It sets the source module, then starts one lookup
	 * for each unsigned-int cond or field that has a default pattern and value. The store receives
	 * the conds and fields only after all those lookups complete, while tabs are stored straight
	 * away.
	 */
	private Boolean restoreTemplate(JSONObject template) throws Exception {
		final List<Observable<Boolean>> conditions = new ArrayList<>();
		final String srcModule = template.getString("srcModule");
		getModuleStore().setSrcModule(srcModule);

		if (template.containsKey("conds")) {
			final JSONArray conds = template.getJSONArray("conds");
			for (int i = 0; i < conds.size(); i++) {
				final JSONObject cond = conds.getJSONObject(i);
				if (cond.containsKey("fieldType") && cond.getString("fieldType").equals("int_unsigned")) {
					if (cond.containsKey("defPattern") && cond.containsKey("defValue")) {
						// The lookup searches the empty string over the defPattern lookup type,
						// and the match fills in the default value's description.
						conditions.add(
							new FilterConfig("", "", cond.getString("defPattern"), 0)
								.search("")
								.compose(view.getLifecycleBinder().bindToLifecycle())
								.map(
									filterResults -> applyDefValueLookupConds(cond, template, conds, filterResults)
								)
						);
					}
				}
			}
		}

		if (template.containsKey("fields")) {
			final JSONArray fields = template.getJSONArray("fields");
			for (int i = 0; i < fields.size(); i++) {
				final JSONObject field = fields.getJSONObject(i);
				if (field.containsKey("fieldType") && field.getString("fieldType").equals("int_unsigned")) {
					if (field.containsKey("defPattern") && field.containsKey("defValue")) {
						conditions.add(
							new FilterConfig("", "", field.getString("defPattern"), 0)
								.search("")
								.compose(view.getLifecycleBinder().bindToLifecycle())
								.map(
									filterResults -> applyDefValueLookupFields(field, template, fields, filterResults)
								)
						);
					}
				}
			}
		}

		// In RxJava, zip over an empty list completes at once, so a template with no such defaults
		// still reaches onComplete and gets saved.
		Observable
			.zip(conditions, TmsTaskListPresenter::combineAllTrueForTemplate)
			.subscribe(new Observer<String>() {
				@Override
				public void onSubscribe(Disposable d) {
				}

				@Override
				public void onNext(String result) {

				}

				@Override
				public void onError(Throwable e) {
					view.showErrorMessage(e.getMessage());
				}

				@Override
				public void onComplete() {
					// By now the conds may carry defValue_desc, which parseFooters uses as the
					// display text.
					final JSONArray conds = template.getJSONArray("conds");
					if (conds != null) getModuleStore().setCondFooters(parseFooters(conds));
					final JSONArray fields = template.getJSONArray("fields");
					if (fields != null) {
						final List<AppSettingFooter> fieldFooters = parseFooters(fields);
						getModuleStore().setFieldFootersJson(JSON.toJSONString(fieldFooters));
					}
					// Saved after the default descriptions are added, so the offline path in
					// hideLoading sees the same text.
					TmsCacheHelper.saveTemplate(view.getContext(), template.toJSONString());
				}
			});

		// Tabs are stored before the zipped lookups finish; nothing here waits on them.
		if (template.containsKey("tabs")) {
			final JSONArray tabs = template.getJSONArray("tabs");
			if (tabs != null && !tabs.isEmpty()) {
				for (int i = 0; i < tabs.size(); i++) {
					final JSONObject tab = tabs.getJSONObject(i);
					if (tab.containsKey("page")) {
						final JSONArray pages = tab.getJSONArray("page");
						if (!pages.isEmpty()) {
							for (int j = 0; j < pages.size(); j++) {
								final JSONObject page = pages.getJSONObject(j);
								final String moduleName = page.getString("name");
								final JSONArray fields = page.getJSONArray("fields");
								final List<AppSettingFooter> footers = parseFooters(fields);
								final JSONObject firstField = fields.getJSONObject(0);
								if (firstField.containsKey("field")) {
									final String masterKey = firstField.getString("field").split("\\.")[0];
									getModuleStore().putTabFooters(masterKey, footers);
									getModuleStore().getTabNameMap().put(masterKey, moduleName);
								}
							}
						}
					}
				}
			}
		}
		// Returning true only means the template was accepted. The condition and field footers may
		// still be set afterwards by onComplete.
		return true;
	}

	@Override
	@SuppressLint("CheckResult")
	public void hideLoading2() {
		// The mobile-settings request is always added first, so the zipped list is never empty
		// even when no task is checked.
		final List<Observable<Boolean>> tmsDownloadRequests = new ArrayList<>();
		tmsDownloadRequests.add(AttachApi.getMobileSetting().compose(view.getLifecycleBinder().bindToLifecycle())
			.map(this::saveJsonSnapshot)
		);

		for (TMSTask task : taskList) {
			if (task.isCheck()) {
				// Each checked task fetches its detail by code, and prepareTaskDownload then
				// caches it.
				tmsDownloadRequests.add(
					AttachApi.getTaskDetail(
						getModuleStore().getModule().getId(), task.getCode()
					)
					.compose(SchedulerProvider3.applySchedulers())
					.compose(view.getLifecycleBinder().bindToLifecycle())
					.map(
						taskDetail -> prepareTaskDownload(task, taskDetail)
					)
				);
			}
		}

		Observable
			.zip(tmsDownloadRequests, TmsTaskListPresenter::combineAllTrueForDetails)
			.subscribe(new Observer<String>() {
				@Override
				public void onSubscribe(Disposable d) {
				}

				@Override
				public void onNext(String result) {
				}

				@Override
				public void onError(Throwable e) {
					view.showErrorMessage(e.getMessage());
				}

				@Override
				public void onComplete() {
					// Refreshed only after the settings and every checked task's detail request
					// have finished.
					view.refreshTaskList();
				}
			});
	}

	@Override
	public void showError(LookupSelectedEvent lookupSelectedEvent) {
		// A selectedTaskId of 0 sends the pick to the condition footer with the same field name
		// and updates that footer's view.
		if (selectedTaskId == 0) {
			List<AppSettingFooter> footers = getModuleStore().getCondFooters();
			for (AppSettingFooter footer : footers) {
				if (footer.getFieldName().equals(lookupSelectedEvent.getFieldName())) {
					footer.setValue(lookupSelectedEvent.getResult().getStId());
					footer.setDDesc(lookupSelectedEvent.getResult().getStDesc());
					view.updateFooter(footer);
					break;
				}
			}
		} else {
			for (TMSTask task : taskList) {
				if (task.getId() == selectedTaskId) {
					for (AppSettingFooter field : task.getList()) {
						// Companion text fields are filled with the description. For a pick on
						// "vendor", a field named "vendor_c" or "vendor_d" receives it.
						if (field.getFieldName().startsWith(lookupSelectedEvent.getFieldName()) &&
							(field.getFieldName().endsWith("_c") || field.getFieldName().endsWith("_d"))
						) {
							field.setValue(lookupSelectedEvent.getResult().getStDesc());
							field.setDDesc(String.valueOf(lookupSelectedEvent.getResult().getStDesc()));
							if (field.getFieldName().contains(".")) {
								task.updateListData(field.getFieldName().split("\\.")[1], lookupSelectedEvent.getResult().getStDesc());
							} else {
								task.updateListData(field.getFieldName(), lookupSelectedEvent.getResult().getStDesc());
							}
						}

						// The exact field stores the picked id and its description, and the task's
						// list data gets the id. Only this exact match redraws the task.
						if (field.getFieldName().equals(lookupSelectedEvent.getFieldName())) {
							field.setValue(lookupSelectedEvent.getResult().getStId());
							field.setDDesc(lookupSelectedEvent.getResult().getStDesc());
							if (lookupSelectedEvent.getFieldName().contains(".")) {
								task.updateListData(lookupSelectedEvent.getFieldName().split("\\.")[1], lookupSelectedEvent.getResult().getStId());
							} else {
								task.updateListData(lookupSelectedEvent.getFieldName(), lookupSelectedEvent.getResult().getStId());
							}
							view.updateTask(task);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the search criteria from the condition footers and replaces taskList with the
	 * results. For example, a "status" footer with operator "=" and value 1 gives
	 * {"criteria":[{"field":"status","operator":"=","value":1}]}.
	 */
	@Override
	public void dismissDialog() {
		JSONArray conds = new JSONArray();
		final List<AppSettingFooter> footers = getModuleStore().getCondFooters();
		for (AppSettingFooter footer : footers) {
			// Footers whose value is null or whose text is empty are left out of the criteria.
			if (footer.getValue() != null && !String.valueOf(footer.getValue()).isEmpty()) {
				JSONObject cond = new JSONObject();
				cond.put("field", footer.getFieldName());
				// The operator comes from bDesc, which parseFooters fills from the template's
				// "operator" key.
				cond.put("operator", footer.getBDesc());
				cond.put("value", footer.getValue());
				conds.add(cond);
			}
		}
		JSONObject criteria = new JSONObject();
		criteria.put("criteria", conds);
		AttachApi.searchTasks(getModuleStore().getModule().getId(), criteria.toJSONString())
			.compose(SchedulerProvider3.applySchedulers())
			.map(this::parseTaskList)
			.map(this::fetchLookupsForTasks)
			.doOnSubscribe(view::showLoadingDialog)
			.doOnNext(this::hideProgressAfterFetch)
			.doOnError(this::hideProgressAfterFetchError)
			.doFinally(view::hideLoadingDialog)
			.subscribe(new Observer<Boolean>() {
				@Override
				public void onSubscribe(Disposable d) {

				}

				@Override
				public void onNext(Boolean aBoolean) {
				}

				@Override
				public void onError(Throwable e) {
					view.showErrorMessage(e.getMessage());
				}

				@Override
				public void onComplete() {
					// Download flags are recomputed because parseTaskList creates new task objects
					// that have no flag set.
					refreshDownloadStatus();
					view.showTaskList(taskList);
				}
			});
	}

	/**
	 * These four helpers only close the dialog; doFinally closes it again when the stream ends.
	 */
	private void hideProgressAfterDetail(Boolean result) throws Exception {
		view.hideLoadingDialog();
	}

	private void hideProgressAfterDetailError(Throwable throwable) throws Exception {
		view.hideLoadingDialog();
	}

	private void hideProgressAfterFetch(Boolean result) throws Exception {
		view.hideLoadingDialog();
	}

	private void hideProgressAfterFetchError(Throwable throwable) throws Exception {
		view.hideLoadingDialog();
	}

	// Zipped values are ignored; only completion of all sources matters.
	public static Boolean combineResults(Boolean summary, Boolean flag) {
		return true;
	}

	/**
	 * The zipped values are ignored; the single emission only marks that every request has
	 * produced a value.
	 */
	public static String combineAllTrueForDetails(Object[] results) {
		return "true";
	}

	/**
	 * Runs once for each checked task's detail response. It clears the check, marks the task
	 * downloaded and caches the task at once. It then adds lookup descriptions to the detail
	 * before caching the detail too.
	 */
	private Boolean prepareTaskDownload(TMSTask task, JSONObject taskDetail) throws Exception {
		final List<Observable<Boolean>> lookupRequests = new ArrayList<>();
		task.setCheck(false);
		task.setDownload(true);
		// Serialized after the flags change, so the cached copy reads as unchecked and downloaded
		// when showEmptyState loads it back.
		final String taskStr = JSON.toJSONString(task);
		final JSONObject result = taskDetail.getJSONObject("result");
		final HashMap<String, String> moduleMap = getModuleStore().getFooterJsonMap();
		// Every lookup footer of every table key in the footer map, the main key included, gets
		// its own search.
		for (String key : moduleMap.keySet()) {
			final List<AppSettingFooter> tempList = JSON.parseArray(moduleMap.get(key), AppSettingFooter.class);
			for (AppSettingFooter appSettingFooter : tempList) {
				if (appSettingFooter.getDisplayAs().equals("lookup")) {
					String fieldName = appSettingFooter.getFieldName();
					if (fieldName.contains("."))
						fieldName = fieldName.split("\\.")[1];
					final String lookupField = fieldName;
					lookupRequests.add(
					new FilterConfig(
						appSettingFooter.getFieldLabel(),
						appSettingFooter.getFieldName(),
						appSettingFooter.getLookupType(),
						appSettingFooter.getLookupFormatId()
					)
					.search("")
					.compose(view.getLifecycleBinder().bindToLifecycle())
					.compose(SchedulerProvider3.applySchedulers())
					.map(
					results -> {
						// After the first lookup, result holds the key's value as JSON text.
						// Re-reading it through String.valueOf and the "[" test handles both the
						// original JSON and that text, so earlier "___desc" additions are kept.
						final boolean containsKey = result.containsKey(key);
						JSONObject keyJsonObject = null;
						JSONArray keyJsonArray = null;
						if (containsKey) {
							final String objToStr = String.valueOf(result.get(key));
							if (objToStr.startsWith("["))
								keyJsonArray = JSON.parseArray(objToStr);
							else
								keyJsonObject = JSON.parseObject(objToStr);
						}

						if (keyJsonArray != null) {
							for (int i = 0; i < keyJsonArray.size(); i++) {
								JSONObject objectI = keyJsonArray.getJSONObject(i);
								for (LookupResult lookupResult : results) {
									// Every row in an array whose id matches gets the description.
									// A single object stops at its first match.
									if (lookupResult.getStId() == objectI.getLong(lookupField)) {
										objectI.put(lookupField + "___desc", lookupResult.getStDesc());
									}
								}
							}
							result.put(key, keyJsonArray.toJSONString());
						} else if (keyJsonObject != null) {
							for (LookupResult lookupResult : results) {
								if (lookupResult.getStId() == keyJsonObject.getLong(lookupField)) {
									keyJsonObject.put(lookupField + "___desc", lookupResult.getStDesc());
									break;
								}
							}
							result.put(key, keyJsonObject.toJSONString());
						}
						return true;
					}
				));
				}
			}
		}
		// The task is cached before the lookups finish; the detail follows in onComplete.
		TmsCacheHelper.saveTask(view.getContext(), taskStr, getModuleStore().getModule().getId(), task.getId());

		Observable
			.zip(lookupRequests, TmsTaskListPresenter::combineAllTrue)
			.subscribe(new Observer<String>() {
				@Override
				public void onSubscribe(Disposable d) {
				}

				@Override
				public void onNext(String result) {
				}

				@Override
				public void onError(Throwable e) {
					view.showErrorMessage(e.getMessage());
				}

				@Override
				public void onComplete() {
					// The detail is cached with its "___desc" keys, which the offline branch of
					// showFooterHistory reads for lookup footers.
					TmsCacheHelper.saveTaskDetail(view.getContext(), result.toJSONString(), getModuleStore().getModule().getId(), task.getId());
				}
			});

		return true;
	}

    /**
     * Like the other combiners, this returns a constant; only completion matters to the caller.
     */
    public static String combineAllTrue(Object[] results) {
        return "true";
    }

	public static String combineAllTrueForTemplate(Object[] results) {
		return "true";
	}

	/**
	 * Caches the mobile-settings response as text and reports success to the zip in hideLoading2.
	 */
	private Boolean saveJsonSnapshot(JSONObject snapshot) throws Exception {
		TmsCacheHelper.saveMobileSetting(view.getContext(), snapshot.toJSONString());
		return true;
	}

	/**
	 * Finds the lookup result whose id equals the cond's defValue, then writes its description as
	 * "defValue_desc" and stores conds back under "conds". defValue is read through its text, so
	 * 12 and "12" both parse to 12. A non-numeric value throws and fails the stream. Empty results
	 * leave the cond unchanged.
	 */
	public static Boolean applyDefValueLookupConds(
		JSONObject jsonObject,
		JSONObject template, JSONArray conds,
		List<LookupResult> results
	) throws Exception {
		for (LookupResult lookupResult : results) {
			final long id = Long.parseLong(String.valueOf(jsonObject.get("defValue")));
			if (lookupResult.getStId() == id) {
				jsonObject.put("defValue_desc", lookupResult.getStDesc());
				template.put("conds", conds);
				break;
			}
		}
		return true;
	}

	/**
	 * Does the same as applyDefValueLookupConds, but for a field and the template's "fields"
	 * array.
	 */
	public static Boolean applyDefValueLookupFields(
		JSONObject jsonObject,
		JSONObject template, JSONArray fields,
		List<LookupResult> results
	) throws Exception {
		for (LookupResult lookupResult : results) {
			final long id = Long.parseLong(String.valueOf(jsonObject.get("defValue")));
			if (lookupResult.getStId() == id) {
				jsonObject.put("defValue_desc", lookupResult.getStDesc());
				template.put("fields", fields);
				break;
			}
		}
		return true;
	}

	/**
	 * Starts one search for each lookup footer of the task. The results are applied as they
	 * arrive, and errors are dropped by the empty handler.
	 */
	@SuppressLint("CheckResult")
	public void fetchLookupsForTask(final TMSTask task) {
		for (AppSettingFooter appSettingFooter : task.getList()) {
			if (appSettingFooter.getDisplayAs().equals("lookup")) {
				new FilterConfig(
					appSettingFooter.getFieldLabel(),
					appSettingFooter.getFieldName(),
					appSettingFooter.getLookupType(),
					appSettingFooter.getLookupFormatId()
				)
				.search("")
				.compose(view.getLifecycleBinder().bindToLifecycle())
				.compose(SchedulerProvider3.applySchedulers())
				.subscribe(
				lookupResults -> applyLookupResult(appSettingFooter, task, lookupResults)
				,new ErrorConsumer() {
					@Override
					public void handleError(Throwable e) {
					}

				}
				);
			}
		}
	}

	/**
	 * Matches the footer's current value, read as a long, against each result id. On the first
	 * match it sets the description and redraws the task. A value whose text is not a number
	 * throws inside the subscriber.
	 */
	private void applyLookupResult(
		final AppSettingFooter appSettingFooter,
		final TMSTask task,
		final List<LookupResult> lookupResults
	) throws Exception {
		for (LookupResult lookupResult : lookupResults) {
			final long id = Long.parseLong(String.valueOf(appSettingFooter.getValue()));
			if (lookupResult.getStId() == id) {
				appSettingFooter.setDDesc(lookupResult.getStDesc());
				view.updateTask(task);
				break;
			}
		}
	}

	/**
	 * A response without "result" fails with an RxApiException and leaves taskList unchanged. When
	 * the key is present the list is cleared first, so an empty array leaves no tasks.
	 */
	private Boolean parseTaskList(JSONObject result) throws Exception {
		if (result.containsKey("result")) {
			taskList.clear();
			final JSONArray result_array = result.getJSONArray("result");
			if (result_array != null && !result_array.isEmpty()) {
				for (int i = 0; i < result_array.size(); i++) {
					final JSONObject resultObject = result_array.getJSONObject(i);
					long taskId = resultObject.getLong("id");
					// The whole row also becomes the task's data map, which showLoading later
					// sends back.
					final HashMap<String, Object> taskData = JSON.parseObject(
						resultObject.toJSONString(), new TypeReference<HashMap<String, Object>>() {})
					;
					final TMSTask newTask = new TMSTask();
					if (resultObject.containsKey("code")) {
						newTask.setCode(resultObject.getString("code"));
					}
					newTask.setId(taskId);
					newTask.setListDataJson(resultObject);
					newTask.setDataMap(taskData);
					// Depends on the field footers JSON stored during template loading; without
					// it, tasks get their lists from whatever text the store holds.
					final List<AppSettingFooter> list =
						TmsCacheHelper.buildFooterList(getModuleStore().getFieldFootersJson(), taskData);
					newTask.setList(list);

					taskList.add(newTask);
				}
			}
			return true;
		} else {
			throw new RxApiException(400, "");
		}
	}

	private Boolean fetchLookupsForTasks(Boolean parsed) throws Exception {
        for (TMSTask task : taskList) {
			fetchLookupsForTask(task);
        }
        return true;
    }

	/**
	 * The online counterpart of showFooterHistory's offline branch. A response with "error_msg"
	 * fails the stream with that message. Unlike the offline branch, main footers always display
	 * the raw value, because no "___desc" keys exist yet.
	 */
	private Boolean applyTaskDetail(JSONObject result) throws Exception {
		if (result.containsKey("error_msg")) {
			throw new RxApiException(400, result.getString("error_msg"));
		} else {
			final JSONObject resultJson = result.getJSONObject("result");
			final HashMap<String, String> moduleMap = getModuleStore().getFooterJsonMap();
			final String mainModule = "main" + getModuleStore().getSrcModule();
			final List<AppSettingFooter> detailList =
				new ArrayList<>();
			int count = 0;
			for (String key : moduleMap.keySet()) {
				// The first pass collects only the main footers, and the second pass adds one
				// entry for each non-empty sub-table.
				if (key.equals(mainModule) && resultJson.containsKey(mainModule)) {
					final List<AppSettingFooter>  moduleFooters = JSON.parseArray(moduleMap.get(mainModule), AppSettingFooter.class);
					if (moduleFooters != null && !moduleFooters.isEmpty()) {
						for (AppSettingFooter appSettingFooter : moduleFooters) {
							String firstField = appSettingFooter.getFieldName();
							if (firstField.contains("."))
								firstField = firstField.split("\\.")[1];
							JSONObject detailField = resultJson.getJSONObject(mainModule);
							for(String mapValueKey : detailField.keySet()) {
								if(firstField.equals(mapValueKey)) {
									appSettingFooter.setValue(detailField.get(mapValueKey));
									appSettingFooter.setdDesc(String.valueOf(detailField.get(mapValueKey)));
								}
							}
						}
						detailList.addAll(moduleFooters);
					}
				}
			}

			// Main module footers come first, then one entry per sub-table.
			for (String key : moduleMap.keySet()) {
				if (!key.equals(mainModule) && resultJson.containsKey(key)) {
					final String footerDetail = String.valueOf(resultJson.get(key));

					if (footerDetail.startsWith("[")) {
						final JSONArray jsonArray = JSON.parseArray(footerDetail);
						if (jsonArray != null && !jsonArray.isEmpty()) {
							count++;
							AppSettingFooter appSettingFooter = new AppSettingFooter();
							appSettingFooter.setFieldLabel(getModuleStore().getTabNameMap().get(key));
							appSettingFooter.setDDesc(key);
							detailList.add(appSettingFooter);
							getModuleStore().getDetailJsonMap().put(key, jsonArray.toJSONString());
						}
					} else {
						final JSONObject patientFooter = JSON.parseObject(footerDetail);
						if (patientFooter != null && !patientFooter.isEmpty()) {
							count++;
							AppSettingFooter appSettingFooter = new AppSettingFooter();
							appSettingFooter.setFieldLabel(getModuleStore().getTabNameMap().get(key));
							appSettingFooter.setDDesc(key);
							detailList.add(appSettingFooter);
							getModuleStore().getDetailJsonMap().put(key, patientFooter.toJSONString());
						}
					}
				}
			}

			for (int i = 0; i < taskList.size(); i++) {
				TMSTask newTask = taskList.get(i);
				// Matched on the detail's "id"; if no task in taskList has it, the detail is
				// processed but not shown.
				if (newTask.getId() == resultJson.getLong("id")) {
					newTask.setDetailList(detailList);
					newTask.setDetailDataJson(resultJson);
					view.showTaskDetail(newTask, i, count);
					break;
				}
			}
			return true;
		}
	}

	/**
	 * Turns template entries into footers. For example,
	 * {"field":"t.v","fieldType":"int_unsigned","defPattern":"P","defValue":5} becomes a lookup
	 * footer of type "P" with value 5 and text "5", or with defValue_desc as the text when that
	 * key is present.
	 */
	public List<AppSettingFooter> parseFooters(JSONArray conds) {
		final List<AppSettingFooter> footers = new ArrayList<>();
		for (int i = 0; i < conds.size(); i++) {
			final JSONObject cond = conds.getJSONObject(i);
			final AppSettingFooter footer = new AppSettingFooter();
			if (cond.containsKey("field")) footer.setFieldName(cond.getString("field"));
			if (cond.containsKey("fieldMess")) footer.setFieldLabel(cond.getString("fieldMess"));
			if (cond.containsKey("fieldType")) {
				if (cond.getString("fieldType").equals("int_unsigned") && cond.containsKey("defPattern")) {
					footer.setDisplayAs("lookup");
					footer.setLookupType(cond.getString("defPattern"));
					if (cond.containsKey("defValue_desc")) {
						footer.setValue(cond.get("defValue"));
						footer.setdDesc(cond.getString("defValue_desc"));
					} else {
						footer.setValue(cond.get("defValue"));
						footer.setdDesc(cond.getString("defValue"));
					}
				} else {
					footer.setDisplayAs(cond.getString("fieldType"));
					// Every datetime-type field gets the lookup type "ALL".
					if (cond.getString("fieldType").contains("datetime")) footer.setLookupType("ALL");
					if (cond.containsKey("defValue")) {
						footer.setValue(cond.get("defValue"));
						footer.setdDesc(cond.getString("defValue"));
					}
				}
			} else {
				// Entries without a fieldType get an empty display type, so no lookup branch below
				// treats them as lookups.
				footer.setDisplayAs("");
			}
			if (cond.containsKey("required")) footer.setFieldRequired(cond.getBoolean("required"));
			if (cond.containsKey("uniqueId")) footer.setUniqueId(cond.getBoolean("uniqueId"));
			if (cond.containsKey("displaySeq")) footer.setDisplaySeq(cond.getInteger("displaySeq"));
			if (cond.containsKey("appEdit")) {
				footer.setEdit(cond.getBoolean("appEdit"));
				// A non-editable field gets field right 1; an editable one gets 0.
				if (!cond.getBoolean("appEdit"))
					footer.setFieldRight(1);
				else
					footer.setFieldRight(0);
			}
			if (cond.containsKey("operator")) footer.setBDesc(cond.getString("operator"));
			footer.setFieldWidth(20);
			footer.setFieldRequired(false);
			footers.add(footer);
		}
		return footers;
	}

	/**
	 * Fetches the CacheRepository from the view on each call. The module id, footer maps, tab
	 * names and detail JSON shared by the methods above all come from this object.
	 */
	public final CacheRepository getModuleStore() {
        return view.getModel(CacheRepository.class);
    }
}
