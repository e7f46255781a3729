/*
 * Runs a fixed five-second countdown, showing the seconds left in an optional TextView, then shows
 * a transition text and runs the optional callback.
 */
package com.pelveno.musikerhelfer

import android.os.CountDownTimer
import android.widget.TextView

class PdfLoaderStartCountdownRechnerManTimer (
    private val countdownView: TextView?,
    private val onComplete: (() -> Unit)? // Callback nach Ablauf des Countdowns
) : CountDownTimer(5000, 1000)
{
    override fun onTick(millisUntilFinished: Long) {
        // Adding 1 rounds partial seconds up, e.g. 4200 ms left shows 5 rather than 4.
        val secondsDisplay = (millisUntilFinished / 1000) + 1
        countdownView?.text = "$secondsDisplay"
    }

    override fun onFinish() {
        countdownView?.text = "Start..." // Übergangstext

        // Callback ausführen
        onComplete?.invoke()
    }
}
