/*
 * Supplies a current access token, or null when none is available.
 */
package com.rendania.client.model;

import org.jetbrains.annotations.Nullable;

public interface GoogleAccessTokenProvider {
    @Nullable
    String getAccessToken();
}
