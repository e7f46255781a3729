package com.pelveno.musikerhelfer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PdfLoaderStartFolderSlideshow (
    private val startFileIndex: Int,
    private val loader: PdfLoader,
    private val interval: Long
) {
    /**
     * Unlike the button variant there is no start delay, so the first file shows at once.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        for (i in startFileIndex until loader.folderUris.size) {
            // Breaking here still reaches the end message below.
            if (!scope.isActive) break

            // Aktuellen Dateiindex im loader setzen
            loader.currentFileIndex = i

            // Lade die Datei
            val uri = loader.folderUris[i]
            loader.showSingleFile(uri)

            // Zeige den aktuellen Seitenzähler an
            loader.uiManager.forceShowPageCounterFold(i, loader.folderUris.size)

            // Warte auf die nächste Anzeige, außer es ist die letzte Datei
            if (i < loader.folderUris.size - 1) {
                // Skipped after the last file, so the end message follows directly.
                delay(interval)
            }
        }
        loader.uiManager.showMessage("Anzeige ist beendet.")
    }

}
