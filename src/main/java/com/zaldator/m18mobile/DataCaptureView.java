/*
 * View contract for data captures: show one with a message, show its detail, or show a list of
 * them.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18workflow.model.DataCapture;

import java.util.List;

public interface DataCaptureView extends BaseView3 {

    void showDataCaptureWithMessage(DataCapture dataCapture, String message);

    void showDataCaptureDetail(DataCapture dataCapture);

    void showDataCaptureList(List<DataCapture> dataCaptures);
}
