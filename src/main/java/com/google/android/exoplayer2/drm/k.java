package com.google.android.exoplayer2.drm;

import java.util.UUID;

/**
 * Both methods return a byte array or throw MediaDrmCallbackException.
 */
public interface k {

  byte[] a(UUID uuid, h.a request)
      throws MediaDrmCallbackException;

  byte[] b(UUID uuid, h.d request)
      throws MediaDrmCallbackException;
}
