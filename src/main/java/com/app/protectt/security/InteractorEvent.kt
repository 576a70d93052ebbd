package com.app.protectt.security

/**
 * One check's result, as SecureInteractor's EventListener receives it: the check's AppConstants
 * code and title, its response (SUCCESS_RESPONSE "DETECTED" when the flaw was found, else
 * FAILURE_RESPONSE) and the matching description.
 */
data class InteractorEvent(val code: Int, val response: String, val title: String, val description: String)
