/*
 * Callback for a click, reporting the request code the caller chose.
 */
package com.welnorel.jf360camera.interfaces;

public interface IClickListener {
    public void onClick(int requestCode);
}
