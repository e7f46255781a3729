package com.pelveno.musikerhelfer

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PdfJobsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun openOnePdfShowsIt() {
        val activity = launchApp()
        val uri = Uri.fromFile(makePdf(tmp.root, "a.pdf", 3))
        activity.tap(R.id.selectPdfButton)
        activity.pick(uri)
        assertTrue(activity.shown(R.id.pdfView))
        assertEquals(uri, activity.pdfLoader.currentDocumentUri)
        assertEquals(3, activity.pdfLoader.pdfView.pageCount)
    }
}
