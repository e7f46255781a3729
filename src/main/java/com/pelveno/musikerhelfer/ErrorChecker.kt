package com.pelveno.musikerhelfer

import android.net.Uri

/**
 * Logik zum Pruefen, ob die erforderlichen Vorbedingungen fuer Speicher- und Ladeprozesse erfuellt sind.
 */
object ErrorChecker {

    // Code fuer "Kein Dokument geladen".
    private const val ERROR_NO_DOCUMENT = "er_1"

    // Code fuer "Ungueltige Seitennummer".
    private const val ERROR_INVALID_PAGE = "er_2"

    // Code fuer "Leere Zeichnung". Beschreibt einen nicht-kritischen Hinweis, kein Fehler.
    private const val ERROR_NOTHING_TO_SAVE = "er_3"

    // ----------------------------------------------------
    // 1. Vorbedingungen pruefen
    // ----------------------------------------------------

    /**
     * Prueft, ob die Daten fuer einen Speichervorgang gueltig sind.
     * @return Ein Fehlercode (String) wenn Vorbedingungen nicht erfuellt sind, ansonsten "" (leerer String).
     */
    fun checkSavePreconditions(documentUri: Uri?, pageNumber: Int, drawingJson: String): String {
        // Checks run in order and the first failure wins, so a null URI reports er_1 even if the
        // page is also invalid. Page 0 passes; only negative pages fail. "[]" is not empty, so it
        // passes as well.
        return when {
            documentUri == null -> ERROR_NO_DOCUMENT
            pageNumber < 0 -> ERROR_INVALID_PAGE
            drawingJson.isEmpty() -> ERROR_NOTHING_TO_SAVE
            else -> "" // Alle Vorbedingungen erfuellt
        }
    }
    
    /**
     * Prueft, ob die Daten fuer einen Ladevorgang (Laden der Zeichnung) gueltig sind.
     * @return Ein Fehlercode (String) wenn Vorbedingungen nicht erfuellt sind, ansonsten "" (leerer String).
     */
    fun checkLoadPreconditions(documentUri: Uri?, pageNumber: Int): String {
        // Same order as the save check, without the drawing check. Success returns "", which
        // getErrorMessage maps to the unknown-code text.
        return when {
            documentUri == null -> ERROR_NO_DOCUMENT
            pageNumber < 0 -> ERROR_INVALID_PAGE
            else -> "" // Alle Vorbedingungen erfuellt
        }
    }

    // ----------------------------------------------------
    // 2. Fehlerbehandlung: Codes in Text uebersetzen
    // ----------------------------------------------------

    /**
     * Übersetzt einen Fehlercode in eine benutzerfreundliche Fehlermeldung.
     */
    fun getErrorMessage(errorCode: String): String = when (errorCode) {
        ERROR_NO_DOCUMENT -> "Fehler (er_1): Es ist kein Dokument geladen."
        ERROR_INVALID_PAGE -> "Fehler (er_2): Ungültige Seitennummer."
        ERROR_NOTHING_TO_SAVE -> "Hinweis (er_3): Es wurde nichts gezeichnet."
        else -> "Unbekannter Fehlercode."
    }
}
