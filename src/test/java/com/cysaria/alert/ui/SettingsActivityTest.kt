/*
 * Robolectric tests for SettingsActivity cover loading saved IMAP and siren values into the form,
 * checking a connection from the typed fields, saving and restarting the service, and previewing
 * sounds. apri builds the screen directly from an intent, while the first test reaches it through
 * MainActivity's settings button. Saved values go through PrefsManager and are read back after the
 * clicks. Previews are judged by SirenaPlayer.traccia and the shadow media players.
 */
package com.cysaria.alert.ui

import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.cysaria.alert.ProvaConServer
import com.cysaria.alert.R
import com.cysaria.alert.Supporto
import com.cysaria.alert.Supporto.attendi
import com.cysaria.alert.Supporto.ctx
import com.cysaria.alert.Supporto.sirenaSuona
import com.cysaria.alert.service.IMAPService
import com.cysaria.alert.utils.PrefsManager
import com.cysaria.alert.utils.SirenaPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest : ProvaConServer() {

    private fun apri(): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java, Intent(ctx, SettingsActivity::class.java)).setup().get()

    private fun SettingsActivity.testo(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Fills server, port, user and password in that order, with the port passed as text.
     */
    private fun SettingsActivity.compila(server: String, porta: String, utente: String, password: String) {
        listOf(R.id.etServer to server, R.id.etPorta to porta, R.id.etUtente to utente, R.id.etPassword to password)
            .forEach { (id, valore) -> findViewById<EditText>(id).setText(valore) }
    }

    @Test
    fun `the settings button opens the screen with the saved values, back closes it`() {
        PrefsManager.salvaImap(ctx, "imap.esempio.it", 993, "ordini", "segreta")
        // Sound 3 should check rbSuono3, and volume 40 should set both the bar and the 40% label.
        PrefsManager.salvaSirena(ctx, 3, 40)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btnSettings).performClick()
        // first throws if the click started no SettingsActivity, failing the test.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == SettingsActivity::class.java.name }
        val s = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        assertEquals(listOf("imap.esempio.it", "993", "ordini", "segreta", "40%", "RTA-Alert 3.4 (build 27)"),
            listOf(R.id.etServer, R.id.etPorta, R.id.etUtente, R.id.etPassword, R.id.tvVolume, R.id.tvVersione)
                .map { s.testo(it) })
        assertEquals(40, s.findViewById<SeekBar>(R.id.sbVolume).progress)
        assertEquals(R.id.rbSuono3, s.findViewById<RadioGroup>(R.id.rgSuono).checkedRadioButtonId)
        // Selecting the saved sound while the form loads must not start a preview.
        assertNull(SirenaPlayer.traccia)
        s.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(s.isFinishing)
    }

    @Test
    fun `verify connects with the fields and tells success, failure and empty fields apart`() {
        gm = Supporto.avviaGreenMail()
        val s = apri()
        val verifica = s.findViewById<Button>(R.id.btnVerifica)
        verifica.performClick()
        // The button text changes only after the background connection attempt ends.
        attendi { verifica.text == "✓ Connesso!" }
        assertEquals("Connessione riuscita", ShadowToast.getTextOfLatestToast())

        s.findViewById<EditText>(R.id.etPassword).setText("sbagliata")
        verifica.performClick()
        attendi { verifica.text == "✗ Errore connessione" }

        // With a field empty, no attempt is made: only the toast appears and the button keeps the
        // previous failure text.
        s.findViewById<EditText>(R.id.etServer).setText("")
        verifica.performClick()
        assertEquals("Compilare tutti i campi", ShadowToast.getTextOfLatestToast())
        assertEquals("✗ Errore connessione", verifica.text)
    }

    @Test
    fun `save stores the values, restarts the service with them and closes, an empty field stores nothing`() {
        val vuota = apri()
        // The user field is empty, so saving must store nothing and keep the screen open.
        vuota.compila("127.0.0.1", "143", "", "segreta")
        vuota.findViewById<View>(R.id.btnSalva).performClick()
        assertEquals("Compilare tutti i campi", ShadowToast.getTextOfLatestToast())
        assertEquals("" to false, PrefsManager.getImapServer(ctx) to vuota.isFinishing)

        gm = Supporto.avviaGreenMail()
        // Read before the next call overwrites it with 143, so the form can type back the port
        // saved for the test server.
        val porta = PrefsManager.getImapPorta(ctx)
        PrefsManager.salvaImap(ctx, "", 143, "", "")
        val s = apri()
        s.compila("127.0.0.1", porta.toString(), "ordini", "segreta")
        s.findViewById<RadioGroup>(R.id.rgSuono).check(R.id.rbSuono2)
        s.findViewById<SeekBar>(R.id.sbVolume).progress = 30
        s.findViewById<View>(R.id.btnSalva).performClick()
        assertEquals(listOf("127.0.0.1", porta, "ordini", "segreta", 2, 30), listOf(
            PrefsManager.getImapServer(ctx), PrefsManager.getImapPorta(ctx), PrefsManager.getImapUtente(ctx),
            PrefsManager.getImapPassword(ctx), PrefsManager.getSuono(ctx), PrefsManager.getVolume(ctx)))
        // Saving stops IMAPService; the test then runs the service itself and waits for it to
        // connect with the saved values.
        assertEquals(IMAPService::class.java.name, shadowOf(ctx).nextStoppedService.component!!.className)
        assertTrue(s.isFinishing)
        servizio = Supporto.eseguiServizio()
        attendi { IMAPService.isConnesso() }
    }

    @Test
    fun `sound choices preview the alarm ringtone or a siren that stops by itself, and the volume label follows the bar`() {
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        // Registers the default alarm ringtone with a 3000 ms duration so the shadow player can
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, uri), ShadowMediaPlayer.MediaInfo(3000, 0))
        var suoneria: MediaPlayer? = null
        // Captures each MediaPlayer the code creates, so the ringtone player can be checked later.
        ShadowMediaPlayer.setCreateListener { player, _ -> suoneria = player }
        // Sound 3 is saved, so checking sound 2 below is a real change that triggers a preview.
        PrefsManager.salvaSirena(ctx, 3, 80)
        val s = apri()
        val suono = s.findViewById<RadioGroup>(R.id.rgSuono)

        suono.check(R.id.rbSuono2)
        assertTrue(sirenaSuona())
        // After 2500 ms of main-looper time the siren preview must have stopped by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertNull(SirenaPlayer.traccia)

        suono.check(R.id.rbSuono3)
        assertTrue(sirenaSuona())
        // Switching to the ringtone choice must stop the running siren before the ringtone plays.
        suono.check(R.id.rbSuono1)
        assertNull(SirenaPlayer.traccia)
        assertTrue(suoneria!!.isPlaying)

        s.findViewById<SeekBar>(R.id.sbVolume).progress = 65
        assertEquals("65%", s.testo(R.id.tvVolume))
    }
}
