/*
 * Extensions that give a LookupInputField search-as-you-type behaviour. While the field has focus,
 * a debounced text stream calls searchHttp and lists up to five matches below the field. Losing
 * focus selects the top listed match. initEditor wires the listeners, and httpDisposable and
 * textWatcherDisposable hold the running subscriptions.
 */
package com.zaldator.m18mobile

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.zaldator.m18base.R
import com.zaldator.m18base.custom.field.lookup.LookupInputField
import com.zaldator.m18base.model.LookupSearch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

fun LookupInputField.initEditor() {
    contentView.isEnabled = isEditable()
    // On focus loss the text stream is stopped, and if any rows are shown, the first row's tag (a
    // LookupSearch) is selected. Typing and then leaving the field therefore commits the top
    // match.
    contentView.setOnFocusChangeListener { _, hasFocus ->
        contentFocused = hasFocus
        updateContent(code, desc)
        if (!hasFocus) {
            textWatcherDisposable?.dispose()
            if (resultLayout.childCount > 0) {
                val result = resultLayout.getChildAt(0).tag as LookupSearch
                selectResult(result)
                hideSearchResults()
            }
        } else {
            startInputSearch()
        }
    }
    // The focus listener fires only on a change, so a field that already has focus must start
    // searching here.
    if (contentView.isFocused) startInputSearch()
    // The search key disposes both subscriptions and runs one direct search for the next page. It
    // restarts the typing stream afterwards if the field still has focus. An unspecified action
    // sends the text to onBlueScanListener, and returning false keeps default handling.
    contentView.setOnEditorActionListener { _, i, _ ->
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            httpDisposable?.dispose()
            textWatcherDisposable?.dispose()
            searchHttp?.invoke(fieldName, contentView.text.toString(), pageNumber + 1)
                ?.compose(SchedulerProvider3.applySchedulers())
                ?.subscribe({ results ->
                    if (results.isEmpty()) hideSearchResults() else showSearchResults(results)
                    if (contentView.isFocused) startInputSearch()
                }, object : ErrorConsumer() {
                    override fun onError(throwable: Throwable?) {
                        httpErrorHandler?.invoke(throwable?.message)
                    }
                })
        }
        if (i == EditorInfo.IME_ACTION_UNSPECIFIED) {
            onBlueScanListener?.invoke(fieldName, contentView.text.toString())
        }
        false
    }
}

// Searches while the user types (debounced) and shows the matches below the field
fun LookupInputField.startInputSearch() {
    // Example: quick typing of "ab" yields one event 300 ms after the last key. Repeated or empty
    // text triggers no request, and switchMap discards replies to older requests. If focus has
    // gone by the time results arrive, the first result is selected instead of shown.
    httpDisposable = RxTextView.afterTextChangeEvents(contentView)
        .doOnSubscribe { textWatcherDisposable = it }
        .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .filter { contentFocused }
        .map { it.editable().toString() }
        .distinctUntilChanged()
        .map { hideSearchResults(); it }
        .filter { it.isNotEmpty() }
        .observeOn(Schedulers.io())
        .switchMap { searchHttp?.invoke(fieldName, it, pageNumber + 1) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ results ->
            if (!contentView.isFocused) {
                if (results.isNotEmpty())
                    selectResult(results[0])
            } else if (results.isEmpty()) {
                hideSearchResults()
            } else {
                showSearchResults(results)
            }
        }, object : ErrorConsumer() {
            override fun onError(throwable: Throwable?) {
                httpErrorHandler?.invoke(throwable?.message)
            }
        })
}

fun LookupInputField.selectResult(result: LookupSearch) {
    // clearFocus runs the focus listener, which may first select the top listed row. setResult
    // then runs afterwards, so the given result is the one that stays.
    if (contentView.hasFocus()) {
        contentView.clearFocus()
    }
    setResult(result)
}

fun LookupInputField.showSearchResults(results: List<LookupSearch>) {
    // Drops the listener before cancelling, so a pending hide cannot set GONE and remove the new
    // rows.
    resultLayout.animate().setListener(null).cancel()
    resultLayout.alpha = 1f
    resultLayout.removeAllViews()
    // For example, eight results produce rows for only the first five.
    val count = if (results.size > 5) 5 else results.size
    for (i in 0 until count) {
        val resultView =
            LayoutInflater.from(context).inflate(R.layout.m18base_adapter_textview, resultLayout, false)
        (resultView as TextView).apply {
            tag = results[i]
            text = results[i].desc
            backgroundTintList = this@showSearchResults.getColorStateList(R.color.m18base_tint_icon)
            setOnClickListener { selectResult(results[i]); hideSearchResults() }
        }
        resultLayout.addView(resultView)
    }
    if (resultLayout.visibility != View.VISIBLE) {
        resultLayout.visibility = View.VISIBLE
        resultLayout.alpha = 0f
        resultLayout.animate().setDuration(300L).alpha(1f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                resultLayout.animate().setListener(null)
            }
        }).start()
    }
}

fun LookupInputField.hideSearchResults() {
    if (resultLayout.visibility != View.GONE) {
        // The layout becomes GONE and loses its rows only when the 300 ms animation ends, so a
        // show in between must cancel it first.
        resultLayout.animate().setDuration(300L).alpha(1f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                resultLayout.visibility = View.GONE
                resultLayout.removeAllViews()
                resultLayout.animate().setListener(null)
            }
        }).start()
    }
}
