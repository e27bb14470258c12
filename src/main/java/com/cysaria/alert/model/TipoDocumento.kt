package com.cysaria.alert.model

/**
 * Enum per distinguere i tipi di documento.
 */
enum class TipoDocumento {
    /**
     * Serialized Documento objects store this constant by name, so renaming breaks reading them
     * back.
     */
    ORDINE_CLIENTE,
    TRASFERIMENTO
}
