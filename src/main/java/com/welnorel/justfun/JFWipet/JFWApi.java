/*
 * Declares the native entry points of the JFWipet library, which the static initializer loads when
 * the class is first used, plus a helper that builds a directory path on external storage. The
 * native methods have no Java bodies, and sRootDir holds a default directory name.
 */
package com.welnorel.justfun.JFWipet;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class JFWApi {

    // 加载动态库
    static { System.loadLibrary("JFWipet"); }

    // 根目录名称
    public static	String	sRootDir = "SPWipet";

    public static native void Initialize(String text, Context context);

    public static native void Render();

    public static native void Destroy();

    public static native void ChangeCurFScene(String pPath);

    public static native void MoveCamera(float x, float y, float z);

    public static native void MoveCameraEx(float x, float y, float z);

    public static native void Scale(float scale);

    public static native void SetViewport(int width, int height);

    public static native void SetInv(boolean inv);

    public static native boolean GetInv();

    public static native int GetShowType();

    public static native void SetShowType(int mType);

    public static native void SetPow(boolean powValue);

    public static native void SetAg(float ag);

    public static native void SetSr(float sr);

    public static native void SetDx(float dx);

    public static native void SetDy(float dy);

    public static String getRootPath(String RootPath) {

        // Joins the external storage directory and the given name with a slash, so /sdcard and
        // SPWipet give /sdcard/SPWipet; an empty string is returned when that directory is null.
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            return root.getAbsolutePath() + "/" + RootPath;
        }

        return "";
    }



}
