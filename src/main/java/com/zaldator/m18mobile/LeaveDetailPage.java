package com.zaldator.m18mobile;

/** A page of the leave records' pager: an application's or a cancellation's detail. */
public interface LeaveDetailPage {
}
