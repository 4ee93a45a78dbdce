package uts.sdk.modules.hogwiseTencentLive;

public final class R {
  private R() {
  }
}
