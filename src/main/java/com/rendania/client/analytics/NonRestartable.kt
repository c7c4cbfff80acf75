package com.rendania.client.analytics

/**
 * Marks a function that opens a new tracking span each time it is called.
 */
@Target(AnnotationTarget.FUNCTION)
annotation class NonRestartable
