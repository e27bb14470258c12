/*
 * Robolectric tests drive MainActivity from the launch intent and check the status label, offline
 * banner, reconnect button, queue badge and history list against a running IMAP service. Tests
 * that need a server start the mail server into gm, then launch the activity, then run the service
 * into servizio, so the screen is already listening when the service changes state. Status changes
 * arrive asynchronously, so those assertions poll with attendi instead of checking once. History
 * tests seed StoricoManager before launch, and their rows are already present right after setup.
 */
package com.cysaria.alert.ui

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cysaria.alert.ProvaConServer
import com.cysaria.alert.R
import com.cysaria.alert.Supporto
import com.cysaria.alert.Supporto.attendi
import com.cysaria.alert.Supporto.consegna
import com.cysaria.alert.Supporto.ctx
import com.cysaria.alert.model.Documento
import com.cysaria.alert.model.TipoDocumento
import com.cysaria.alert.service.IMAPService
import com.cysaria.alert.utils.StoricoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : ProvaConServer() {

    /** Starts the app as the launcher does, through the manifest's launcher activity. */
    private fun avvia(): MainActivity {
        // getLaunchIntentForPackage returns null when no launcher activity is declared, so the !!
        // fails the test there rather than later.
        val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
        // The class comes from the manifest's launcher entry, and the cast assumes that entry is
        // MainActivity.
        @Suppress("UNCHECKED_CAST")
        val classe = Class.forName(intent.component!!.className) as Class<MainActivity>
        return Robolectric.buildActivity(classe, intent).setup().get()
    }

    private fun MainActivity.testo(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.visibile(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Direct children of llStorico in display order; with an empty history this is the single
     * placeholder TextView.
     */
    private fun MainActivity.righe(): List<View> =
        findViewById<LinearLayout>(R.id.llStorico).let { ll -> (0 until ll.childCount).map { ll.getChildAt(it) } }

    @Test
    fun `launch shows the main screen offline, starts the service and asks for the exemptions`() {
        // With notifications disabled, launch is expected to request the notification permission.
        shadowOf(ctx.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val a = avvia()
        assertEquals("Offline", a.testo(R.id.tvStato))
        assertTrue(a.visibile(R.id.bannerOffline) && a.visibile(R.id.btnRiconnetti))
        // The returned intent is unused here; the reconnect test feeds the same call's result to
        // the service.
        Supporto.servizioAvviato()
        // Drains every activity started during launch until the queue returns null, because the
        // exemption and permission requests may come in any order.
        val avviate = generateSequence { shadowOf(a).nextStartedActivity }.toList()
        assertTrue(avviate.any { it.action == Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS })
        assertTrue(avviate.any {
            it.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)?.toList() ==
                listOf(Manifest.permission.POST_NOTIFICATIONS)
        })
        assertTrue(ShadowLog.getLogsForTag("RTA-VERSION").any { "versione 3.4 (build 27)" in it.msg })
    }

    @Test
    fun `status follows the service online and back offline`() {
        gm = Supporto.avviaGreenMail()
        val a = avvia()
        servizio = Supporto.eseguiServizio()
        // Online appears only once the service has logged in to the test server.
        attendi { a.testo(R.id.tvStato) == "Online" }
        assertEquals(ctx.getColor(R.color.verde), a.findViewById<TextView>(R.id.tvStato).currentTextColor)
        assertTrue(!a.visibile(R.id.bannerOffline) && !a.visibile(R.id.btnRiconnetti))
        // Stopping the server drops the connection, which must send the screen back to the offline
        // state.
        gm!!.stop()
        attendi { a.testo(R.id.tvStato) == "Offline" }
        assertTrue(a.visibile(R.id.bannerOffline) && a.visibile(R.id.btnRiconnetti))
    }

    @Test
    fun `reconnect starts the service again with the saved settings`() {
        // The server rejects the password the app logs in with, so the first attempt fails and the
        // screen stays Offline.
        gm = Supporto.avviaGreenMail(password = "sbagliata")
        val a = avvia()
        servizio = Supporto.eseguiServizio()
        // Any RTA-IMAP log line marks the failed attempt as finished before the state is asserted.
        attendi { ShadowLog.getLogsForTag("RTA-IMAP").isNotEmpty() }
        assertEquals("Offline", a.testo(R.id.tvStato))
        Supporto.salvaPassword("segreta")
        a.findViewById<View>(R.id.btnRiconnetti).performClick()
        // The click alone does not run the service under Robolectric, so the start intent is
        // delivered to the existing service controller as a second start.
        servizio!!.withIntent(Supporto.servizioAvviato()).startCommand(0, 2)
        attendi { a.testo(R.id.tvStato) == "Online" }
    }

    @Test
    fun `queue badge shows the documents behind the current one on both screens`() {
        gm = Supporto.avviaGreenMail()
        val a = avvia()
        servizio = Supporto.eseguiServizio()
        attendi { IMAPService.isConnesso() }
        // The first document becomes the current alarm with nothing behind it, so both badges stay
        // hidden.
        consegna(gm!!, "Ordine Cliente 1001", "Cliente: Rossi SpA\nBarcode: OC1001")
        val allarme = Supporto.apriAllarme(Supporto.attendiAllarme()).get()
        assertTrue(!a.visibile(R.id.tvBadgeCoda) && allarme.findViewById<View>(R.id.tvBadgeCoda).visibility == View.GONE)
        // The second document queues behind the first, so both screens should read +1.
        consegna(gm!!, "Trasferimento 77", "Magazzino: Milano")
        attendi {
            a.testo(R.id.tvBadgeCoda) == "+1 in coda" && a.visibile(R.id.tvBadgeCoda) &&
                allarme.findViewById<TextView>(R.id.tvBadgeCoda).text.toString() == "+1 in coda"
        }
        // Taking the current one in charge leaves nothing queued behind the next, hiding the main
        // badge.
        allarme.findViewById<View>(R.id.btnPrendiInCarico).performClick()
        attendi { !a.visibile(R.id.tvBadgeCoda) }
    }

    @Test
    fun `history lists up to ten documents taken in charge, newest first`() {
        // Eleven entries in total: orders numbered 100 to 109 are added first and the transfer
        // last.
        repeat(10) { StoricoManager.aggiungi(ctx, Documento("o$it", TipoDocumento.ORDINE_CLIENTE, "10$it", "Rossi", "")) }
        StoricoManager.aggiungi(ctx, Documento("t", TipoDocumento.TRASFERIMENTO, "77", "Milano", ""))
        val righe = avvia().righe()
        // Only ten rows show, so with newest first the transfer is row 0, order 109 is row 1, and
        // order 100 is dropped.
        assertEquals(10, righe.size)
        // createdFromResId gives the drawable resource the badge background was loaded from.
        fun TextView.sfondo() = shadowOf(background).createdFromResId
        val trasf = righe[0]
        assertEquals(listOf("Trasf. n. 77", "Milano", "Preso"),
            listOf(R.id.tvNumero, R.id.tvDescrizione, R.id.tvBadge).map { trasf.findViewById<TextView>(it).text.toString() })
        // Checks only the dd/MM/yyyy HH:mm shape, not the actual time.
        assertTrue(trasf.findViewById<TextView>(R.id.tvDataOra).text.matches(Regex("""\d\d/\d\d/\d{4} \d\d:\d\d""")))
        assertEquals(R.drawable.badge_blu, trasf.findViewById<TextView>(R.id.tvBadge).sfondo())
        assertEquals("Ordine n. 109", righe[1].findViewById<TextView>(R.id.tvNumero).text.toString())
        assertEquals(R.drawable.badge_verde, righe[1].findViewById<TextView>(R.id.tvBadge).sfondo())
    }

    @Test
    fun `clearing the history shows the empty text`() {
        StoricoManager.aggiungi(ctx, Documento("o", TipoDocumento.ORDINE_CLIENTE, "1", "Rossi", ""))
        val a = avvia()
        // One click must both replace the rows with the empty text and clear the stored history.
        a.findViewById<View>(R.id.btnSvuotaStorico).performClick()
        assertEquals(listOf("Nessun ordine ricevuto"), a.righe().map { (it as TextView).text.toString() })
        assertTrue(StoricoManager.leggi(ctx).isEmpty())
    }
}
