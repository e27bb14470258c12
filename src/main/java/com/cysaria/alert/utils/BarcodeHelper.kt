package com.cysaria.alert.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer

/**
 * Codice a barre Code 128, barre nere su bianco.
 */
object BarcodeHelper {

    /** null quando ZXing non sa codificare il testo (per esempio una stringa vuota). */
    fun genera(testo: String, larghezza: Int, altezza: Int): Bitmap? {
        val matrice = try {
            Code128Writer().encode(testo, BarcodeFormat.CODE_128, larghezza, altezza)
        } catch (_: Exception) {
            return null
        }
        val w = matrice.width
        val h = matrice.height
        val pixel = IntArray(w * h) { i -> if (matrice.get(i % w, i / w)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixel, w, h, Bitmap.Config.ARGB_8888)
    }
}
