package com.asha.vrlib.texture;

import android.graphics.Bitmap;

import com.asha.vrlib.MDVRLibrary;

/**
 * Stand-in for MD360Player's bitmap texture: it asks the app's provider for the picture and keeps
 * what comes back. No texture is uploaded and nothing is drawn.
 */
public class MD360BitmapTexture {

    /** Hands the picture back to the texture. */
    public interface Callback {
        void texture(Bitmap bitmap);
    }

    private final MDVRLibrary.IBitmapProvider mProvider;
    private Bitmap mBitmap;

    public MD360BitmapTexture(MDVRLibrary.IBitmapProvider provider) {
        mProvider = provider;
    }

    /** Asks the provider for the picture; a later answer replaces the one kept. */
    public void load() {
        mProvider.onProvideBitmap(new Callback() {
            @Override
            public void texture(Bitmap bitmap) {
                mBitmap = bitmap;
            }
        });
    }
}
