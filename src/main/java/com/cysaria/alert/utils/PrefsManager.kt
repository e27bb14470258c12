/*
 * Stores the app settings in the private preferences file "rta_prefs". Each getter falls back to a
 * default when its key is unset: empty strings, port 143, volume 80 and sound 1. Each save method
 * writes its keys in one edit that is applied asynchronously.
 */
package com.cysaria.alert.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Impostazioni dell'app: account IMAP e sirena (suono 1–3, volume 0–100).
 */
object PrefsManager {

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences("rta_prefs", Context.MODE_PRIVATE)

    fun getImapServer(ctx: Context): String = prefs(ctx).getString("imap_server", "") ?: ""
    /**
     * 143 is plain IMAP; ImapProperties enables SSL only for 993.
     */
    fun getImapPorta(ctx: Context): Int = prefs(ctx).getInt("imap_porta", 143)
    fun getImapUtente(ctx: Context): String = prefs(ctx).getString("imap_utente", "") ?: ""
    fun getImapPassword(ctx: Context): String = prefs(ctx).getString("imap_password", "") ?: ""
    fun getVolume(ctx: Context): Int = prefs(ctx).getInt("volume", 80)
    fun getSuono(ctx: Context): Int = prefs(ctx).getInt("suono", 1)

    fun salvaImap(ctx: Context, server: String, porta: Int, utente: String, password: String) {
        prefs(ctx).edit()
            .putString("imap_server", server)
            .putInt("imap_porta", porta)
            .putString("imap_utente", utente)
            .putString("imap_password", password)
            .apply()
    }

    fun salvaSirena(ctx: Context, suono: Int, volume: Int) {
        prefs(ctx).edit().putInt("suono", suono).putInt("volume", volume).apply()
    }
}
