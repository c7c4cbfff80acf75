/*
 * Builds a NotificationSettingsViewModel by handing the notification API, analytics, shared
 * preferences and coroutine dispatcher to its constructor in that order. Each call returns a new
 * instance.
 */
package com.rendania.client.ui.permissions;

import android.content.SharedPreferences;

import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.api.NotificationAPI;

import kotlinx.coroutines.CoroutineDispatcher;

public final class NotificationSettingsViewModelFactory {
    public static NotificationSettingsViewModel create(NotificationAPI notificationAPI, ClientAnalytics clientAnalytics, SharedPreferences sharedPreferences, CoroutineDispatcher coroutineDispatcher) {
        return new NotificationSettingsViewModel(notificationAPI, clientAnalytics, sharedPreferences, coroutineDispatcher);
    }
}
