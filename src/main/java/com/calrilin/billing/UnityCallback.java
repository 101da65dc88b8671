package com.calrilin.billing;

/**
 * Handed in by the game's scripts; receives a billing response code and, where there is one, a
 * list or purchase.
 */
public interface UnityCallback {
    void onResult(int result, Object list);
}
