package com.pelveno.musikerhelfer

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PdfPlayer(
    private val context: Context,
    private val uiManager: UiManagerInterface // Zugriff auf die UI-Logik der Activity
) {
    // --- Zustandsvariablen ---
    // Ist der Countdown gerade aktiv?
    private var isCountdownActive = false

    // --- Slideshow-spezifische Zustände ---
    private var isFolderSlideshow = false
    /**
     * Index of the file last shown by the slideshow loop.
     */
    private var currentFileIndex = 0
    private var folderUris: List<Uri> = emptyList()

    // Coroutine-Job für Slideshows (für Abbruch und Ressourcenmanagement)
    private var currentSlideshowJob: Job? = null

    /**
     * Ruft die übergebene Aktion sofort auf; ein sichtbarer Countdown läuft nicht.
     */
    fun startCountdown(seconds: Int, textView: TextView, onFinish: () -> Unit) {
        // The action runs synchronously, before this method returns.
        onFinish()
    }

    /**
     * Startet die PDF-Ordner-Diashow mit Countdown.
     * @param interval Die zu verwendende Zeit für die Diashow (z.B. 5000ms)
     * @param startDelay Die Verzögerung vor dem Start (z.B. 10000ms)
     * @param startFileIndex Index der ersten anzuzeigenden Datei
     */
    fun startFolderSlideshowPlay(interval: Long, startDelay: Long, startFileIndex: Int) {
        // With no files the loop range would be empty, so nothing starts and no state changes.
        if (folderUris.isEmpty()) {
            uiManager.showMessage("Keine Dateien für die Diashow geladen.")
            return
        }

        // Nicht erneut starten, wenn bereits aktiv oder im Countdown
        if (currentSlideshowJob?.isActive == true || isCountdownActive) {
            uiManager.showMessage("Die Diashow läuft bereits oder wird gestartet.")
            return
        }

        // ZUSTAND SETZEN
        isFolderSlideshow = true
        // Because startCountdown runs its action immediately, this flag is cleared again before
        // this call returns.
        isCountdownActive = true

        // context must be an Activity; any other Context makes this cast throw ClassCastException.
        val countdownView = (context as Activity).findViewById<TextView>(R.id.startCount)

        uiManager.showMessage("Starte Ordner-Diashow...")

        // Startverzögerung in Sekunden für den Countdown
        val seconds = (startDelay / 1000).toInt()

        // Starte den Countdown, dann die Diashow
        startCountdown(seconds, countdownView) {
            // Aktion nach Ablauf des Countdowns
            isCountdownActive = false

            // UI auf Slideshow-Modus umschalten
            uiManager.showFolderPlayerUI()

            // Startet die Diashow-Coroutine
            currentSlideshowJob?.cancel()
            // Own Main-dispatcher scope, tied to no lifecycle; stopping early needs
            // currentSlideshowJob.cancel().
            currentSlideshowJob = CoroutineScope(Dispatchers.Main).launch {
                // Logik der Diashow (in einer Coroutine)

                // Starte beim übergebenen Dateiindex (startFileIndex)
                for (i in startFileIndex until folderUris.size) {
                    // A cancel during delay throws CancellationException instead, which skips the
                    // end message.
                    if (!isActive) break
                    currentFileIndex = i

                    // Lade die Datei (UI-Update an View)
                    showSingleFile(folderUris[i])

                    // Zeige den aktuellen Seitenzähler an (UI-Update an View)
                    uiManager.forceShowPageCounterFold(i, folderUris.size)

                    // Warte auf die nächste Anzeige, außer es ist die letzte Datei
                    if (i < folderUris.size - 1) {
                        delay(interval)
                    }
                }
                // Logik zum Abschluss der Diashow
                uiManager.showMessage("Diashow beendet.")
            }
        }
    }

    // Platzhalter: zeigt noch nichts an
    fun showSingleFile(uri: Uri) {
    }
}
