/*
 * A lookup field that is typed into, with the matches listed in a hidden vertical layout under the
 * text box. code and desc hold the chosen value; updateContent shows the code while contentFocused
 * is true and the description otherwise. setResult stores a picked LookupSearch and derives both
 * strings from it. searchHttp, httpErrorHandler and onBlueScanListener are optional callbacks that
 * the caller supplies.
 */
package com.zaldator.m18base.custom.field.lookup

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.zaldator.m18base.custom.field.BaseField
import com.zaldator.m18base.model.LookupSearch
import com.zaldator.m18base.model.searchbean.single.LookupResult
import com.zaldator.m18mobile.initEditor
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * A lookup field that is typed into: searchHttp finds the matches of the text as the user types,
 * they are listed under the field, and the chosen one becomes the value (see LookupInputFieldKt).
 * The field shows the value's code while it has focus and its description otherwise.
 */
class LookupInputField(context: Context, attrs: AttributeSet?) : BaseField(context, attrs) {
    val contentView = EditText(context)
    val resultLayout = LinearLayout(context)
    /**
     * Decides which of code and desc updateContent writes into the text box.
     */
    var contentFocused = false
    var code: String? = null
    var desc: String? = null
    var result: LookupSearch? = null
        /**
         * Only setResult assigns it.
         */
        private set
    var fieldName = ""
    var pageNumber = 0

    /** The matches of (field name, text, page). */
    var searchHttp: ((String, String, Int) -> Observable<List<LookupSearch>>)? = null
    var httpErrorHandler: ((String?) -> Unit)? = null

    /** A scanner's text that came as an unspecified editor action, with the field name. */
    var onBlueScanListener: ((String, String) -> Unit)? = null
    var httpDisposable: Disposable? = null
    var textWatcherDisposable: Disposable? = null

    init {
        addContent(contentView)
        setVertical()
        resultLayout.orientation = VERTICAL
        // Hidden until there are matches to list.
        resultLayout.visibility = GONE
        addView(resultLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Runs after contentView and resultLayout are attached and the layout is vertical.
        initEditor()
    }

    fun updateContent(code: String?, desc: String?) {
        this.code = code
        this.desc = desc
        // Example: code "A01", desc "Apple" shows "A01" while focused and "Apple" otherwise.
        contentView.setText(if (contentFocused) code else desc)
    }

    /** The chosen match becomes the value: a lookup row gives its code and description. */
    fun setResult(result: LookupSearch) {
        this.result = result
        // A safe cast: any other result type gives null.
        val row = result.result as? LookupResult
        // Without a lookup row the description serves as the code too, so both strings are
        // result.desc.
        updateContent(row?.stCode ?: result.desc, result.desc)
    }

    /**
     * Context.getColorStateList(int) needs API 23 or later.
     */
    fun getColorStateList(id: Int): ColorStateList = context.getColorStateList(id)

    override fun getText(): CharSequence = contentView.text
}
