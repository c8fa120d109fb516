package com.zx.ad;

/**
 * Common parent of the ad managers' show listeners. It declares nothing itself; each ad kind's
 * listener adds its own callbacks.
 */
public interface AdStateListener {
}
