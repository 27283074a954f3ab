/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the display options
 * handed to BitmapLoadCallBack. Written from the app's callers.
 */
package com.lidroid.xutils.bitmap;

/**
 * Carries no options: BitmapUtils decodes every image at full size and has no placeholder or
 * failure drawables.
 */
public class BitmapDisplayConfig {
}
