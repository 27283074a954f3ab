package com.welnorel.jf360camera.model.entity;

/**
 * One setting command of a camera reply, kept in CmdBean's list.
 */
public class CmdModel {
}
