package com.pelveno.musikerhelfer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Pages from safeStartIndex to the end; each page, including the last, stays for interval.
 */
class PdfLoaderResumeMultiPageSlideshow(
    private val safeStartIndex: Int,
    private val loader: PdfLoader,
    private val interval: Long
)
{
    suspend operator fun invoke(scope: CoroutineScope) {
        // If safeStartIndex is at or past totalPageCount, only the closing message shows.
        for (i in safeStartIndex until loader.totalPageCount) {
            // Nutze die öffentliche PdfView aus der loader Klasse
            loader.pdfView.jumpTo(i, true)

            // Seitenzähler anzeigen
            loader.uiManager.forceShowPageCounter(loader.context, i, loader.totalPageCount)

            // Warte auf nächsten Flip
            delay(interval)
        }

        // Abschlussmeldung, dann UI wiederherstellen
        loader.uiManager.showMessage(loader.context.getString(R.string.msg_document_finished))
        // Keeps the message visible two seconds before showInitialUI replaces it.
        delay(2000)
        loader.uiManager.showInitialUI()
    }
}
