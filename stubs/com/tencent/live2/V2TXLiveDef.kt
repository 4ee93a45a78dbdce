// Stand-in for LiteAV's V2TXLiveDef: the modes and push states this project uses.
package com.tencent.live2

class V2TXLiveDef {
	enum class V2TXLiveMode {
		TXLiveMode_RTMP
	}

	enum class V2TXLivePushStatus {
		V2TXLivePushStatusDisconnected,
		V2TXLivePushStatusConnecting,
		V2TXLivePushStatusConnectSuccess
	}
}
