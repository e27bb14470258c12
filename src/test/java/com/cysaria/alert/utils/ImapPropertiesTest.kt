/*
 * Plain JUnit check of ImapProperties.build: host, port and both timeouts appear as strings under
 * mail.imap keys, and ssl.enable is true for port 993 and absent for 143.
 */
package com.cysaria.alert.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ImapPropertiesTest {

    @Test
    fun `port 993 is IMAP over SSL, any other port plain IMAP, with the timeouts given`() {
        val ssl = ImapProperties.build("imap.esempio.it", 993, 8000)
        assertEquals(listOf("imap.esempio.it", "993", "8000", "8000", "true"),
            listOf("host", "port", "connectiontimeout", "timeout", "ssl.enable").map { ssl.getProperty("mail.imap.$it") })
        assertNull(ImapProperties.build("imap.esempio.it", 143, 8000).getProperty("mail.imap.ssl.enable"))
    }
}
