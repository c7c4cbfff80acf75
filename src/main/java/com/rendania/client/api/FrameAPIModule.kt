package com.rendania.client.api

import unnamed.ju6

class FrameAPIModule {
  /**
   * New FrameAPI methods need no change here; the whole interface is passed by class literal.
   */
  fun provideFrameAPI(retrofit: ju6): FrameAPI = retrofit.b(FrameAPI::class.java)
}
