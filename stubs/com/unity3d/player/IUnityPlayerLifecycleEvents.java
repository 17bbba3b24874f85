// Stand-in for the Unity engine's player API (the engine is not rebuilt): the events that the
// player raises to its host activity.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
