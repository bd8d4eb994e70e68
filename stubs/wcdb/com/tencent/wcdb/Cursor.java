/*
 * Stand-in for WCDB (com.tencent.wcdb:wcdb-android), whose native library loads only on Android:
 * WCDB's cursor type. Only what the app calls.
 */
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
