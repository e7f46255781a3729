/*
 * Counts down in one-second ticks, showing the remaining seconds in the given TextView, then hides
 * that view and runs the supplied callback.
 */
package com.pelveno.musikerhelfer

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

class PdfLoaderStartCountdown(
    millisInFuture: Long,
    private val textView: TextView,
    private val onFinish: () -> Unit
) : CountDownTimer(millisInFuture, 1000) { // Ruft einmal pro Sekunde onTick auf

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 4500 ms remaining shows 4s.
        val secondsRemaining = millisUntilFinished / 1000
        textView.text = "Start in: ${secondsRemaining}s"
    }

    override fun onFinish() {
        // Inside this override, onFinish names the constructor lambda, so the next line runs the
        // callback and does not call this method again.
        textView.visibility = View.GONE
        onFinish.invoke()
    }
}
