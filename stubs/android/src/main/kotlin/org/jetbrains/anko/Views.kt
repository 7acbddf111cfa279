// Stand-in for Anko 0.10.8 (org.jetbrains.anko, not served here): builders for the platform views.
// Each one makes the view, runs init on it and adds it to its parent (see custom.ankoView).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewManager
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.view(init: View.() -> Unit = {}): View = ankoView({ View(it) }, 0, init)

inline fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, 0, init)

inline fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit = {}): TextView =
        ankoView({ TextView(it) }, 0) { init(); setText(text) }

inline fun ViewManager.themedTextView(theme: Int, init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, theme, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = ankoView({ ImageView(it) }, 0, init)

inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}): ImageView =
        ankoView({ ImageView(it) }, 0) { init(); setImageResource(imageResource) }

inline fun ViewManager.imageButton(init: ImageButton.() -> Unit = {}): ImageButton = ankoView({ ImageButton(it) }, 0, init)

inline fun ViewManager.imageButton(imageResource: Int, init: ImageButton.() -> Unit = {}): ImageButton =
        ankoView({ ImageButton(it) }, 0) { init(); setImageResource(imageResource) }

inline fun ViewManager.button(init: Button.() -> Unit = {}): Button = ankoView({ Button(it) }, 0, init)

inline fun ViewManager.button(text: CharSequence?, init: Button.() -> Unit = {}): Button =
        ankoView({ Button(it) }, 0) { init(); setText(text) }

inline fun ViewManager.editText(theme: Int = 0, init: EditText.() -> Unit = {}): EditText = ankoView({ EditText(it) }, theme, init)

inline fun ViewManager.themedEditText(theme: Int, init: EditText.() -> Unit = {}): EditText = ankoView({ EditText(it) }, theme, init)

inline fun ViewManager.themedEditText(text: CharSequence?, theme: Int, init: EditText.() -> Unit = {}): EditText =
        ankoView({ EditText(it) }, theme) { init(); setText(text) }

inline fun ViewManager.autoCompleteTextView(theme: Int = 0, init: AutoCompleteTextView.() -> Unit = {}): AutoCompleteTextView =
        ankoView({ AutoCompleteTextView(it) }, theme, init)

inline fun ViewManager.themedRadioButton(theme: Int, init: RadioButton.() -> Unit = {}): RadioButton = ankoView({ RadioButton(it) }, theme, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoView({ _LinearLayout(it) }, 0, init)

inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
        ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

inline fun Context.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
        ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

inline fun Activity.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
        ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit = {}): android.widget.FrameLayout = ankoView({ _FrameLayout(it) }, 0, init)

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit = {}): android.widget.RelativeLayout = ankoView({ _RelativeLayout(it) }, 0, init)

inline fun ViewManager.radioGroup(init: _RadioGroup.() -> Unit = {}): android.widget.RadioGroup = ankoView({ _RadioGroup(it) }, 0, init)

/** Inflates [layoutId] with no parent, runs init on its root and adds that to this parent. */
@Suppress("UNCHECKED_CAST")
inline fun <T : View> ViewManager.include(layoutId: Int, init: T.() -> Unit = {}): T =
        ankoView({ LayoutInflater.from(it).inflate(layoutId, null) as T }, 0, init)
