package com.pelveno.musikerhelfer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PdfLoaderStartButtonFolderShow(
    private val startDelay: Long,
    private val startFileIndex: Int,
    private val loader: PdfLoader,
    private val interval: Long
) {

    /**
     * Waits startDelay before the first file, then shows files from startFileIndex onward.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Initiale Verzögerung
        delay(startDelay)

        for (i in startFileIndex until loader.folderUris.size) {
            if (!scope.isActive){
                // After this break the end message below is still shown.
                break
            }

            // Aktuellen Dateiindex im loader setzen
            loader.currentFileIndex = i

            // Lade die Datei
            val uri = loader.folderUris[i]
            loader.showSingleFile(uri)

            // Zeige den aktuellen Seitenzähler an
            loader.uiManager.forceShowPageCounterFold(i, loader.folderUris.size)

            // Warte auf die nächste Anzeige, außer es ist die letzte Datei
            if (i < loader.folderUris.size - 1) {
                // No wait after the last file, so the end message follows it at once.
                delay(interval)
            }
        }
        loader.uiManager.showMessage("Anzeige beendet.")
    }
}
