/*
 * Wraps an inflated layout of an edit field and a scan icon, and passes user input on to whichever
 * listeners are set. The search and text-change listeners live in fields that are read when each
 * event fires, so they can be set or replaced at any time after construction. Each of these
 * callbacks receives the trimmed text from getSearchValue.
 */
package com.zaldator.m18base.custom.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.zaldator.m18base.R
import com.zaldator.m18mobile.OnScanListener
import com.zaldator.m18mobile.SearchTextChangeListener

/**
 * Search box: typed text is searched on the keyboard's search (or enter) key; the scan icon
 * shows only while a scan listener is set. Every constructor calls initViews, so setup runs
 * however the view is created or inflated.
 */
class SearchView : FrameLayout {

    fun interface OnSearchListener {
        fun onSearch(text: String)
    }

    private lateinit var etSearch: EditText
    private lateinit var ivScan: ImageView
    private var onSearchListener: OnSearchListener? = null
    private var onTextChangeListener: SearchTextChangeListener? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Assigns the lateinit views, so it must run before any setter or getter touches etSearch or
     * ivScan.
     */
    fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.m18base_view_search, this, true)
        etSearch = findViewById(R.id.et_search)
        ivScan = findViewById(R.id.iv_scan)
        // Returning submitted consumes only the search action or an enter key-down, so an enter
        // key-up falls through and one press triggers one search.
        etSearch.setOnEditorActionListener { _, actionId, event ->
            val submitted = actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            if (submitted) onSearchListener?.onSearch(getSearchValue())
            submitted
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires after every edit, including setSearchValue, always with trimmed text, so
                // typing "ab " reports "ab".
                onTextChangeListener?.onTextChange(getSearchValue())
            }
        })
    }

    fun setOnSearchListener(listener: OnSearchListener?) {
        onSearchListener = listener
    }

    fun setOnScanListener(listener: OnScanListener?) {
        // The click handler keeps this listener directly instead of a field; passing null hides
        // the icon and leaves a handler that does nothing.
        ivScan.visibility = if (listener == null) GONE else VISIBLE
        ivScan.setOnClickListener { listener?.onScan() }
    }

    fun setOnTextChangeListener(listener: SearchTextChangeListener?) {
        onTextChangeListener = listener
    }

    /** The typed text without surrounding spaces. */
    fun getSearchValue(): String = etSearch.text.toString().trim()

    fun setSearchValue(value: String?) {
        // Also fires the text-change listener through the watcher set up in initViews.
        etSearch.setText(value)
    }

    fun setHint(hint: String?) {
        etSearch.hint = hint
    }
}
