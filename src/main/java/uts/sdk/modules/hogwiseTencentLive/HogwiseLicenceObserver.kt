/*
 * Records the live SDK's licence load result as READY or FAILED, along with the failure code and
 * message, then passes the outcome to flushLicenseCallbacks.
 */
package uts.sdk.modules.hogwiseTencentLive

import com.tencent.live2.V2TXLivePremier

open class HogwiseLicenceObserver : V2TXLivePremier.V2TXLivePremierObserver() {

    override fun onLicenceLoaded(code: Int, _message: String) {
        // Only a code of 0 counts as success; any other value is a failure.
        if (code == 0) {
            licenseState = "READY"
            licenseFailureCode = ""
            licenseFailureMessage = ""
            flushLicenseCallbacks("OK", "直播 License 已生效")
            return
        }

        licenseState = "FAILED"
        licenseFailureCode = code.toString()
        licenseFailureMessage = "直播 License 加载失败，请重新启动 App 后重试"
        flushLicenseCallbacks(licenseFailureCode, licenseFailureMessage)
    }
}
