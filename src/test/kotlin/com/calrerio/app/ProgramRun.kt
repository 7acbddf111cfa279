package com.calrerio.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Runs the program (its name keeps it out of the normal test run): starts the backend stand-in,
 * launches the app from its launcher, follows it to the tabs and, for each screen, prints the
 * texts shown and saves a PNG in app/target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProgramRun {
    private var n = 0

    @Test
    fun run() {
        startBackend()
        val splash = launch()
        show("splash", splash)
        val main = next()
        settle()
        show("tab-享什么", main)
        tab(main, "壹购")
        show("tab-壹购", main)
        tab(main, "盒子")
        // logged out, the box tab opens the login screen: the seed user logs in there
        val login = next()
        show("login", login)
        type(login, "13800000001")
        click(login, "下一步")
        show("login-password", login)
        type(login, "123456")
        click(login, "登录")
        tab(main, "盒子")
        show("tab-盒子", main)
        tab(main, "我的")
        show("tab-我的", main)
    }

    private fun tab(main: Activity, title: String) {
        main.tapTab(title)
        settle()
    }

    private fun type(activity: Activity, text: String) {
        activity.window.decorView.allViews().filterIsInstance<EditText>().first { it.isShown }.setText(text)
        settle()
    }

    private fun click(activity: Activity, text: String) {
        activity.window.decorView.allViews().filterIsInstance<TextView>().last { it.isShown && it.text.toString() == text }.performClick()
        settle()
    }

    /** Lets the app run a while: the clock goes on and replies from the server come in. */
    private fun settle() = repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }

    private fun show(name: String, activity: Activity) {
        save(name, activity.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.ownerActivity == activity }
            ?.let { save("$name-dialog", it.window!!.decorView) }
    }

    private fun save(name: String, view: View) {
        n++
        // drawn first: a frame also runs what moves on drawing (a pager's scroll)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        println("== $n $name")
        texts(view).forEach { println("   $it") }
        val file = File("target/screens/$n-$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
