package com.pelveno.musikerhelfer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Startet oder setzt den Seiten-Flip für ein MultiPage-PDF (eine Datei) fort.
 */
class PdfLoaderStartMultiPageSlideshow(
    private val safeStartIndex: Int,
    private val loader: PdfLoader,
    private val interval: Long
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Nothing is shown if safeStartIndex is at or past totalPageCount; each page stays for
        // interval.
        for (i in safeStartIndex until loader.totalPageCount) {
            // Nutze die öffentliche PdfView aus der loader Klasse
            loader.pdfView.jumpTo(i, true)

            // Seitenzähler anzeigen
            loader.uiManager.forceShowPageCounter(loader.context, i, loader.totalPageCount)

            // Warte auf nächsten Flip
            delay(interval)
        }

        val msgFinished = loader.context.getString(R.string.msg_document_finished)
        loader.uiManager.showMessage(msgFinished)
        // The finished message stays two seconds before showInitialUI restores the start screen.
        delay(2000)
        loader.uiManager.showInitialUI()
    }
}
