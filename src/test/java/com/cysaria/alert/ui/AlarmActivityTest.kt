/*
 * Drives AlarmActivity under Robolectric, opened over a locked keyguard through
 * Supporto.apriAllarme. It checks what each document type shows, that the siren plays and stops,
 * and the full cycle with the running service and GreenMail. In that cycle, taking in charge
 * records the document, shows the confirmation and then the queued document, or closes the screen.
 */
package com.cysaria.alert.ui

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cysaria.alert.ProvaConServer
import com.cysaria.alert.R
import com.cysaria.alert.Supporto
import com.cysaria.alert.Supporto.attendi
import com.cysaria.alert.Supporto.consegna
import com.cysaria.alert.Supporto.ctx
import com.cysaria.alert.Supporto.sirenaSuona
import com.cysaria.alert.model.Documento
import com.cysaria.alert.model.TipoDocumento
import com.cysaria.alert.service.IMAPService
import com.cysaria.alert.utils.PrefsManager
import com.cysaria.alert.utils.SirenaPlayer
import com.cysaria.alert.utils.StoricoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlarmActivityTest : ProvaConServer() {

    /**
     * Builds the same intent the service sends, with only the document extra.
     */
    private fun apri(doc: Documento): AlarmActivity =
        Supporto.apriAllarme(Intent(ctx, AlarmActivity::class.java).putExtra("documento", doc)).get()

    private fun AlarmActivity.testi(vararg id: Int) = id.map { findViewById<TextView>(it).text.toString() }
    /**
     * Fails with a cast error unless the background is a plain ColorDrawable.
     */
    private fun AlarmActivity.sfondo(id: Int) = (findViewById<View>(id).background as ColorDrawable).color

    @Test
    fun `an order shows the red screen, its barcode and the siren at the chosen sound and volume`() {
        // Sound 2 is the rising and falling siren, and volume 50 of 100 is half.
        PrefsManager.salvaSirena(ctx, 2, 50)
        val a = apri(Documento("m1", TipoDocumento.ORDINE_CLIENTE, "1001", "Rossi SpA", "OC1001"))
        assertEquals(ctx.getColor(R.color.rosso_scuro), a.sfondo(R.id.rootLayout))
        assertEquals(listOf("ORDINE CLIENTE", "1001", "Cliente", "Rossi SpA", "OC1001", "Sirena attiva"),
            a.testi(R.id.tvTipoBadge, R.id.tvNumero, R.id.tvLabelDescrizione, R.id.tvDescrizione,
                R.id.tvBarcodeStringa, R.id.tvSirenaStato))
        // The receipt time is shown with seconds.
        assertTrue(a.testi(R.id.tvRicevuto).single().matches(Regex("""Ricevuto alle \d\d:\d\d:\d\d""")))
        val barcode = (a.findViewById<ImageView>(R.id.ivBarcode).drawable as BitmapDrawable).bitmap
        // 800 by 160 is the size the activity requests. Row 80 crosses the middle of the bars, and
        // BarcodeHelper writes only black or white pixels.
        assertEquals(800 to 160, barcode.width to barcode.height)
        assertEquals(setOf(Color.BLACK, Color.WHITE), (0 until 800).map { barcode.getPixel(it, 80) }.toSet())
        assertTrue(sirenaSuona())
        val am = ctx.getSystemService(AudioManager::class.java)
        // Volume 50 sets the alarm stream to half its maximum, rounded down by integer division.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 2, am.getStreamVolume(AudioManager.STREAM_ALARM))
    }

    @Test
    fun `a transfer without a barcode shows the blue screen and no image`() {
        PrefsManager.salvaSirena(ctx, 3, 80)
        // An empty barcode string must leave the image view with no drawable.
        val a = apri(Documento("m2", TipoDocumento.TRASFERIMENTO, "77", "Milano", ""))
        assertEquals(ctx.getColor(R.color.blu_scuro), a.sfondo(R.id.rootLayout))
        assertEquals(listOf("TRASFERIMENTO", "Magazzino destinatario"), a.testi(R.id.tvTipoBadge, R.id.tvLabelDescrizione))
        assertNull(a.findViewById<ImageView>(R.id.ivBarcode).drawable)
        assertTrue(sirenaSuona())
    }

    @Test
    fun `stopping the siren silences it and disables the button`() {
        PrefsManager.salvaSirena(ctx, 3, 80)
        val a = apri(Documento("m1", TipoDocumento.ORDINE_CLIENTE, "1001", "Rossi SpA", "OC1001"))
        a.findViewById<View>(R.id.btnFermaSirena).performClick()
        // A null traccia means SirenaPlayer.ferma released the track.
        assertNull(SirenaPlayer.traccia)
        assertEquals(listOf("Sirena fermata"), a.testi(R.id.tvSirenaStato))
        assertFalse(a.findViewById<View>(R.id.btnFermaSirena).isEnabled)
    }

    @Test
    fun `taking in charge records the document, then shows the next one or closes`() {
        PrefsManager.salvaSirena(ctx, 2, 80)
        avviaServizio()
        attendi { IMAPService.isConnesso() }
        consegna(gm!!, "Ordine Cliente 1001", "Cliente: Rossi SpA\nBarcode: OC1001")
        // The intent the service started is the one opened, as on a device.
        val a = Supporto.apriAllarme(Supporto.attendiAllarme()).get()
        consegna(gm!!, "Trasferimento 77", "Magazzino: Milano\nBarcode: TR77")
        // Waits until the transfer is queued behind the current order.
        attendi { IMAPService.dimensioneCoda() == 1 }
        val nm = shadowOf(ctx.getSystemService(NotificationManager::class.java))

        // The first take in charge switches to the confirmation screen, cancels notification 2,
        // records 1001 and stops the siren.
        a.findViewById<View>(R.id.btnPrendiInCarico).performClick()
        assertEquals(listOf("Ordine n. 1001", "Rossi SpA"), a.testi(R.id.tvNumeroConferma, R.id.tvDescrizioneConferma))
        assertEquals(ctx.getColor(R.color.verde_scuro), a.sfondo(R.id.rootSuccess))
        assertNull(nm.getNotification(2))
        assertEquals(listOf("1001"), StoricoManager.leggi(ctx).map { it.numero })
        assertFalse(sirenaSuona())

        // After 2 s of main-looper time, the screen shows the promoted transfer and the siren
        // plays again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("77", "Milano"), a.testi(R.id.tvNumero, R.id.tvDescrizione))
        assertTrue(sirenaSuona())
        // With the queue now empty, the second take in charge ends with the activity finishing.
        a.findViewById<View>(R.id.btnPrendiInCarico).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(a.isFinishing)
        // The history lists the newest entry first.
        assertEquals(listOf("77", "1001"), StoricoManager.leggi(ctx).map { it.numero })
    }
}
