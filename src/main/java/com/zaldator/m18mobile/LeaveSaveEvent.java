package com.zaldator.m18mobile;

/** The records' save button: the shown application saves its new attachments. */
public class LeaveSaveEvent {
}
