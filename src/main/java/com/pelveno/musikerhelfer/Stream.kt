/*
 * Times sound in two modes that share the same flags and result fields. Sound mode opens the
 * microphone and starts a background thread that measures the loudness of each block. Timing
 * begins with the first loud block and ends after more than three seconds of quiet. Stopwatch mode
 * ticks once per second on the main-thread handler. Both modes show their text through uiManager
 * and the two callbacks, and the shared isActive flag makes either start call do nothing while a
 * mode is already running.
 */
package com.pelveno.musikerhelfer

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper

class Stream(
    private val onTimeUpdate: (String) -> Unit,
    private val onStateChanged: (Boolean) -> Unit,
    private val uiManager: UiManager
) {
    private var audioRecord: AudioRecord? = null
    private var isRecording = false
    private var isRunning = false
    private var recordingThread: Thread? = null
    private val sampleRate = 44100
    private val channelConfig = AudioFormat.CHANNEL_IN_MONO
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    /**
     * This value sizes both the recorder and the read buffer.
     */
    private val minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)

    /**
     * Both modes set this flag, so a running stopwatch also blocks startMonitoring, and the
     * reverse.
     */
    private var isActive = false
    fun isActive() = isActive

    /**
     * The monitoring thread reads this in its loop while the main thread clears it.
     */
    @Volatile
    private var isMonitoring = false
    private var isTimerRunning = false

    private var startTime = 0L
    private var lastSoundTime = 0L     // für Ton (über Schwelle)

    // Startzeit für beide Modi
    private var startTimeMillis = 0L

    private val threshold = 150      // Lautstärke-Schwelle
    private val silenceGracePeriod = 3000L // 3 Sekunden Stille nach dem letzten Ton, dann Stopp

    private val handler = Handler(Looper.getMainLooper())
    private var monitoringThread: Thread? = null

    // Stoppuhr Modus

    private var secondsElapsed = 0

    /**
     * Reschedules itself every 1000 ms only while isTimerRunning is set; for example, after 75
     * ticks it shows 01:15.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            if (isTimerRunning) {
                secondsElapsed++
                val text = formatStopwatchTime(secondsElapsed)
                onTimeUpdate(text)
                uiManager.getCountdownRechnerMan().setText(text)
                handler.postDelayed(this, 1000)
            }
        }
    }

    // Ton Modus


    fun startMonitoring() {
        if (isActive) return

        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            sampleRate,
            channelConfig,
            audioFormat,
            minBufferSize
        )

        audioRecord?.startRecording()
        isMonitoring = true
        isActive = true
        // These are reset so that the first loud block starts timing from scratch.
        isTimerRunning = false
        startTimeMillis = 0L
        lastSoundTime = 0L
        uiManager.getCountdownRechner().setText("Höre zu...")
        uiManager.getCountdownErgebnis().setText("")
        onStateChanged(true)

        // read blocks, so the loop runs off the main thread, and every UI change is posted back
        // through the handler.
        monitoringThread = Thread {
            listenForSound()
        }
        monitoringThread?.start()
    }

    private fun listenForSound() {
        val buffer = ShortArray(minBufferSize)

        while (isMonitoring) {
            val read = audioRecord?.read(buffer, 0, buffer.size) ?: 0
            if (read > 0) {
                var sum = 0.0
                for (i in 0 until read) {
                    // Example: samples 100 and -200 give 50000; divided by 2 that is 25000, and
                    // its root of about 158 is above the threshold, so the block counts as sound.
                    sum += buffer[i] * buffer[i]
                }
                val rms = Math.sqrt(sum / read).toInt()
                val currentTime = System.currentTimeMillis()

                // Until the first loud block arrives, nothing is timed.
                if (!isTimerRunning) {
                    if (rms > threshold) {
                        isTimerRunning = true
                        startTimeMillis = currentTime
                        lastSoundTime = currentTime
                    }
                } else {
                    // Quiet blocks leave lastSoundTime unchanged, so the grace period counts from
                    // the last loud block.
                    if (rms > threshold) {
                        lastSoundTime = currentTime
                    } else if (currentTime - lastSoundTime > silenceGracePeriod) {
                        // Ton hat lange genug aufgehört
                        handler.post { stopMonitoring() }
                        // Leaving the loop lets the thread end, so the join in stopMonitoring can
                        // return.
                        break
                    }

                    // The live display counts from the first loud block and includes trailing
                    // quiet, while the final duration ends at the last loud block.
                    val elapsed = currentTime - startTimeMillis
                    handler.post {
                        val text = formatMs(elapsed)
                        uiManager.getCountdownRechner().setText(text)
                        onTimeUpdate(text)
                    }
                }
            }
        }
    }

    fun stopMonitoring() {
        if (!isActive) return

        isMonitoring = false
        // The thread ends its current read before the recorder is stopped and released.
        monitoringThread?.join()
        isTimerRunning = false
        isActive = false

        audioRecord?.stop()
        audioRecord?.release()
        audioRecord = null

        monitoringThread = null

        // Example: sound from 2000 to 5500 gives 3500 ms; when no block was loud, both times are
        // still 0 from startMonitoring and the result is 0.
        val finalDuration = (lastSoundTime - startTimeMillis).coerceAtLeast(0)
        handler.post {
            uiManager.getCountdownErgebnis().setText("Dauer: $finalDuration ms")
            onStateChanged(false)
        }
    }

    private fun formatMs(ms: Long): String {
        // Example: 125430 ms gives minutes 2, seconds 5 and millis 430, shown as "02:05:430".
        val seconds = (ms / 1000) % 60
        val minutes = (ms / 60000) % 60
        val millis = ms % 1000
        return String.format("%02d:%02d:%03d", minutes, seconds, millis)
    }

    // Stoppuhr

    fun startStopwatch() {
        if (!isActive) {
            isActive = true
            isTimerRunning = true
            secondsElapsed = 0
            // Storing this lets the stopwatch result give exact milliseconds instead of whole
            // ticks.
            startTimeMillis = System.currentTimeMillis()

            val text = formatStopwatchTime(0)
            uiManager.getCountdownRechnerMan().setText(text)
            onTimeUpdate(text)
            uiManager.getCountdownErgebnisMan().setText("")
            onStateChanged(true)
            // The first tick comes one second after the start.
            handler.postDelayed(timerRunnable, 1000)
        }
    }

    fun stopStopwatch() {
        if (isActive) {
            isTimerRunning = false
            isActive = false

            val endTime = System.currentTimeMillis()
            val duration = endTime - startTimeMillis

            uiManager.getCountdownErgebnisMan().setText(duration.toString() + " ms")

            // This drops the pending tick, and the cleared isTimerRunning flag stops any tick that
            // still runs.
            handler.removeCallbacks(timerRunnable)
            onStateChanged(false)
        }
    }

    private fun formatStopwatchTime(seconds: Int): String {
        // Example: 75 gives "01:15".
        val minutes = seconds / 60
        val secs = seconds % 60
        return String.format("%02d:%02d", minutes, secs)
    }

}
