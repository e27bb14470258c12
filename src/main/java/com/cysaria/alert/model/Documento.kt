package com.cysaria.alert.model

import java.io.Serializable

/**
 * Rappresenta un documento (Ordine Cliente o Trasferimento).
 */
data class Documento(
    val id: String,
    val tipo: TipoDocumento,
    val numero: String,
    val descrizione: String,
    val barcodeStringa: String,
    val timestampRicezione: Long = System.currentTimeMillis()
) : Serializable
