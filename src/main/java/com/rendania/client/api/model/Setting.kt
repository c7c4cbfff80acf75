/*
 * Holds a single flag that says whether a setting is disabled.
 */
package com.rendania.client.api.model

data class Setting(val disabled: Boolean)
