/*
 * Runs one worker thread per service instance that logs into the IMAP account saved in
 * PrefsManager, polls the inbox for unseen mail every 3 s and turns order and transfer subjects
 * into Documento objects. The first document becomes the current one and raises a notification and
 * AlarmActivity, while later ones wait in the companion's queue until prendiInCarico records the
 * current one in the history and promotes the next. Connection and queue changes go out as
 * broadcasts limited to this package. After any failure the worker closes the store, reports
 * offline and retries after 10 s, unless onStartCommand interrupts that pause.
 */
package com.cysaria.alert.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.cysaria.alert.R
import com.cysaria.alert.model.Documento
import com.cysaria.alert.model.TipoDocumento
import com.cysaria.alert.ui.AlarmActivity
import com.cysaria.alert.utils.ImapProperties
import com.cysaria.alert.utils.PrefsManager
import com.cysaria.alert.utils.StoricoManager
import javax.mail.Flags
import javax.mail.Folder
import javax.mail.Message
import javax.mail.Multipart
import javax.mail.Part
import javax.mail.Session
import javax.mail.Store
import javax.mail.internet.MimeMessage
import javax.mail.search.FlagTerm

/**
 * Servizio foreground che ascolta la casella IMAP: ogni nuovo ordine o trasferimento diventa un
 * Documento, va in coda e, se nessuno è in corso, fa partire l'allarme.
 */
class IMAPService : Service() {

    /**
     * This state belongs to the process rather than to one service instance, so screens read it
     * through these functions; onBind returns null.
     */
    companion object {
        private const val TAG = "RTA-IMAP"
        private const val CANALE_SERVIZIO = "rta_servizio"
        private const val CANALE_ALLARME = "rta_allarme"
        private const val ID_SERVIZIO = 1
        const val ID_ALLARME = 2
        /**
         * Used for both the connection timeout and the read timeout in ImapProperties.
         */
        private const val TIMEOUT_MS = 8000
        private const val INTERVALLO_MS = 3000L
        private const val RIPROVA_MS = 10000L

        /**
         * Written by the worker thread and by onDestroy on the main thread; volatile so every
         * reader sees the latest value.
         */
        @Volatile private var connesso = false
        /**
         * Null means no alarm is showing, so the next accoda makes its document current and raises
         * the alarm.
         */
        private var attuale: Documento? = null
        /** I documenti in attesa dietro quello attuale; anche il lock di attuale. */
        private val coda = ArrayDeque<Documento>()

        fun isConnesso(): Boolean = connesso

        fun dimensioneCoda(): Int = synchronized(coda) { coda.size }

        fun documentoAttuale(): Documento? = synchronized(coda) { attuale }

        /** Registra nello storico il documento attuale e passa al prossimo in coda. */
        fun prendiInCarico(context: Context) {
            // The old value is taken and the queue head installed in one locked step. For example,
            // attuale=A and coda=[B,C] give preso=A, attuale=B and coda=[C]. An empty queue leaves
            // attuale null. No alarm is raised here for the promoted document.
            val preso = synchronized(coda) { attuale.also { attuale = coda.removeFirstOrNull() } }
            // The history is written outside the lock; when nothing was current, only the
            // broadcast goes out.
            if (preso != null) StoricoManager.aggiungi(context, preso)
            avvisaCoda(context)
        }

        /** Ogni cambio della coda lo dice alle schermate di questa app. */
        private fun avvisaCoda(context: Context) {
            context.sendBroadcast(Intent("com.cysaria.alert.AGGIORNA_CODA").setPackage(context.packageName))
        }

        /**
         * Un oggetto che inizia con "Ordine Cliente" o "Trasferimento" dà un Documento, con il
         * valore dopo "Cliente:" o "Magazzino:" e dopo "Barcode:" sulle righe del testo; ogni
         * altro messaggio dà null.
         */
        internal fun creaDocumento(m: Message): Documento? {
            val oggetto = m.subject?.trim() ?: return null
            // Both prefix tests ignore case. A subject such as "Re: Ordine Cliente 1001" fails
            // both and gives null.
            val (tipo, prefisso, etichetta) = when {
                oggetto.startsWith("Ordine Cliente", true) ->
                    Triple(TipoDocumento.ORDINE_CLIENTE, "Ordine Cliente", "Cliente:")
                oggetto.startsWith("Trasferimento", true) ->
                    Triple(TipoDocumento.TRASFERIMENTO, "Trasferimento", "Magazzino:")
                else -> return null
            }
            // Trimming lets indented key lines match.
            val righe = testo(m).lines().map { it.trim() }
            // The first matching line wins and the key is case-insensitive, so "  cliente: Rossi
            // SpA " gives "Rossi SpA". A missing key gives "".
            fun valore(chiave: String) =
                righe.firstOrNull { it.startsWith(chiave, true) }?.substring(chiave.length)?.trim() ?: ""
            // The subject "ORDINE CLIENTE  1001 " is trimmed and cut after its 14-character
            // prefix, and the rest is trimmed to "1001". A missing Message-ID gives an empty id.
            return Documento(
                (m as MimeMessage).messageID ?: "",
                tipo,
                oggetto.substring(prefisso.length).trim(),
                valore(etichetta),
                valore("Barcode:")
            )
        }

        /**
         * Recurses into every body part. HTML and other types add only an empty line to the joined
         * text.
         */
        private fun testo(p: Part): String = when {
            p.isMimeType("text/plain") -> p.content.toString()
            p.isMimeType("multipart/*") -> (p.content as Multipart).let { mp ->
                (0 until mp.count).joinToString("\n") { testo(mp.getBodyPart(it)) }
            }
            else -> ""
        }
    }

    /**
     * Cleared only in onDestroy; it ends both loops in ascolta and blocks impostaStato.
     */
    @Volatile private var attivo = false
    private var worker: Thread? = null
    /**
     * Shared with onDestroy, which closes it from another thread.
     */
    @Volatile private var store: Store? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val nm = getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(
            NotificationChannel(CANALE_SERVIZIO, "Servizio", NotificationManager.IMPORTANCE_LOW))
        nm.createNotificationChannel(
            NotificationChannel(CANALE_ALLARME, "Allarmi", NotificationManager.IMPORTANCE_HIGH))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Called on every start command, which also satisfies the foreground requirement after
        // startForegroundService.
        startForeground(ID_SERVIZIO, NotificationCompat.Builder(this, CANALE_SERVIZIO)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("RTA-Alert")
            .setContentText("In ascolto ordini...")
            .setOngoing(true)
            .build())
        // Each instance has at most one worker. A repeated start while offline cuts the retry
        // pause short, and while online it only refreshes the notification.
        val w = worker
        if (w == null) {
            attivo = true
            worker = Thread(::ascolta, "RTA-IMAP").apply { start() }
        } else if (!connesso) {
            // Riconnetti: sveglia il worker dalla pausa tra un tentativo e l'altro.
            w.interrupt()
        }
        return START_STICKY
    }

    override fun onDestroy() {
        // This must come before attivo=false, because impostaStato ignores calls once the service
        // is inactive.
        impostaStato(false)
        attivo = false
        worker?.interrupt()
        val s = store
        // Closing the store is done off the main thread.
        Thread { try { s?.close() } catch (_: Exception) {} }.start()
        super.onDestroy()
    }

    /**
     * Settings are read again on each attempt, so saved changes apply at the next reconnect.
     */
    private fun ascolta() {
        while (attivo) {
            try {
                val server = PrefsManager.getImapServer(this)
                val session = Session.getInstance(
                    ImapProperties.build(server, PrefsManager.getImapPorta(this), TIMEOUT_MS))
                val s = session.getStore("imap")
                // The store is published before connect, so onDestroy can close even a connection
                // still in progress.
                store = s
                s.connect(server, PrefsManager.getImapUtente(this), PrefsManager.getImapPassword(this))
                val inbox = s.getFolder("INBOX")
                // READ_WRITE lets the loop set the SEEN flag.
                inbox.open(Folder.READ_WRITE)
                impostaStato(true)
                while (attivo) {
                    // Only unseen mail is searched. Non-matching messages are never flagged, so
                    // they are parsed again on every poll.
                    for (m in inbox.search(FlagTerm(Flags(Flags.Flag.SEEN), false))) {
                        val documento = creaDocumento(m) ?: continue
                        m.setFlag(Flags.Flag.SEEN, true)
                        accoda(documento)
                    }
                    pausa(INTERVALLO_MS)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Connessione IMAP: ${e.javaClass.name}: ${e.message}")
            }
            try { store?.close() } catch (_: Exception) {}
            impostaStato(false)
            if (attivo) pausa(RIPROVA_MS)
        }
    }

    /** Un interrupt (Riconnetti o onDestroy) termina la pausa prima. */
    private fun pausa(ms: Long) {
        // A caught interrupt just ends the sleep early, and the loop then checks attivo again.
        try { Thread.sleep(ms) } catch (_: InterruptedException) {}
    }

    /** Solo il servizio attivo cambia lo stato, così un worker che chiude non spegne quello nuovo. */
    private fun impostaStato(online: Boolean) {
        // The broadcast goes out only on a real change of state.
        if (!attivo || connesso == online) return
        connesso = online
        sendBroadcast(Intent("com.cysaria.alert.STATO_CONNESSIONE")
            .setPackage(packageName)
            .putExtra("online", online))
    }

    private fun accoda(documento: Documento) {
        // The choice is made under the lock; the notification, the activity start and the
        // broadcast happen outside it.
        val primo = synchronized(coda) {
            if (attuale == null) { attuale = documento; true } else { coda.addLast(documento); false }
        }
        if (primo) mostraAllarme(documento)
        avvisaCoda(this)
    }

    private fun mostraAllarme(documento: Documento) {
        val apri = Intent(this, AlarmActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("documento", documento)
        // Request code 0 with FLAG_UPDATE_CURRENT makes each alarm reuse one PendingIntent with
        // the newest extras.
        val pi = PendingIntent.getActivity(this, 0, apri,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val titolo = if (documento.tipo == TipoDocumento.ORDINE_CLIENTE)
            "Ordine Cliente ${documento.numero}" else "Trasferimento ${documento.numero}"
        val notifica = NotificationCompat.Builder(this, CANALE_ALLARME)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(titolo)
            .setContentText(documento.descrizione)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setContentIntent(pi)
            .setFullScreenIntent(pi, true)
            .build()
        // All alarms share ID_ALLARME, so a new alarm notification replaces the previous one.
        getSystemService(NotificationManager::class.java).notify(ID_ALLARME, notifica)
        startActivity(apri)
    }
}
