package com.rendania.client.ui

/**
 * Wraps a View-specific exception so we know which View is the cause of the exception.
 */
class ViewExceptionWrapper(message: String, cause: Throwable?) :
    RuntimeException(message, cause)
