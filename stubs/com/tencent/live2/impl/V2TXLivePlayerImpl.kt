// Stand-in for LiteAV's player implementation; V2TXLivePlayer does the work.
package com.tencent.live2.impl

import android.content.Context

import com.tencent.live2.V2TXLivePlayer

open class V2TXLivePlayerImpl(context: Context) : V2TXLivePlayer()
