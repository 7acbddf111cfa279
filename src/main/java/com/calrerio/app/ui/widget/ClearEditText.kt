/*
 * Builds an input row from Anko views: an optional prefix label, an EditText, a clear button and a
 * password-visibility toggle, with a thin divider line underneath. inflateView creates the child
 * views during construction, and most public properties simply forward to them. Text changes pass
 * through whichever internal watcher was added by addMobileTextWatcher or addDefaultTextWatcher.
 * Both watchers show or hide the clear button and pass the raw change to the ClearTextWatcher
 * given to setOnTextChangeListener. The mobile watcher also rewrites the text into 3-4-4 digit
 * groups.
 */
package com.calrerio.app.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.actionBarItemBackground
import com.calrerio.app.application.App
import com.calrerio.app.getSize
import com.calrerio.app.togglePasswordVisibility
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 *  可以清空或者切换密码显示 的文本框
 */
class ClearEditText(context: Context) : LinearLayout(context) {
    private var prefixTv: TextView? = null
    var editText: EditText? = null
    private var clearIb: ImageButton? = null
    /**
     * The toggle button's click handler flips isPwdVisible; true means the text is shown, and the
     * button then shows the open-eyes drawable.
     */
    internal var toggleIb: ImageButton? = null
    internal var isPwdVisible: Boolean = false

    /**
     * The caller's listener; while it is null, changes are handled here but not forwarded.
     */
    private var textWatcher: ClearTextWatcher? = null

    var prefixVisibility: Int
        get() = prefixTv?.visibility ?: View.GONE
        /**
         * The JVM setter name is changed so it does not clash with the explicit
         * setPrefixVisibility function below; text, prefixText and singleLine use the same
         * arrangement.
         */
        @JvmName("prefixVisibility") set(value) {
            prefixTv?.visibility = value
        }

    /**
     * This is nullable because clearIb may be unset; assigning null hides the button.
     */
    private var clearVisibility: Int?
        get() = clearIb?.visibility
        set(value) {
            clearIb?.visibility = value ?: View.GONE
        }
    var toggleVisibility: Int
        get() = toggleIb?.visibility ?: View.GONE
        set(value) {
            toggleIb?.visibility = value
        }
    var inputType: Int
        get() = editText?.inputType ?: InputType.TYPE_CLASS_TEXT
        set(value) {
            editText?.inputType = value
        }
    var hint: CharSequence
        get() = editText?.hint ?: ""
        set(value) {
            editText?.hint = value
        }
    var text: CharSequence
        get() = editText?.text.toString()
        @JvmName("text") set(value) {
            editText?.setText(value)
        }
    var filters: Array<InputFilter>?
        get() = editText?.filters
        set(value) {
            editText?.filters = value
        }
    var prefixText: CharSequence
        get() = prefixTv?.text.toString()
        @JvmName("prefixText") set(value) {
            prefixTv?.text = value
        }


    /**
     * Each styling property keeps its value in a backing field and also applies it to the child
     * view; the defaults match what inflateView sets.
     */
    var prefixTextSizeDimen = R.dimen.font_title
        set(value) {
            field = value
            prefixTv?.textSizeDimen = value
        }
    var prefixTextColorResource = R.color.color_1E1E1E
        set(value) {
            field = value
            prefixTv?.textColorResource = value
        }


    var textSizeDimen = R.dimen.font_title
        set(value) {
            field = value
            editText?.textSizeDimen = value
        }

    var textColorResource = R.color.color_1E1E1E
        set(value) {
            field = value
            editText?.textColorResource = value
        }

    var prefixMinWidth = 0
        set(value) {
            field = value
            prefixTv?.minWidth = value
        }

    var singleLine = true
        @JvmName("singleLine") set(value) {
            field = value
            editText?.singleLine = value
        }

    var maxLines = 1
        set(value) {
            field = value
            editText?.maxLines = value
        }

    /**
     * The child views are built here, after the property initializers above and before the watcher
     * fields below.
     */
    init {
        inflateView()
    }

    /**
     * 手机号码模板
     */
    private val phoneTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // The clear button is shown when the text becomes non-empty and hidden when it empties,
        // and the unformatted change is forwarded before any reformatting.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if ((s?.length ?: 0) > 0 && clearVisibility == View.GONE) {
                clearVisibility = View.VISIBLE
            } else if ((s?.length ?: 0) <= 0 && clearVisibility == View.VISIBLE) {
                clearVisibility = View.GONE
            }
            textWatcher?.onTextChanged(s, start, before, count)
            if (s == null || s.isEmpty()) return
            // The text is rebuilt keeping spaces only at indexes 3 and 8, and a space is inserted
            // whenever the result reaches length 4 or 9 without one. Example: typing the fourth
            // digit gives s = "1381"; at i = 3 sb reaches length 4, so a space goes before its
            // last char, giving "138 1".
            val sb = StringBuilder()
            for (i in 0 until (s?.length ?: 0)) {
                if (i != 3 && i != 8 && s?.get(i) == ' ') {
                    continue
                } else {
                    s?.get(i)?.let { sb.append(it) }
                    if (sb.length == 4 || sb.length == 9) {
                        val c = sb[sb.length - 1]
                        if (c != ' ') {
                            sb.insert(sb.length - 1, ' ')
                        }
                    }
                }
            }
            // If the text is already formatted, the method stops here; the setText below calls
            // this watcher again, and this check ends that second pass.
            if (sb.toString() == s.toString()) return
            // This is the cursor position after the edit. In the example above start = 3 and
            // before = 0, and sb[3] is the inserted space, so index goes from 4 to 5, just after
            // the new digit. When a space lands at start during a replacement, or one character
            // was removed, the cursor steps back by one instead.
            var index: Int = start + 1
            if (sb.getOrNull(start) == ' ') {
                if (before == 0) {
                    index += 1
                } else {
                    index -= 1
                }
            } else {
                if (before == 1) {
                    index -= 1
                }
            }
            this@ClearEditText.editText?.setText(sb.toString())
            // An 11-character insert, such as pasting a whole number, puts the cursor at the end;
            // otherwise index is clamped to the new length.
            this@ClearEditText.editText?.setSelection(if (count == 11) sb.length else minOf(index, sb.length))
        }

    }

    /**
     * 是一般的文本模板
     */
    private val defaultTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // This uses the same clear-button handling and forwarding as the phone watcher, but
        // without reformatting.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if ((s?.length ?: 0) > 0 && clearVisibility == View.GONE) {
                clearVisibility = View.VISIBLE
            } else if ((s?.length ?: 0) <= 0 && clearVisibility == View.VISIBLE) {
                clearVisibility = View.GONE
            }
            textWatcher?.onTextChanged(s, start, before, count)
        }
    }

    /**
     * Each call registers the listener again, and nothing here removes a watcher, so calling both
     * add functions leaves both active.
     */
    fun addMobileTextWatcher() {
        this.editText?.addTextChangedListener(phoneTextWatcher)
    }

    fun addDefaultTextWatcher() {
        this.editText?.addTextChangedListener(defaultTextWatcher)
    }

    /** The same setters, called as functions. */
    fun setText(value: CharSequence?) { text = value ?: "" }
    fun setPrefixVisibility(value: Int) { prefixVisibility = value }
    fun setPrefixText(value: CharSequence) { prefixText = value }
    fun setSingleLine(value: Boolean) { singleLine = value }

    fun setOnTextChangeListener(clearTextWatcher: ClearTextWatcher) {
        this.textWatcher = clearTextWatcher
    }

    private fun inflateView() {
        // The weighted input row takes all the height the divider line below it does not use.
        orientation = LinearLayout.VERTICAL
        linearLayout {

            // A height of 0 with weight 1 makes the row fill whatever the 0.5dp divider leaves.
            lparams(matchParent, 0) {
                weight = 1f
            }
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL

            // The label starts hidden with the text "+86"; prefixVisibility and prefixText change
            // it.
            prefixTv = textView("+86") {
                textSizeDimen = R.dimen.font_title
                textColorResource = R.color.color_1E1E1E
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                rightMargin = getSize(R.dimen.horizontalMargin)
            }

            // The default background and padding are cleared, and weight 2 lets the field take the
            // width the prefix and buttons leave.
            editText = editText {
                textColorResource = R.color.color_1E1E1E
                textSizeDimen = R.dimen.font_title
                background = null
                padding = 0
                singleLine = true
                maxLines = 1
            }.lparams(matchParent, wrapContent) {
                weight = 2f
            }

            clearIb = imageButton {
                backgroundResource = actionBarItemBackground(App.appContext)
                // Emptying the text fires the active watcher, which hides this button again, and
                // focus returns to the field.
                onClick {
                    this@ClearEditText.editText?.let {
                        it.setText("")
                        it.requestFocus()
                    }
                }
                visibility = View.GONE
                setImageResource(R.drawable.ic_del_edit)
            }

            toggleIb = imageButton {
                imageResource = R.drawable.ic_close_eyes
                backgroundResource = actionBarItemBackground(App.appContext)
                onClick {
                    // The flag is flipped first so that togglePasswordVisibility and the icon
                    // choice both read the new state.
                    isPwdVisible = !isPwdVisible
                    togglePasswordVisibility(editText, isPwdVisible)
                    toggleIb?.imageResource = if (isPwdVisible) R.drawable.ic_open_eyes else R.drawable.ic_close_eyes
                }
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                leftMargin = dip(20)
            }
        }
        view {
            // A 0.5dp line in color_979797 is drawn under the row.
            layoutParams = LinearLayout.LayoutParams(matchParent, dip(0.5f))
            backgroundColorResource = R.color.color_979797
        }
    }
}
