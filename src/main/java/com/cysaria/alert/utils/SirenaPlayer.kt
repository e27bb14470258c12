package com.cysaria.alert.utils

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import kotlin.math.PI
import kotlin.math.sin

/**
 * Sirene generate, in PCM a 16 bit, sul flusso di allarme: 2 è un ululato che sale e scende,
 * 3 una bitonale. Suonano in ciclo fino a ferma().
 */
object SirenaPlayer {

    private const val FREQUENZA_CAMPIONI = 22050

    /** La sirena che suona ora, null quando nessuna suona. */
    internal var traccia: AudioTrack? = null
        private set

    fun avvia(suono: Int, volume: Float) {
        ferma()
        val pcm = genera(suono, volume)
        val track = AudioTrack.Builder()
            .setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build())
            .setAudioFormat(AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(FREQUENZA_CAMPIONI)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                .build())
            .setTransferMode(AudioTrack.MODE_STATIC)
            .setBufferSizeInBytes(pcm.size)
            .build()
        track.write(pcm, 0, pcm.size)
        track.setLoopPoints(0, pcm.size / 2, -1)
        track.play()
        traccia = track
    }

    fun ferma() {
        val track = traccia ?: return
        traccia = null
        try { track.stop() } catch (_: Exception) {}
        track.release()
    }

    /**
     * Un ciclo di 2 secondi: per il suono 2 la frequenza sale da 600 a 1400 Hz e torna giù, per
     * ogni altro alterna 960 e 770 Hz ogni mezzo secondo. La fase si accumula, così il cambio di
     * frequenza non ha scatti. Ogni campione sono 2 byte little-endian.
     */
    private fun genera(suono: Int, volume: Float): ByteArray {
        val n = FREQUENZA_CAMPIONI * 2
        val pcm = ByteArray(n * 2)
        var fase = 0.0
        for (i in 0 until n) {
            val t = i.toDouble() / n
            val freq = if (suono == 2) {
                600.0 + 800.0 * (if (t < 0.5) t * 2 else (1 - t) * 2)
            } else {
                if ((i * 4 / n) % 2 == 0) 960.0 else 770.0
            }
            fase += 2 * PI * freq / FREQUENZA_CAMPIONI
            val campione = (sin(fase) * Short.MAX_VALUE * volume).toInt()
            pcm[2 * i] = campione.toByte()
            pcm[2 * i + 1] = (campione shr 8).toByte()
        }
        return pcm
    }
}
