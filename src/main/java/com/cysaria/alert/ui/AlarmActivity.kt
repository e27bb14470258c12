/*
 * Shows a full-screen alarm for one received document over the lock screen, plays a looping siren,
 * and lets the operator either silence it or take the document in charge. onCreate and onNewIntent
 * read the "documento" extra, fill the alarm layout with popolaSchermata and start the sound with
 * avviaSirena. fermaSirena undoes the sound and is guarded by sirenaAttiva, so repeated calls do
 * nothing. prendiInCarico switches to a success layout and notifies IMAPService. Two seconds later
 * it loads the next queued document or closes. A receiver registered only between onResume and
 * onPause refreshes the queue badge while the alarm layout is on screen.
 */
package com.cysaria.alert.ui

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.cysaria.alert.R
import com.cysaria.alert.model.Documento
import com.cysaria.alert.model.TipoDocumento
import com.cysaria.alert.service.IMAPService
import com.cysaria.alert.utils.BarcodeHelper
import com.cysaria.alert.utils.PrefsManager
import com.cysaria.alert.utils.SirenaPlayer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AlarmActivity : AppCompatActivity() {

    private var mediaPlayer: MediaPlayer? = null
    private lateinit var documento: Documento
    /**
     * True from prendiInCarico until its delayed callback runs. While it is set, new intents and
     * badge broadcasts leave the success screen untouched.
     */
    private var showingSuccess = false
    /**
     * Set only once avviaSirena has got through starting the sound. fermaSirena returns at once
     * while it is false.
     */
    private var sirenaAttiva = false
    /**
     * Formats the reception time as hours, minutes and seconds, for example 14:05:09.
     */
    private val sdf = SimpleDateFormat("HH:mm:ss", Locale.ITALY)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These two calls exist from API 27 on. The window flags below cover older releases as
        // well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true); setTurnScreenOn(true)
        }
        (getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.requestDismissKeyguard(this,null)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        setContentView(R.layout.activity_alarm)
        // A missing or wrongly typed extra closes the activity before popolaSchermata runs, so the
        // lateinit field is never read while unset.
        documento = intent.getSerializableExtra("documento") as? Documento ?: run { finish(); return }
        popolaSchermata(); avviaSirena()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        documento = intent?.getSerializableExtra("documento") as? Documento ?: return
        // While the success screen is showing, the new document is only stored; the delayed
        // callback in prendiInCarico later replaces it with the queue's current document.
        // Otherwise fermaSirena stops the running siren, releases its player and clears the flag
        // before the screen is rebuilt and the siren restarted.
        if (!showingSuccess) { fermaSirena(); setContentView(R.layout.activity_alarm); popolaSchermata(); avviaSirena() }
    }

    private fun popolaSchermata() {
        val root          = findViewById<ConstraintLayout>(R.id.rootLayout)
        val tvTipoBadge   = findViewById<TextView>(R.id.tvTipoBadge)
        val tvNumero      = findViewById<TextView>(R.id.tvNumero)
        val tvLabelDesc   = findViewById<TextView>(R.id.tvLabelDescrizione)
        val tvDescrizione = findViewById<TextView>(R.id.tvDescrizione)
        val ivBarcode     = findViewById<ImageView>(R.id.ivBarcode)
        val tvBarcodeStr  = findViewById<TextView>(R.id.tvBarcodeStringa)
        val tvRicevuto    = findViewById<TextView>(R.id.tvRicevuto)
        val btnPrendi     = findViewById<View>(R.id.btnPrendiInCarico)
        val tvBadgeCoda   = findViewById<TextView>(R.id.tvBadgeCoda)

        // Each document type gets its own background colour, badge and description label. The
        // button label is tinted with the same colour so it matches the screen.
        when (documento.tipo) {
            TipoDocumento.ORDINE_CLIENTE -> {
                root.setBackgroundColor(getColor(R.color.rosso_scuro))
                tvTipoBadge.text = "ORDINE CLIENTE"
                tvLabelDesc.text = "Cliente"
                btnPrendi.findViewById<TextView>(R.id.tvBtnLabel)?.setTextColor(getColor(R.color.rosso_scuro))
            }
            TipoDocumento.TRASFERIMENTO -> {
                root.setBackgroundColor(getColor(R.color.blu_scuro))
                tvTipoBadge.text = "TRASFERIMENTO"
                tvLabelDesc.text = "Magazzino destinatario"
                btnPrendi.findViewById<TextView>(R.id.tvBtnLabel)?.setTextColor(getColor(R.color.blu_scuro))
            }
        }
        tvNumero.text      = documento.numero
        tvDescrizione.text = documento.descrizione
        tvBarcodeStr.text  = documento.barcodeStringa
        tvRicevuto.text    = "Ricevuto alle ${sdf.format(Date(documento.timestampRicezione))}"
        // Renders the barcode at 800x160. If genera returns null, the ImageView is left as it is.
        BarcodeHelper.genera(documento.barcodeStringa, 800, 160)?.let { ivBarcode.setImageBitmap(it) }

        // Uses the queue size reported by IMAPService. For example, 2 shows "+2 in coda", and zero
        // or less hides the badge.
        val inCoda = IMAPService.dimensioneCoda()
        if (inCoda > 0) { tvBadgeCoda.visibility = View.VISIBLE; tvBadgeCoda.text = "+$inCoda in coda" }
        else tvBadgeCoda.visibility = View.GONE

        // The listeners are attached again on every call because each setContentView creates new
        // views.
        findViewById<View>(R.id.btnFermaSirena).setOnClickListener { fermaSirena() }
        // prendiInCarico also calls fermaSirena. That second call returns early because the flag
        // is already cleared.
        btnPrendi.setOnClickListener { fermaSirena(); prendiInCarico() }
    }

    private fun avviaSirena() {
        try {
            val suono = PrefsManager.getSuono(this)

            // Imposta volume STREAM_ALARM
            val vol    = PrefsManager.getVolume(this)
            val am     = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val maxVol = am.getStreamMaxVolume(AudioManager.STREAM_ALARM)
            // vol is a percentage scaled to the stream's range. For example, with a maximum of 7
            // and vol 60, 7 * 0.6 = 4.2, which truncates to 4. Flags 0 shows no volume panel.
            am.setStreamVolume(AudioManager.STREAM_ALARM,
                (maxVol * (vol / 100f)).toInt(), 0)

            // Sounds 2 and 3 go to SirenaPlayer with volume as 0..1; any other value plays the
            // system default alarm ringtone, or siren 2 when that ringtone cannot play.
            if (suono == 2 || suono == 3) {
                SirenaPlayer.avvia(suono, vol / 100f)
            } else try {
                // Suoneria di allarme predefinita del sistema
                val uri = RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_ALARM)
                // The player is stored before it is configured, so the catch below can release a
                // player that failed partway through setup.
                MediaPlayer().also { mediaPlayer = it }.apply {
                    setAudioAttributes(AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                    setDataSource(this@AlarmActivity, uri)
                    // prepare runs synchronously before start. Looping keeps the ringtone playing
                    // until fermaSirena stops it.
                    isLooping = true; prepare(); start()
                }
            } catch (_: Exception) {
                mediaPlayer?.release(); mediaPlayer = null
                SirenaPlayer.avvia(2, vol / 100f)
            }

            // Reached only when no exception escaped from the sound setup. The stop button is
            // enabled here, and fermaSirena later disables it again.
            sirenaAttiva = true
            findViewById<View>(R.id.dotSirena).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSirenaStato).text = "Sirena attiva"
            findViewById<View>(R.id.btnFermaSirena).also {
                it.isEnabled = true; it.alpha = 1.0f
            }
        } catch (_: Exception) {}
    }

    private fun fermaSirena() {
        if (!sirenaAttiva) return
        sirenaAttiva = false
        SirenaPlayer.ferma()
        // SirenaPlayer is stopped first. Any exception from the player's stop or release is
        // swallowed so that the UI reset below still runs.
        try { mediaPlayer?.stop(); mediaPlayer?.release(); mediaPlayer = null } catch (_: Exception) {}
        // The view updates are posted to the UI thread.
        runOnUiThread {
            findViewById<View>(R.id.dotSirena).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvSirenaStato).text = "Sirena fermata"
            findViewById<View>(R.id.btnFermaSirena).also { it.isEnabled = false; it.alpha = 0.4f }
        }
    }

    private fun prendiInCarico() {
        // The flag is set before the layout swap so that a broadcast or intent arriving meanwhile
        // does not rebuild the alarm screen.
        fermaSirena(); showingSuccess = true
        setContentView(R.layout.activity_alarm_success)
        val tvNum   = findViewById<TextView>(R.id.tvNumeroConferma)
        val tvDesc  = findViewById<TextView>(R.id.tvDescrizioneConferma)
        val rootSuc = findViewById<View>(R.id.rootSuccess)
        val tipo    = if (documento.tipo == TipoDocumento.ORDINE_CLIENTE) "Ordine" else "Trasf."
        tvNum.text  = "$tipo n. ${documento.numero}"
        tvDesc.text = documento.descrizione
        rootSuc.setBackgroundColor(getColor(R.color.verde_scuro))
        // Hands the document to IMAPService, then cancels the alarm notification by its shared id.
        IMAPService.prendiInCarico(this)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(IMAPService.ID_ALLARME)
        // Posted on the decor view with a 2000 ms delay. When documentoAttuale returns null the
        // activity finishes; otherwise the alarm screen and siren start again for that document.
        window.decorView.postDelayed({
            showingSuccess = false
            val prossimo = IMAPService.documentoAttuale()
            if (prossimo != null) { documento = prossimo; setContentView(R.layout.activity_alarm); popolaSchermata(); avviaSirena() }
            else finish()
        }, 2000)
    }

    override fun onResume() {
        super.onResume()
        // From API 33 on, the receiver is registered as not exported, so other apps cannot deliver
        // this action to it.
        val filter = IntentFilter("com.cysaria.alert.AGGIORNA_CODA")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(badgeReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else
            registerReceiver(badgeReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        // unregisterReceiver throws when the receiver is not registered; that case is swallowed
        // here.
        try { unregisterReceiver(badgeReceiver) } catch (_: Exception) {}
    }

    private val badgeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (!showingSuccess) aggiornaBadge()
        }
    }

    private fun aggiornaBadge() {
        // Returns when the success layout is showing, because it has no badge view.
        val tv = findViewById<TextView>(R.id.tvBadgeCoda) ?: return
        val inCoda = IMAPService.dimensioneCoda()
        if (inCoda > 0) { tv.visibility = View.VISIBLE; tv.text = "+$inCoda in coda" }
        else tv.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ringtone player if it is still held when the activity is destroyed.
        mediaPlayer?.release()
        mediaPlayer = null
    }
    /**
     * Back does nothing, so the alarm can only be left through its buttons or the delayed finish.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {}
}
