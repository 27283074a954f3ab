/*
 * Prints any object to standard output after a fixed arrow prefix, writing the word null instead
 * when the argument is null.
 */
package com.welnorel.jf360camera.utils;

public class MLog {

    private final static boolean isDebug = true;

    public static void log(Object obj) {
        if (obj != null) {
            System.out.println("====================>>>" + obj.toString());
        } else {
            System.out.println("====================>>>null");
        }
    }
}
