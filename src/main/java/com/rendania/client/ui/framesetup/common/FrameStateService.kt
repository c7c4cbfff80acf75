package com.rendania.client.ui.framesetup.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.rendania.client.R
import com.rendania.client.SqsMessageService
import com.rendania.client.service.bluetooth.model.FrameOnlineState
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class FrameStateService @Inject constructor(
  @param:ApplicationContext private val appContext: Context,
  private val ioDispatcher: CoroutineDispatcher
) {

  private val tag = "FrameStateService"

  private val onlineState = MutableStateFlow<FrameOnlineState>(FrameOnlineState.Unknown)

  /**
   * The broadcast branch never emits; it only keeps the receiver registered for 45 seconds. The
   * state branch never completes, so collectors must cancel. onlineState is shared across calls
   * and frames, and is reset to Unknown when collection starts.
   */
  fun frameOnlineState(frameId: UUID): Flow<FrameOnlineState> {
    val receiver =
      object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
          // Any matching broadcast counts as online; the intent's contents are not read.
          onlineState.value = FrameOnlineState.Connected
        }
      }
    // Listens for the frame's online broadcast for 45 seconds, then unregisters
    val broadcastFlow =
      flow<FrameOnlineState> { delay(45.seconds) }
        .onStart {
          SqsMessageService.startForFrame(appContext, frameId.toString(), true)

          val intentFilter =
            IntentFilter(appContext.getString(R.string.intent_polling_online))
          LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, intentFilter)
        }
        .onCompletion {
          LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver)
          SqsMessageService.stopSqsService(appContext)
        }
    return merge(broadcastFlow, onlineState).onStart {
      onlineState.value = FrameOnlineState.Unknown
    }
  }
}
