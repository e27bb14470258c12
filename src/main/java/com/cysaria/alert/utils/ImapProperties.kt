package com.cysaria.alert.utils

import java.util.Properties

/**
 * Proprietà della Session javax.mail per lo store "imap": la porta 993 è IMAP su SSL, ogni altra
 * porta IMAP in chiaro.
 */
object ImapProperties {

    fun build(server: String, porta: Int, timeoutMs: Int): Properties = Properties().apply {
        put("mail.imap.host", server)
        put("mail.imap.port", porta.toString())
        put("mail.imap.connectiontimeout", timeoutMs.toString())
        put("mail.imap.timeout", timeoutMs.toString())
        if (porta == 993) put("mail.imap.ssl.enable", "true")
    }
}
