/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: where a bitmap came
 * from. Written from the app's callers.
 */
package com.lidroid.xutils.bitmap.callback;

/**
 * BitmapUtils keeps no cache, so every bitmap is read from its URI.
 */
public enum BitmapLoadFrom {
    URI
}
