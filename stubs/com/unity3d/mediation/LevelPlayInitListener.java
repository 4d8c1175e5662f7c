package com.unity3d.mediation;

/* Stand-in for LevelPlay (com.unity3d.mediation), an ad service: see LevelPlay. */
public interface LevelPlayInitListener {
    void onInitSuccess(LevelPlayConfiguration configuration);

    void onInitFailed(LevelPlayInitError error);
}
