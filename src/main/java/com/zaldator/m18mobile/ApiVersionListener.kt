package com.zaldator.m18mobile

import android.content.Context

/** A module's listener, registered with ApiVersionChecker at start. */
class ApiVersionListener(val context: Context)
