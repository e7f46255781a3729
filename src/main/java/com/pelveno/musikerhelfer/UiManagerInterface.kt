/*
 * Declares UI operations for showing a message, a file-position counter and the folder player.
 */
package com.pelveno.musikerhelfer

interface UiManagerInterface {
    fun showMessage(message: String)
    fun forceShowPageCounterFold(currentFileIndex: Int, totalFiles: Int)
    fun showFolderPlayerUI()
}
