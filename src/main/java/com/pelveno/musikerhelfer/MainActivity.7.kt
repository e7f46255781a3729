package com.pelveno.musikerhelfer

import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    private lateinit var etTeil: EditText
    private lateinit var etDelay: EditText

    private lateinit var etPageAn: EditText
    private lateinit var etPageEnd: EditText
    private lateinit var etInterval: EditText

    private var konzertRepository: KonzertRepository? = null
    private lateinit var uiManager: UiManager
    private lateinit var pdfLoader: PdfLoader
    private lateinit var konzertSettingsLayout: LinearLayout



    // 🔥 SAVE KONZERT
    private fun saveKonzert(currentFileUri: Uri?) {

        // The Uri is only checked for null; it is not stored in the entity.
        if (currentFileUri == null) {
            uiManager.showMessage("Sie haben keine Datei ausgewählt!")
            return
        }

        // All inputs are read on the main thread before launching, because views must not be
        // touched from the IO coroutine.
        val teil = findViewById<EditText>(R.id.etTeil).text.toString().toIntOrNull()
        val delay = findViewById<EditText>(R.id.etDelay).text.toString().toIntOrNull()
        val pageAn = findViewById<EditText>(R.id.etPageAn).text.toString().toIntOrNull()
        val pageEnd = findViewById<EditText>(R.id.etPageEnd).text.toString().toIntOrNull()
        val interval = findViewById<EditText>(R.id.etInterval).text.toString().toIntOrNull()

        // toIntOrNull gives null for blank or non-numeric text, so empty fields are rejected; only
        // teil is also checked against zero.
        if (teil == null || teil == 0 || delay == null || pageAn == null || pageEnd == null || interval == null) {
            showErrorDialog("Bitte füllen Sie alle Felder korrekt aus (Zahlen größer 0)!")
            return
        }

        // lifecycleScope cancels this job when the activity is destroyed, so a save in flight may
        // not finish.
        lifecycleScope.launch(Dispatchers.IO) {

            try {

                // The teil lookup runs before the repository check, so an unknown teil is reported
                // even when no repository exists.
                val teilExists = pdfLoader.prufTeil(teil)

                if (!teilExists) {
                    withContext(Dispatchers.Main) {
                        showTeilNotFound(teil)
                    }
                    return@launch
                }

                // Copying the nullable property into a local allows the smart cast and keeps one
                // value for the whole check and insert.
                val repository = konzertRepository
                if (repository == null) {
                    withContext(Dispatchers.Main) {
                        showRepositoryMissing()
                    }
                    return@launch
                }

                val konzert = KonzertEntity(
                    teil = teil,
                    delay = delay,
                    pageAn = pageAn,
                    pageEnd = pageEnd,
                    interval = interval
                )

                repository.insertKonzert(konzert)

                withContext(Dispatchers.Main) {
                    showKonzertSaved(this@MainActivity, teil)
                }

            } catch (e: Exception) {
                // Any failure from the lookup or the insert ends up here; the dialog must be shown
                // on the main thread.
                withContext(Dispatchers.Main) {
                    showSaveError(e)
                }
            }
        }
    }

    fun clearInputFields() {
        findViewById<EditText>(R.id.etTeil).setText("")
        findViewById<EditText>(R.id.etDelay).setText("")
        findViewById<EditText>(R.id.etPageAn).setText("")
        findViewById<EditText>(R.id.etPageEnd).setText("")
        findViewById<EditText>(R.id.etInterval).setText("")
    }

    fun showErrorDialog(message: String) {
        AlertDialog.Builder(this)
            .setTitle("ACHTUNG!!!")
            .setMessage(message)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    private fun showDialogBack(message: String) {

        AlertDialog.Builder(this)
            .setTitle("ACHTUNG!!!")
            .setMessage(message)
            .setPositiveButton("OK") { dialog, _ ->
                konzertSettingsLayout.visibility = View.GONE
                uiManager.showInitialUI()

                // recreate() destroys this instance, which also cancels its lifecycleScope jobs.
                recreate()

                dialog.dismiss()
            }
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    // 🔥 DELETE ALL KONZERT
    private fun deleteKonzert() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // With no repository nothing is deleted, yet afterKonzertDeleted still runs.
                konzertRepository?.deleteKonzert()

                withContext(Dispatchers.Main) {
                    afterKonzertDeleted(this@MainActivity)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showDeleteError(this@MainActivity, e)
                }
            }
        }
    }

    // TEST LOAD
    private fun testLoad() {
        uiManager.hideAllUI()

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // This is null when no repository is set, and that null is passed on to
                // showKonzertList.
                val konzerte = konzertRepository?.getKonzertAll()

                withContext(Dispatchers.Main) {
                    showKonzertList(konzerte, this@MainActivity)
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showLoadError(this@MainActivity, e)
                }
            }
        }
    }

}
