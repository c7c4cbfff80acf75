package com.rendania.client.model.results

import java.util.UUID

/**
 * The result of a phone number request: the texter ID and whether verification is required.
 */
data class PhoneNumberResult(
    val standardAccountTexterID: UUID,
    val isVerificationRequired: Boolean
)
