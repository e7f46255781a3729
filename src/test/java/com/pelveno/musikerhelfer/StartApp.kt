/*
 * Takes the activity class from the package's launcher intent instead of naming it, sets it up and
 * idles the main looper so posted work runs before anything is read. It then walks the visible
 * view tree, printing each text view indented by depth, and draws the decor view into a bitmap,
 * with native graphics mode so that the PNG holds real pixels.
 */
package com.pelveno.musikerhelfer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

// Starts the app as the launcher would, prints the start screen and saves it to target/start-screen.png.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the run if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        fun show(v: View, depth: Int) {
            // A view that is not visible hides its whole subtree, so the walk skips its children.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) println("  ".repeat(depth) + "${v.javaClass.simpleName} \"${v.text}\"" + if (v.isEnabled) "" else " (disabled, alpha ${v.alpha})")
            if (v is ViewGroup) for (i in 0 until v.childCount) show(v.getChildAt(i), depth + 1)
        }
        show(root, 0)
        // The bitmap takes the decor view's laid-out size; the output path is relative to the
        // working directory, whose target folder must already exist.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File("target/start-screen.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/start-screen.png (${root.width}x${root.height})")
    }
}
