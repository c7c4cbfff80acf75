/*
 * Two methods, each mapping a UUID and a DRM request to bytes or a MediaDrmCallbackException.
 */
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public interface k {

  byte[] a(UUID uuid, ExoMediaDrm.ProvisionRequest request)
      throws MediaDrmCallbackException;

  byte[] b(UUID uuid, ExoMediaDrm.KeyRequest request)
      throws MediaDrmCallbackException;
}
