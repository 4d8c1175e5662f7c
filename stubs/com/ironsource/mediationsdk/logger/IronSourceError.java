package com.ironsource.mediationsdk.logger;

/* Stand-in for the older IronSource API (com.ironsource.mediationsdk), an ad service: see IronSource. */
public final class IronSourceError {
}
