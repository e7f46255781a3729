/*
 * Checks the first start screen and the thirty-day limit on the concert button, both keyed to the
 * install time that the app keeps in milliseconds in its shared preferences.
 */
package com.pelveno.musikerhelfer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartScreenTest {

    @Test
    fun firstStartShowsOnlyTheMainButtonsAndOpensTheTrial() {
        val activity = launchApp()
        val main = activity.findViewById<ViewGroup>(R.id.mainButtonsLayout)
        val shownButtons = mutableListOf<View>()
        fun walk(v: View) {
            if (v is Button && v.isShown) shownButtons += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        // The shown buttons, in tree order, must be exactly the children of mainButtonsLayout, so
        // any other visible button or a missing one fails.
        assertEquals((0 until main.childCount).map { main.getChildAt(it) }, shownButtons)
        assertFalse(activity.shown(R.id.pdfView))
        assertTrue(activity.findViewById<View>(R.id.buttonKonzert).isEnabled)
        val prefs = activity.getSharedPreferences("FlipFlowPrefs", Context.MODE_PRIVATE)
        // A first launch writes install_date; 0 is only getLong's default for a missing key.
        assertTrue(prefs.getLong("install_date", 0) > 0)
    }

    @Test
    fun konzertButtonIsDisabledAfterThirtyDays() {
        val day = 24 * 60 * 60 * 1000L
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FlipFlowPrefs", Context.MODE_PRIVATE)
        // Seeded before launch so the activity reads it on start; one day is 86,400,000 ms, and
        // commit writes synchronously, so 29 days keeps the button enabled while 31 days disables
        // it and halves its alpha.
        prefs.edit().putLong("install_date", System.currentTimeMillis() - 29 * day).commit()
        assertTrue(launchApp().findViewById<View>(R.id.buttonKonzert).isEnabled)

        prefs.edit().putLong("install_date", System.currentTimeMillis() - 31 * day).commit()
        val button = launchApp().findViewById<View>(R.id.buttonKonzert)
        assertFalse(button.isEnabled)
        assertEquals(0.5f, button.alpha)
    }
}
