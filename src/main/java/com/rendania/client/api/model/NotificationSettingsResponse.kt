/*
 * Gives NotificationAPI.NotificationSettingsResponse a shorter name within the model package.
 */
package com.rendania.client.api.model

import com.rendania.client.api.NotificationAPI

typealias NotificationSettingsResponse = NotificationAPI.NotificationSettingsResponse
