/*
 * Drives the settings screen for the IMAP account, the alarm sound and its volume. On creation it
 * fills the form from PrefsManager and then attaches listeners. Changing the sound plays a short
 * preview through either MediaPlayer or SirenaPlayer. The preview player and numeroAnteprima are
 * shared between anteprima and the delayed stop callbacks it posts. The connection test runs on an
 * IO coroutine and reports back on the main thread. Saving writes the preferences, stops and
 * restarts IMAPService, and closes the screen.
 */
package com.cysaria.alert.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cysaria.alert.BuildConfig
import com.cysaria.alert.R
import com.cysaria.alert.service.IMAPService
import com.cysaria.alert.utils.ImapProperties
import com.cysaria.alert.utils.PrefsManager
import com.cysaria.alert.utils.SirenaPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.mail.Store
import javax.mail.Session

class SettingsActivity : AppCompatActivity() {

    private lateinit var etServer:   EditText
    private lateinit var etPorta:    EditText
    private lateinit var etUtente:   EditText
    private lateinit var etPassword: EditText
    private lateinit var sbVolume:   SeekBar
    private lateinit var tvVolume:   TextView
    private lateinit var tvVersione: TextView
    private lateinit var btnSalva:   Button
    lateinit var btnVerifica: Button
    private lateinit var rgSuono:    android.widget.RadioGroup

    /**
     * Holds 1, 2 or 3 as mapped from the radio buttons. The radio listener and caricaValori set
     * it, and salva persists it.
     */
    private var suonoSelezionato = 1
    private var previewPlayer: android.media.MediaPlayer? = null
    /** Counts previews, so that a delayed stop leaves a newer preview alone. */
    private var numeroAnteprima = 0
    /**
     * Runs the connection test off the main thread. The SupervisorJob keeps one failed child from
     * cancelling the scope, and onDestroy cancels the scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        etServer   = findViewById(R.id.etServer)
        etPorta    = findViewById(R.id.etPorta)
        etUtente   = findViewById(R.id.etUtente)
        etPassword = findViewById(R.id.etPassword)
        sbVolume   = findViewById(R.id.sbVolume)
        tvVolume   = findViewById(R.id.tvVolume)
        tvVersione = findViewById(R.id.tvVersione)
        btnSalva   = findViewById(R.id.btnSalva)
        btnVerifica = findViewById(R.id.btnVerifica)
        rgSuono    = findViewById(R.id.rgSuono)

        tvVersione.text = "RTA-Alert ${BuildConfig.VERSION_NAME} (build ${BuildConfig.VERSION_CODE})"

        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        // This runs before any listener is attached, so the rgSuono.check calls inside it do not
        // start a preview and the volume label is not updated by the seek bar listener.
        caricaValori()

        rgSuono.setOnCheckedChangeListener { _, checkedId ->
            suonoSelezionato = when (checkedId) {
                R.id.rbSuono2 -> 2
                R.id.rbSuono3 -> 3
                else -> 1
            }
            anteprima(suonoSelezionato)
        }

        sbVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(s: SeekBar, v: Int, u: Boolean) {
                // The seek bar only updates the label here. The value is stored in salva, and a
                // preview reads the value current when the preview starts.
                tvVolume.text = "$v%"
            }
            override fun onStartTrackingTouch(s: SeekBar) {}
            override fun onStopTrackingTouch(s: SeekBar) {}
        })

        btnVerifica.setOnClickListener { verificaConnessione() }
        btnSalva.setOnClickListener { salva() }
    }

    private fun caricaValori() {
        etServer.setText(PrefsManager.getImapServer(this))
        etPorta.setText(PrefsManager.getImapPorta(this).toString())
        etUtente.setText(PrefsManager.getImapUtente(this))
        etPassword.setText(PrefsManager.getImapPassword(this))
        sbVolume.progress = PrefsManager.getVolume(this)
        // The label is set by hand because the change listener is not attached yet.
        tvVolume.text = "${PrefsManager.getVolume(this)}%"
        suonoSelezionato = PrefsManager.getSuono(this)
        // A stored value outside 1..3 leaves the group as the layout defines it, while
        // suonoSelezionato keeps that value.
        when (suonoSelezionato) {
            1 -> rgSuono.check(R.id.rbSuono1)
            2 -> rgSuono.check(R.id.rbSuono2)
            3 -> rgSuono.check(R.id.rbSuono3)
        }
    }

    private fun anteprima(suono: Int) {
        // Ferma anteprima precedente
        try { previewPlayer?.stop() } catch (_: Exception) {}
        try { previewPlayer?.release() } catch (_: Exception) {}
        previewPlayer = null
        SirenaPlayer.ferma()
        // Each preview takes a new token. For example, preview 1 starts a siren, and the user
        // switches before 2.5 s, so the counter becomes 2. When preview 1's callback runs it sees
        // 1 ≠ 2 and leaves the newer sound playing.
        val numero = ++numeroAnteprima

        try {
            if (suono == 2 || suono == 3) {
                // Sirene generate
                val vol = sbVolume.progress / 100f
                SirenaPlayer.avvia(suono, vol)
                // Ferma automaticamente dopo 2.5 secondi
                window.decorView.postDelayed({ if (numero == numeroAnteprima) SirenaPlayer.ferma() }, 2500L)
            } else {
                // Suono 1 — suono predefinito telefono
                val uri = android.media.RingtoneManager.getDefaultUri(
                    android.media.RingtoneManager.TYPE_ALARM)
                // The player is stored before setDataSource and prepare, so the catch block below
                // can release it if either of them throws.
                android.media.MediaPlayer().also { previewPlayer = it }.apply {
                    setAudioAttributes(android.media.AudioAttributes.Builder()
                        .setUsage(android.media.AudioAttributes.USAGE_ALARM)
                        .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                    setDataSource(this@SettingsActivity, uri)
                    // prepare is synchronous and runs on the main thread before playback starts.
                    prepare(); start()
                }
                window.decorView.postDelayed({
                    // Only the latest preview may stop the player. An older callback returns here
                    // so that it does not release a newer player.
                    if (numero != numeroAnteprima) return@postDelayed
                    try { previewPlayer?.stop() } catch (_: Exception) {}
                    try { previewPlayer?.release() } catch (_: Exception) {}
                    previewPlayer = null
                }, 3000L)
            }
        } catch (e: Exception) { previewPlayer?.release(); previewPlayer = null }
    }

    private fun verificaConnessione() {
        val server   = etServer.text.toString().trim()
        // Port text that is not a number falls back to 143. For example, "abc" or an empty field
        // gives 143, the same rule salva uses.
        val porta    = etPorta.text.toString().trim().toIntOrNull() ?: 143
        val utente   = etUtente.text.toString().trim()
        val password = etPassword.text.toString()
        // Server and user are trimmed but the password is checked and used exactly as typed.
        if (server.isEmpty() || utente.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Compilare tutti i campi", Toast.LENGTH_SHORT).show(); return
        }
        // The button stays disabled until the result arrives, so tests cannot run concurrently.
        btnVerifica.isEnabled = false
        btnVerifica.text = "Connessione in corso..."

        scope.launch {
            var ok = false
            var store: Store? = null
            try {
                // Configurazione IMAP da ImapProperties.build()
                val props = ImapProperties.build(server, porta, 8000)
                val session = Session.getInstance(props)
                session.debug = true

                store = session.getStore("imap")
                Log.d("RTA-IMAP-DEBUG", "Connessione test: $server:$porta utente=$utente")
                store.connect(server, utente, password)
                // ok turns true only if connect returns and the store reports it is connected. Any
                // exception leaves it false.
                ok = store.isConnected

            } catch (e: Exception) {
                Log.e("RTA-IMAP", "Errore connessione: ${e.javaClass.name}: ${e.message}")
                Log.e("RTA-IMAP", "Causa: ${e.cause?.javaClass?.name}: ${e.cause?.message}")
                e.printStackTrace()
            } finally {
                // The store is only a test connection, so it is always closed, and errors from
                // closing are ignored.
                try { store?.close() } catch (_: Exception) {}
            }

            // Views may only be touched on the main thread. withContext also skips this block if
            // onDestroy has already cancelled the scope.
            withContext(Dispatchers.Main) {
                btnVerifica.isEnabled = true
                if (ok) {
                    btnVerifica.text = "✓ Connesso!"
                    Toast.makeText(this@SettingsActivity, "Connessione riuscita", Toast.LENGTH_SHORT).show()
                } else {
                    btnVerifica.text = "✗ Errore connessione"
                    Toast.makeText(this@SettingsActivity,
                        "Impossibile connettersi. Verificare i dati.",
                        Toast.LENGTH_LONG).show()
                }
                // Ripristina testo dopo 3 secondi
                window.decorView.postDelayed({
                    // Restores the label 3 s after either outcome.
                    btnVerifica.text = "Verifica connessione"
                }, 3000)
            }
        }
    }

    private fun salva() {
        val server   = etServer.text.toString().trim()
        val porta    = etPorta.text.toString().trim().toIntOrNull() ?: 143
        val utente   = etUtente.text.toString().trim()
        val password = etPassword.text.toString()
        if (server.isEmpty() || utente.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Compilare tutti i campi", Toast.LENGTH_SHORT).show(); return
        }
        // The volume saved is the seek bar progress at this moment, not the volume used by any
        // preview.
        PrefsManager.salvaImap(this, server, porta, utente, password)
        PrefsManager.salvaSirena(this, suonoSelezionato, sbVolume.progress)
        Toast.makeText(this, "Impostazioni salvate", Toast.LENGTH_SHORT).show()
        // Riavvia il servizio
        val intent = Intent(this, IMAPService::class.java)
        // The service is stopped before it is started, so IMAPService gets a fresh start after the
        // new values are saved.
        stopService(intent)
        startForegroundService(intent)
        finish()
    }

    /**
     * Releases the preview player, stops any siren and cancels a pending connection test before
     * the activity goes away.
     */
    override fun onDestroy() { super.onDestroy(); previewPlayer?.release(); SirenaPlayer.ferma(); scope.cancel() }
}
