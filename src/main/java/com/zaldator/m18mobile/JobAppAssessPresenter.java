/*
 * Presents one job application's assessment. The getters turn the held JobApp into display
 * strings, using "" for missing values. loadData fetches the application detail, passes it through
 * parseJobAppResult in the map step, and ends in view.onLoadFinished with either success or the
 * error message. The jobApp field is the shared state: a RESULT_CHANGE event or a successful load
 * replaces it, and every getter reads whichever value is current.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zaldator.m18networks.networkSetting.model.RxApiException;
import com.zaldator.m18recruitessp.model.AssessResult;
import com.zaldator.m18recruitessp.model.JobApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JobAppAssessPresenter implements JobAppAssessContract {

    public DashboardView2 view;
    @NonNull
    public JobApp jobApp;

    public JobAppAssessPresenter(DashboardView2 view, @NonNull JobApp jobApp) {
        this.view = view;
        this.jobApp = jobApp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void handleEvent(JobAppEvent event) {
        switch (event.getType()) {
            case RESULT_CHANGE:
                if (event.getJobApp() != null) {
                    // An event that carries no JobApp leaves the current one in place, which keeps
                    // the @NonNull field filled.
                    jobApp = event.getJobApp();
                }
                break;
            default:
                break;
        }
    }

    @Override
    @NonNull
    public JobApp getJobApp() {
        return jobApp;
    }

    @Override
    public String getAssessType() {
        return FieldFormatter.formatDesc(jobApp.getAssessTypeDesc(),jobApp.getAssessTypeCode());
    }

    @Override
    public String getAssessStatus() {
        return FieldFormatter.formatDesc(jobApp.getAssessStatusDesc(),jobApp.getAssessStatusCode());
    }

    @Override
    public String getApplicantName() {
        return jobApp.getApplicantName()!=null?jobApp.getApplicantName():"";
    }

    @Override
    public String getJobAppNo() {
        return jobApp.getJobAppNo()!=null?jobApp.getJobAppNo():"";
    }

    @Override
    public String getResumeCode() {
        return jobApp.getResumeCode()!=null?jobApp.getResumeCode():"";
    }

    @Override
    public String getLastSubmitTime() {
        // Every slash becomes a dash, so a value like "a/b/c" displays as "a-b-c".
        return jobApp.getLastSubmitTime()!=null?jobApp.getLastSubmitTime().replace("/","-"):"";
    }

    @Override
    public String getActTitle() {
        return jobApp.getActTitle()!=null?jobApp.getActTitle():"";
    }

    @Override
    public String getScheduleFrom() {
        return jobApp.getSchFrom()!=null?jobApp.getSchFrom():"";
    }

    @Override
    public String getScheduleTo() {
        return jobApp.getSchTo()!=null?jobApp.getSchTo():"";
    }

    /**
     * Runs inside the map step of loadData, so any exception thrown here reaches the error
     * consumer instead of onSubmitSuccess.
     */
    private Boolean parseJobAppResult(JSONObject result) throws Exception{
        List<JobApp> bmJobApps = JSON.parseArray(result.getJSONArray("jobapp").toJSONString(), JobApp.class);
        JobApp jobApp = null;
        for (JobApp app : bmJobApps) {
            // Only the first returned application with the same assess type id as the held JobApp
            // is used.
            if (app.getAssessTypeId() == this.jobApp.getAssessTypeId()){
                jobApp = app;
                break;
            }
        }
        if (jobApp == null) {
            // If no entry matches, the load fails with code 402.
            throw new RxApiException(402, "");
        }
        JSONArray assessResultArray = result.getJSONArray("jobassessresult");
        // jobassessresult is an array of arrays, and the inner arrays are flattened into one list,
        // so [[a,b],[c]] becomes [a,b,c]. Each element must be a JSONArray, or the cast throws and
        // the load fails.
        JSONArray  assessArray = new JSONArray();
        for (int i = 0; i < assessResultArray.size(); i++) {
            assessArray.addAll((JSONArray) assessResultArray.get(i));
        }
        List<AssessResult> assessResultList = JSON.parseArray(assessArray.toJSONString(), AssessResult.class);
        Iterator<AssessResult> iterator = assessResultList.iterator();
        while (iterator.hasNext()) {
            AssessResult item = iterator.next();
            // Results belonging to another application or another assess type are removed through
            // the iterator, which allows removal during the loop without
            // ConcurrentModificationException.
            if (item.getJobAppId() != this.jobApp.getJobAppId() || item.getAssessTypeId() != this.jobApp.getAssessTypeId()){
                iterator.remove();
            }
        }
        jobApp.setAssessResult(assessResultList);

        Map<String, Object> data = new HashMap<>();

        JSONObject resumeObject = result.getJSONObject("resume");
        Map<String, Object> resume = new HashMap<>();
        // Resume keys are sorted by the kind of value. A nested object, or an array of objects,
        // becomes its own entry in data under the same key. Plain values are collected into one
        // map that is stored under "resume".
        for (String k : resumeObject.keySet()) {
            if (resumeObject.get(k) instanceof JSONObject){
                Map<String, Object> bmResume = JSON.parseObject(resumeObject.getJSONObject(k).toJSONString(),
                        new TypeReference<HashMap<String, Object>>(){});
                data.put(k, bmResume);
            }else if (resumeObject.get(k) instanceof JSONArray){
                JSONArray resumeArray = resumeObject.getJSONArray(k);
                List<Map<String, Object>> jobApps = new ArrayList<>();
                // Every element of such an array must be a JSON object for getJSONObject to read
                // it.
                for (int i = 0; i <resumeArray.size() ; i++) {
                    Map<String, Object> bmResume = JSON.parseObject(resumeArray.getJSONObject(i).toJSONString(),
                            new TypeReference<HashMap<String, Object>>(){});
                    jobApps.add(bmResume);
                }
                data.put(k, jobApps);
            }else {
                resume.put(k, resumeObject.get(k));
            }
        }
        // Because this put runs after the loop, it overwrites any object or array entry whose own
        // key was "resume".
        data.put("resume", resume);
        jobApp.setResumeTabData(data);
        // The held JobApp is replaced only after the whole result has parsed; an exception
        // anywhere above leaves the previous one in place.
        this.jobApp = jobApp;
        return true;
    }

    private void onSubmitSuccess(Boolean aBoolean) throws Exception {
        view.onLoadFinished(true,"");
    }

    @SuppressLint("checkResult")
    @Override
    public void loadData() {
        // The request is tied to the view's lifecycle and then to the shared schedulers. Success
        // and failure both end in view.onLoadFinished, and a failure passes the exception's
        // message.
        ApiRequests.getJobAppDetail(jobApp.getJobAppId())
                .map(result -> parseJobAppResult(result))
                .compose(view.getLifecycleTransformer().bindToLifecycle()).compose(SchedulerProvider3.applySchedulers())
                .subscribe(
                        data -> onSubmitSuccess(data),
                        new ErrorConsumer(){
                            @Override
                            public void onError(Throwable e) {
                                view.onLoadFinished(false, e.getMessage());
                            }
                        }
                );
    }
}
