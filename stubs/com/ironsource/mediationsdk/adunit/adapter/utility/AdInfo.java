package com.ironsource.mediationsdk.adunit.adapter.utility;

/* Stand-in for the older IronSource API (com.ironsource.mediationsdk), an ad service: see IronSource. */
public final class AdInfo {
}
