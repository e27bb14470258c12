/*
 * Runs IMAPService against a local GreenMail server through ProvaConServer. It checks that unseen
 * order mail raises the alarm, that later documents queue and that other mail stays unseen. It
 * also checks that a bad login or a stopped server leaves the service offline, and that
 * creaDocumento parses subjects and bodies directly.
 */
package com.cysaria.alert.service

import android.app.NotificationManager
import android.content.Intent
import com.cysaria.alert.ProvaConServer
import com.cysaria.alert.Supporto
import com.cysaria.alert.Supporto.attendi
import com.cysaria.alert.Supporto.consegna
import com.cysaria.alert.Supporto.ctx
import com.cysaria.alert.model.Documento
import com.cysaria.alert.model.TipoDocumento
import jakarta.mail.Flags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart

@RunWith(RobolectricTestRunner::class)
class IMAPServiceTest : ProvaConServer() {

    @Test
    fun `an order raises the alarm, a transfer waits in the queue, other mail is left alone`() {
        avviaServizio()
        // Polling happens on the worker thread, so every check waits with attendi instead of
        // asserting at once.
        attendi { IMAPService.isConnesso() }
        val app = shadowOf(ctx)
        assertTrue(app.broadcastIntents.any {
            it.action == "com.cysaria.alert.STATO_CONNESSIONE" && it.getBooleanExtra("online", false)
        })
        // The body has a Cliente line, but only the subject decides; this message must stay
        // unseen.
        consegna(gm!!, "Newsletter", "Cliente: nessuno")
        consegna(gm!!, "Ordine Cliente 1001", "Cliente: Rossi SpA\nBarcode: OC1001\n")

        // attendiAllarme returns the AlarmActivity intent started by mostraAllarme, which carries
        // the document as a serializable extra.
        val doc = Supporto.attendiAllarme().getSerializableExtra("documento") as Documento
        assertEquals(TipoDocumento.ORDINE_CLIENTE to "1001", doc.tipo to doc.numero)
        assertEquals("Rossi SpA" to "OC1001", doc.descrizione to doc.barcodeStringa)
        assertEquals(doc, IMAPService.documentoAttuale())
        // Id 2 is ID_ALLARME; the full-screen intent is what shows the alarm over a locked screen.
        val notifica = shadowOf(ctx.getSystemService(NotificationManager::class.java)).getNotification(2)
        assertNotNull(notifica.fullScreenIntent)

        consegna(gm!!, "Trasferimento 77", "Magazzino: Milano\nBarcode: TR77")
        // With an order already current, the transfer only joins the queue.
        attendi { IMAPService.dimensioneCoda() == 1 }
        assertEquals(doc, IMAPService.documentoAttuale())
        // attendiAllarme consumed the order's activity start, so null here means the transfer
        // started no activity.
        assertNull(app.nextStartedActivity)
        assertTrue(app.broadcastIntents.any { it.action == "com.cysaria.alert.AGGIORNA_CODA" })

        val inbox = gm!!.managers.imapHostManager.getInbox(gm!!.managers.userManager.getUser("ordini"))
        // Each subject is mapped to its SEEN flag: only messages that became documents were
        // flagged.
        val visti = inbox.messages.associate { it.mimeMessage.subject to it.flags.contains(Flags.Flag.SEEN) }
        assertEquals(mapOf("Newsletter" to false, "Ordine Cliente 1001" to true, "Trasferimento 77" to true), visti)
    }

    @Test
    fun `a failed login or a dropped connection leaves the service offline`() {
        avviaServizio(password = "sbagliata")
        // The worker logs under this tag only in its catch block, so any log means the login
        // failed.
        attendi { ShadowLog.getLogsForTag("RTA-IMAP").isNotEmpty() }
        assertFalse(IMAPService.isConnesso())
        // The old instance is destroyed first, so its worker stops before the next one starts.
        servizio!!.destroy()

        Supporto.salvaPassword("segreta")
        ctx.startForegroundService(Intent(ctx, IMAPService::class.java))
        servizio = Supporto.eseguiServizio()
        attendi { IMAPService.isConnesso() }
        // Stopping the server makes the next poll throw. The worker then broadcasts online=false,
        // which must be the last status sent.
        gm!!.stop()
        attendi { !IMAPService.isConnesso() }
        val ultimo = shadowOf(ctx).broadcastIntents
            .last { it.action == "com.cysaria.alert.STATO_CONNESSIONE" }
        assertFalse(ultimo.getBooleanExtra("online", true))
    }

    @Test
    fun `only order and transfer subjects become documents, with the values of their lines`() {
        // Building a message in memory needs no session; the Message-ID is set by hand so the id
        // can be checked.
        fun messaggio(oggetto: String, testo: String) = MimeMessage(null as javax.mail.Session?).apply {
            subject = oggetto
            setText(testo)
            setHeader("Message-ID", "<m1@test>")
        }
        // Checks case, spacing, and that Magazzino is ignored for orders while the indented
        // lower-case cliente line still matches.
        val ordine = IMAPService.creaDocumento(
            messaggio("ORDINE CLIENTE  1001 ", "Magazzino: X\n  cliente: Rossi SpA \nBarcode: OC1001"))!!
        assertEquals(listOf("<m1@test>", "1001", "Rossi SpA", "OC1001"),
            listOf(ordine.id, ordine.numero, ordine.descrizione, ordine.barcodeStringa))
        assertEquals(TipoDocumento.ORDINE_CLIENTE, ordine.tipo)

        // With no Barcode line, the barcode comes back as "".
        val trasf = IMAPService.creaDocumento(messaggio("trasferimento 77", "Cliente: Y\nMagazzino: Milano"))!!
        assertEquals(listOf(TipoDocumento.TRASFERIMENTO, "77", "Milano", ""),
            listOf(trasf.tipo, trasf.numero, trasf.descrizione, trasf.barcodeStringa))

        // saveChanges writes the multipart content type, so testo takes the multipart branch. The
        // HTML part adds nothing.
        val multipart = MimeMessage(null as javax.mail.Session?).apply {
            subject = "Ordine Cliente 5"
            setContent(MimeMultipart("alternative",
                MimeBodyPart().apply { setText("Cliente: Bianchi\nBarcode: OC5") },
                MimeBodyPart().apply { setContent("<p>Cliente: html</p>", "text/html") }))
            saveChanges()
        }
        assertEquals("Bianchi" to "OC5", IMAPService.creaDocumento(multipart)!!.let { it.descrizione to it.barcodeStringa })

        // A reply prefix stops the subject from matching, so no document is made.
        assertNull(IMAPService.creaDocumento(messaggio("Re: Ordine Cliente 1001", "Cliente: Rossi")))
    }
}
