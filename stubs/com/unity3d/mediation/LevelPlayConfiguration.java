package com.unity3d.mediation;

/* Stand-in for LevelPlay (com.unity3d.mediation), an ad service: see LevelPlay. */
public final class LevelPlayConfiguration {
}
