/*
 * Shows the live state of the IMAP foreground service: online or offline, how many items wait in
 * its queue, and the last ten history entries. State reaches the screen two ways. The service
 * sends broadcasts, and the activity also polls IMAPService.isConnesso() every two seconds on the
 * main looper. Both run only between onResume and onPause, which start and stop them in matching
 * pairs. onCreate starts the service, asks for a battery-optimization exemption and notification
 * permission, and shows offline until the first real read.
 */
package com.cysaria.alert.ui

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import com.cysaria.alert.R
import com.cysaria.alert.model.TipoDocumento
import com.cysaria.alert.service.IMAPService
import com.cysaria.alert.utils.StoricoManager
import com.cysaria.alert.utils.VoceStorico

class MainActivity : AppCompatActivity() {

    private lateinit var tvStato: TextView
    private lateinit var ivStatoPuntino: View
    private lateinit var tvStatoDescrizione: TextView
    private lateinit var llStorico: LinearLayout
    private lateinit var tvBadgeCoda: TextView

    // Receiver che aggiorna la UI quando IMAPService cambia stato
    private val statoReceiver = object : BroadcastReceiver() {
        // Any other action is ignored, and a missing "online" extra counts as offline.
        override fun onReceive(ctx: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.cysaria.alert.STATO_CONNESSIONE" -> {
                    val online = intent.getBooleanExtra("online", false)
                    aggiornaStatoConnessione(online)
                }

                "com.cysaria.alert.AGGIORNA_CODA" -> aggiornaBadgeCoda()
            }
        }
    }

    // Polling ogni 2 secondi dello stato di connessione
    private val pollingHandler = Handler(Looper.getMainLooper())
    /**
     * The runnable reposts itself after each run, so the single post in onResume keeps it going
     * until onPause removes every pending post. Because of that, each resume starts exactly one
     * polling chain.
     */
    private val pollingRunnable = object : Runnable {
        override fun run() {
            aggiornaStatoConnessione(IMAPService.isConnesso())
            pollingHandler.postDelayed(this, 2000L)
        }
    }

    /**
     * It is registered as a field initializer because registerForActivityResult must be called
     * before the activity is started. The empty callback means a denial is simply ignored.
     */
    private val richiestaPermessoNotifiche: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        tvStato = findViewById(R.id.tvStato)
        ivStatoPuntino = findViewById(R.id.ivStatoPuntino)
        tvStatoDescrizione = findViewById(R.id.tvStatoDescrizione)
        llStorico = findViewById(R.id.llStorico)
        tvBadgeCoda = findViewById(R.id.tvBadgeCoda)

        findViewById<View>(R.id.btnSettings).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        findViewById<View>(R.id.btnRiconnetti).setOnClickListener {
            // Reconnecting sends the same start intent that onCreate sends.
            startForegroundService(Intent(this, IMAPService::class.java))
        }
        findViewById<View>(R.id.btnSvuotaStorico).setOnClickListener {
            // The list is redrawn right away so the empty placeholder replaces the cleared rows.
            StoricoManager.cancella(this)
            aggiornaStorico()
        }

        // Avvia il servizio foreground
        startForegroundService(Intent(this, IMAPService::class.java))
        richiediIgnoraBatteria()
        richiediPermessoNotifiche()

        // Stampa versione nel logcat ad ogni avvio
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        val versionCode = packageManager.getPackageInfo(packageName, 0).longVersionCode
        Log.i("RTA-VERSION", "========================================")
        Log.i("RTA-VERSION", "RTA-Alert avviato — versione $versionName (build $versionCode)")
        Log.i("RTA-VERSION", "========================================")

        // The screen shows offline until onResume reads the real state.
        aggiornaStatoConnessione(false)
    }

    override fun onResume() {
        super.onResume()

        // Registra il receiver
        val filter = IntentFilter().apply {
            addAction("com.cysaria.alert.STATO_CONNESSIONE")
            addAction("com.cysaria.alert.AGGIORNA_CODA")
        }
        // From API 33 an exported or not-exported flag is required. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statoReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            registerReceiver(statoReceiver, filter)
        }

        // Legge subito lo stato reale
        aggiornaStatoConnessione(IMAPService.isConnesso())
        // Avvia polling ogni 2 secondi
        pollingHandler.post(pollingRunnable)
        aggiornaStorico()
        aggiornaBadgeCoda()
    }

    override fun onPause() {
        super.onPause()
        // Ferma polling quando siamo in background
        pollingHandler.removeCallbacks(pollingRunnable)
        // Scollega il receiver
        unregisterReceiver(statoReceiver)
    }

    /**
     * Both branches change the same set of views, so the label, dot, description, banner and
     * reconnect button always agree. runOnUiThread lets the broadcast receiver and polling paths
     * call this safely.
     */
    private fun aggiornaStatoConnessione(online: Boolean) {
        runOnUiThread {
            if (online) {
                tvStato.text = "Online"
                tvStato.setTextColor(getColor(R.color.verde))
                ivStatoPuntino.setBackgroundResource(R.drawable.circle_verde)
                tvStatoDescrizione.text = "In ascolto ordini..."
                tvStatoDescrizione.setTextColor(getColor(R.color.verde))
                findViewById<View>(R.id.bannerOffline).visibility = View.GONE
                findViewById<View>(R.id.btnRiconnetti).visibility = View.GONE
            } else {
                tvStato.text = "Offline"
                tvStato.setTextColor(getColor(R.color.rosso_chiaro))
                ivStatoPuntino.setBackgroundResource(R.drawable.circle_rosso)
                tvStatoDescrizione.text = "Nessuna connessione"
                tvStatoDescrizione.setTextColor(getColor(R.color.rosso_chiaro))
                findViewById<View>(R.id.bannerOffline).visibility = View.VISIBLE
                findViewById<View>(R.id.btnRiconnetti).visibility = View.VISIBLE
            }
        }
    }

    /**
     * For example, a queue size of 3 shows "+3 in coda", while zero or less hides the badge.
     */
    private fun aggiornaBadgeCoda() = runOnUiThread {
        val n = IMAPService.dimensioneCoda()
        if (n > 0) {
            tvBadgeCoda.visibility = View.VISIBLE
            tvBadgeCoda.text = "+$n in coda"
        } else {
            tvBadgeCoda.visibility = View.GONE
        }
    }

    /**
     * Old rows are removed first so repeated calls do not stack duplicates. At most the first 10
     * entries are shown, in the order StoricoManager.leggi returns them.
     */
    private fun aggiornaStorico() {
        llStorico.removeAllViews()
        val voci = StoricoManager.leggi(this)
        if (voci.isEmpty()) {
            val tv = TextView(this).apply {
                text = "Nessun ordine ricevuto"
                setTextColor(getColor(R.color.grigio))
                textSize = 12f
            }
            llStorico.addView(tv)
            return
        }
        voci.take(10).forEach { voce ->
            llStorico.addView(creaRigaStorico(voce))
        }
    }

    /**
     * Inflating with attachToRoot false applies llStorico's layout params, while aggiornaStorico
     * does the adding. An ORDINE_CLIENTE with numero 42 reads "Ordine n. 42", and every other tipo
     * gets the "Trasf. n." label. The badge always says "Preso", and only TRASFERIMENTO swaps in
     * the blue background.
     */
    private fun creaRigaStorico(voce: VoceStorico): View {
        val row = layoutInflater.inflate(R.layout.item_storico, llStorico, false)
        row.findViewById<TextView>(R.id.tvNumero).text =
            if (voce.tipo == TipoDocumento.ORDINE_CLIENTE)
                "Ordine n. ${voce.numero}" else "Trasf. n. ${voce.numero}"
        row.findViewById<TextView>(R.id.tvDescrizione).text = voce.descrizione
        row.findViewById<TextView>(R.id.tvDataOra).text = voce.dataOra

        val badge = row.findViewById<TextView>(R.id.tvBadge)
        badge.text = "Preso"
        if (voce.tipo == TipoDocumento.TRASFERIMENTO) {
            badge.setBackgroundResource(R.drawable.badge_blu)
        }
        return row
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions ask nothing.
     * The check uses whether notifications are enabled, not whether the permission is granted.
     */
    private fun richiediPermessoNotifiche() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                richiestaPermessoNotifiche.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * The system exemption dialog opens on every onCreate while the app is not exempt. The
     * package: URI targets this app only.
     */
    private fun richiediIgnoraBatteria() {
        val pm = getSystemService(PowerManager::class.java)
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            startActivity(
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                    data = Uri.parse("package:$packageName")
                }
            )
        }
    }
}
