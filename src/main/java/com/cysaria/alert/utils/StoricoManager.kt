/*
 * Keeps the history as one JSON array string under a single key in "rta_storico". aggiungi
 * rebuilds the array with the new entry first, leggi parses the array back into VoceStorico
 * objects in stored order, and cancella drops the key.
 */
package com.cysaria.alert.utils

import android.content.Context
import com.cysaria.alert.model.Documento
import com.cysaria.alert.model.TipoDocumento
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Un documento preso in carico; dataOra è il momento della presa in carico. */
data class VoceStorico(
    val tipo: TipoDocumento,
    val numero: String,
    val descrizione: String,
    val dataOra: String
)

/**
 * Storico dei documenti presi in carico, nelle SharedPreferences, dal più recente.
 */
object StoricoManager {

    private const val CHIAVE = "storico"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences("rta_storico", Context.MODE_PRIVATE)

    fun leggi(ctx: Context): List<VoceStorico> {
        // An unset key reads as "[]", which gives an empty list; tipo is restored by its enum
        // name.
        val arr = JSONArray(prefs(ctx).getString(CHIAVE, "[]"))
        return (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            VoceStorico(
                TipoDocumento.valueOf(o.getString("tipo")),
                o.getString("numero"),
                o.getString("descrizione"),
                o.getString("dataOra")
            )
        }
    }

    fun aggiungi(ctx: Context, documento: Documento) {
        // The timestamp has minute precision, in day/month/year order, using the device's local
        // time.
        val dataOra = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY).format(Date())
        // The new entry goes first and every old one is copied after it, so leggi returns the
        // newest first. Taking in charge 1001 and then 77 reads back as [77, 1001].
        val arr = JSONArray().put(
            JSONObject()
                .put("tipo", documento.tipo.name)
                .put("numero", documento.numero)
                .put("descrizione", documento.descrizione)
                .put("dataOra", dataOra)
        )
        val vecchie = JSONArray(prefs(ctx).getString(CHIAVE, "[]"))
        for (i in 0 until vecchie.length()) arr.put(vecchie.get(i))
        prefs(ctx).edit().putString(CHIAVE, arr.toString()).apply()
    }

    fun cancella(ctx: Context) {
        prefs(ctx).edit().remove(CHIAVE).apply()
    }
}
