// Stand-in for LiteAV's pusher implementation; V2TXLivePusher does the work.
package com.tencent.live2.impl

import android.content.Context

import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher

open class V2TXLivePusherImpl(context: Context, mode: V2TXLiveDef.V2TXLiveMode) : V2TXLivePusher()
