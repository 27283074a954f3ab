/*
 * Passes each Runnable unchanged to the pool returned by ThreadPool.getThreadP.
 */
package com.welnorel.jf360camera.protocol;

public class ThreadFactory {
    public static void run(Runnable runnable){
        ThreadPool.getThreadP().excute(runnable);
    }
}
