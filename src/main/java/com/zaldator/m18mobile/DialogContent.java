/*
 * Holds a dialog's title, readable both as a public final field and through its getter.
 */
package com.zaldator.m18mobile;

/** What an information dialog shows: its title. */
public class DialogContent {
    public final String title;

    public DialogContent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
