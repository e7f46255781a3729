package com.pelveno.musikerhelfer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Hilfsklasse für die Serialisierung und Deserialisierung der Zeichnungsdaten
 * (die eine Liste von StorablePath-Objekten ist) in JSON.
 */
object GsonUtils {
    /**
     * Gson returns null for empty input, so fromJson falls back to an empty list; malformed JSON
     * still throws.
     */
    private val gson = Gson()

    // Definiert den exakten Typ, den Gson für die Deserialisierung benötigt:
    // Eine Liste von StorablePath-Objekten.
    private val type: Type = object : TypeToken<List<StorablePath>>() {}.type

    /**
     * Konvertiert eine Liste von StorablePath-Objekten in einen JSON-String.
     * @param storablePaths Die Liste der zu speichernden Zeichnungspfade.
     * @return Der JSON-String.
     */
    fun toJson(storablePaths: List<StorablePath>): String = gson.toJson(storablePaths)

    /**
     * Konvertiert einen JSON-String zurück in eine Liste von StorablePath-Objekten.
     * @param json Der JSON-String.
     * @return Die Liste der geladenen StorablePath-Objekte.
     */
    fun fromJson(json: String): List<StorablePath> {
        // Sicherstellen, dass wir eine nicht-nullbare Liste zurückgeben
        return gson.fromJson(json, type) ?: emptyList()
    }
}
