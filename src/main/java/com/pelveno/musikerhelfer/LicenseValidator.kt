package com.pelveno.musikerhelfer

object LicenseValidator {

    // Das Alphabet-Pool, das für die Entschlüsselung der Ziffern verwendet wird.
    private val alphabetPool = listOf("R", "D", "K", "E", "U", "F", "L", "I", "P", "S")

    // Die Liste der gültigen Schlüsselworte, mit denen der entschlüsselte Block verglichen wird.
    private val validKeys = arrayOf(
        arrayOf("R", "D", "K", "E", "U"), // Index 0
        arrayOf("F", "L", "I", "P", "F"), // Index 1
        arrayOf("E", "K", "L", "I", "P"), // Index 2
        arrayOf("R", "I", "E", "P", "S"), // Index 3
        arrayOf("S", "U", "P", "E", "R")  // Index 4
    )

    /**
     * Überprüft, ob ein eingegebener Schlüssel gültig ist.
     * Berücksichtigt sowohl den speziellen 'TEST'-Code als auch die komplexe Logik.
     *
     * @param licenseKey Der eingegebene Lizenzschlüssel.
     * @return 'true', wenn der Schlüssel gültig ist, andernfalls 'false'.
     */
    fun isLicenseValid(licenseKey: String): Boolean {
        // Überprüfe zuerst, ob der Schlüssel der spezielle Test-Code ist
        // trim() entfernt Leerzeichen vor und nach der Eingabe.
        // uppercase() stellt sicher, dass die Groß-/Kleinschreibung egal ist.
        if (licenseKey.trim().uppercase() == "TEST") {
            return true
        }

        // Logik für die komplexen Schlüssel
        try {
            // Entferne alle Trennzeichen und Leerzeichen, die für die Formatierung dienen.
            val cleanKey = licenseKey.trim().replace(" ", "").replace("-", "")
            if (cleanKey.length != 25) { // Der Schlüssel muss insgesamt 25 Zeichen lang sein.
                return false
            }

            // Teile den Schlüssel in seine fünf Blöcke auf.
            val block1 = cleanKey.substring(0, 5)
            val block2 = cleanKey.substring(5, 10)
            val block3 = cleanKey.substring(10, 15)
            val block4 = cleanKey.substring(15, 20)
            val keyWordOfLicense = cleanKey.substring(20, 25)

            val licenseKeyBlocks = listOf(block1, block2, block3, block4)

            // Extrahiere den Index für die Entschlüsselung aus dem 2. Zeichen des letzten Blocks.
            val index = keyWordOfLicense[1].toString().toIntOrNull()?.minus(1)
            // Extrahiere den Index für den Abgleich mit den validKeys aus dem 5. Zeichen des letzten Blocks.
            val comparisonIndex = keyWordOfLicense[4].toString().toIntOrNull()?.minus(1)

            // Stelle sicher, dass beide Indizes gültig sind.
            if (index == null || comparisonIndex == null || index < 0 || index >= licenseKeyBlocks.size || comparisonIndex < 0 || comparisonIndex >= validKeys.size) {
                return false
            }

            val blockToDecrypt = licenseKeyBlocks[index]
            val decryptedBlock = StringBuilder()

            // Entschlüssele den Block
            for (char in blockToDecrypt.toCharArray()) {
                val num = char.toString().toIntOrNull() ?: return false
                if (num < 0 || num >= alphabetPool.size) {
                    return false
                }
                decryptedBlock.append(alphabetPool[num])
            }

            // Vergleiche den entschlüsselten Block mit dem erwarteten validen Schlüsselwort.
            val expectedKey = validKeys[comparisonIndex].joinToString("")
            return decryptedBlock.toString() == expectedKey
        } catch (e: Exception) {
            return false
        }
    }
}
