package com.cysaria.alert

import android.app.Application
import android.app.KeyguardManager
import android.content.Intent
import android.media.AudioTrack
import android.os.Looper
import com.cysaria.alert.service.IMAPService
import com.cysaria.alert.ui.AlarmActivity
import com.cysaria.alert.utils.PrefsManager
import com.cysaria.alert.utils.SirenaPlayer
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetupTest
import jakarta.mail.Session
import jakarta.mail.internet.MimeMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/** What the tests share: the app's context, a GreenMail IMAP server on loopback and waiting. */
object Supporto {

    val ctx: Application get() = RuntimeEnvironment.getApplication()

    /** A GreenMail IMAP server on a free loopback port, with the account saved in the app. */
    fun avviaGreenMail(password: String = "segreta"): GreenMail {
        val gm = GreenMail(ServerSetupTest.IMAP.dynamicPort())
        gm.start()
        gm.setUser("ordini@localhost", "ordini", "segreta")
        PrefsManager.salvaImap(ctx, "127.0.0.1", gm.imap.port, "ordini", password)
        return gm
    }

    fun salvaPassword(password: String) {
        PrefsManager.salvaImap(ctx, "127.0.0.1", PrefsManager.getImapPorta(ctx), "ordini", password)
    }

    fun consegna(gm: GreenMail, oggetto: String, testo: String) {
        val msg = MimeMessage(null as Session?)
        msg.subject = oggetto
        msg.setText(testo)
        gm.managers.userManager.getUser("ordini").deliver(msg)
    }

    /** The intent of the last service that the app started, checked to be IMAPService. */
    fun servizioAvviato(): Intent {
        val intent: Intent = shadowOf(ctx).nextStartedService
        assertEquals(IMAPService::class.java.name, intent.component!!.className)
        return intent
    }

    /** Runs the service from the intent that the app started it with, as Android would. */
    fun eseguiServizio(): ServiceController<IMAPService> =
        Robolectric.buildService(IMAPService::class.java, servizioAvviato()).create().startCommand(0, 1)

    /**
     * Opens the alarm screen over a locked screen, as it is meant to show: Robolectric's
     * KeyguardManager calls the dismiss callback, which the app leaves null, when nothing is locked.
     */
    fun apriAllarme(intent: Intent): ActivityController<AlarmActivity> {
        shadowOf(ctx.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        return Robolectric.buildActivity(AlarmActivity::class.java, intent).setup()
    }

    /** Idles the main looper until the condition holds, for 15 s at most. */
    fun attendi(condizione: () -> Boolean) {
        val fine = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < fine) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condizione()) return
            Thread.sleep(50)
        }
        throw AssertionError("condition not met in 15 s")
    }

    /** Waits for the service to start AlarmActivity, and gives its intent. */
    fun attendiAllarme(): Intent {
        var allarme: Intent? = null
        attendi {
            generateSequence { shadowOf(ctx).nextStartedActivity }
                .firstOrNull { it.component?.className == AlarmActivity::class.java.name }
                ?.also { allarme = it } != null
        }
        return allarme!!
    }

    fun sirenaSuona() = SirenaPlayer.traccia?.playState == AudioTrack.PLAYSTATE_PLAYING

    /** Takes every document in charge, so that the service's queue starts empty. */
    fun svuotaCoda() {
        while (IMAPService.documentoAttuale() != null) IMAPService.prendiInCarico(ctx)
    }
}

/** Base of the tests that run the service and GreenMail: both are closed after each test. */
abstract class ProvaConServer {

    protected var gm: GreenMail? = null
    protected var servizio: ServiceController<IMAPService>? = null

    /** Starts GreenMail and the service as the app starts it, with startForegroundService. */
    protected fun avviaServizio(password: String = "segreta") {
        gm = Supporto.avviaGreenMail(password)
        Supporto.ctx.startForegroundService(Intent(Supporto.ctx, IMAPService::class.java))
        servizio = Supporto.eseguiServizio()
    }

    @After
    fun chiudi() {
        servizio?.destroy()
        gm?.stop()
        Supporto.svuotaCoda()
        SirenaPlayer.ferma()
    }
}
