package com.google.android.exoplayer2.mediacodec;

import java.util.List;

public interface d {

  /**
   * The default implementation, backed by {@link MediaCodecUtil}.
   */
  d a = MediaCodecUtil::getDecoderInfos;

  /**
   * Returns a list of MediaCodecInfo for the given MIME type, secure flag and tunneling flag.
   */
  List<MediaCodecInfo> a(String mimeType, boolean secure, boolean tunneling)
      throws MediaCodecUtil.DecoderQueryException;
}
