package com.symetec.openminilaunch.model

/** Who a call or message goes to; [userEntered] is true when the address was typed rather than picked from contacts. */
data class CommunicationRecipient(val address: String, val userEntered: Boolean)

/** True for a dialable number: an optional leading +, then at least three digits, with spaces, dots, dashes or brackets between them. */
fun looksLikePhoneRecipient(address: String): Boolean =
    address.trim().replace(Regex("[\\s().-]"), "").matches(Regex("\\+?\\d{3,}"))
