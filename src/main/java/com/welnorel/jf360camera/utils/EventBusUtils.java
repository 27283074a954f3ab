/*
 * Thin wrappers around EventBus.getDefault(). register checks first because EventBus throws when
 * one subscriber registers twice.
 */
package com.welnorel.jf360camera.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The default EventBus. Screens post JFCameraSettingActivity.EVENT_UPDATE_VIEW to refresh.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
