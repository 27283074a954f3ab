/*
 * One camera setting: cmd and title identify it, type is compared with the Type constants, and
 * list holds its options as value/command pairs. setListValue or setListCommand fill list, after
 * which getDefaultValue and getDefaultId find the option whose command equals paramValue.
 */
package com.welnorel.jf360camera.model.entity;

import android.text.TextUtils;

import com.welnorel.jf360camera.utils.MLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JFCameraSettingItem implements Serializable {
	
	@SuppressWarnings("all")
	public static interface Type {
		public static final int CATEGORY = -1;
		public static final int LIST = 0;
		public static final int TOGGLE = 1;
		public static final int SEEKBAR = 2;
		public static final int TEXT = 3;
		public static final int WIFISETTING = 4;
		public static final int FORMATSDCARD = 5;
		public static final int RESET = 6;
	}

	private static final long serialVersionUID = -52412471211235L;
	
	public String cmd;
	public String title;
	public int type;
	public int index;
	public List<Items> list;
	public boolean toggle;
	public int paramValueIndex;
	public String paramValue;
	public int isQuickSettings;
	/**
	 * 一个值的组合，值和标签组合为一项，序号作为命令
	 */
	public void setListValue(List<String> datas) {
		if (datas == null)
			return;
		// The first call makes each string a value with its index as command, so ["Off","On"]
		// gives commands "0" and "1". Later calls only overwrite existing entries, and extra
		// strings are dropped.
		if (this.list == null) {
			this.list = new ArrayList<>();
			int i = 0;
			for (String s : datas) {
				Items items = new Items();
				items.value = s;
				items.command = i + "";
				this.list.add(items);
				i++;
			}

		} else {
			for (int i = 0; i < this.list.size(); i++) {
				if (i < datas.size()) {
					String s = datas.get(i);
					this.list.get(i).value = s;
					this.list.get(i).command = i + "";
				}
			}
		}
	}

	/**
	 * Linear search that also stores the match position in paramValueIndex. With the list above
	 * and paramValue "1", it returns "On" and sets 1. No match returns "" and leaves
	 * paramValueIndex unchanged. list must be filled first.
	 */
	public String getDefaultValue() {
		int id = 0;
		for (Items t : list) {
			MLog.log("paramValue:"+paramValue);
			if (TextUtils.equals(paramValue,t.command)) {
				paramValueIndex = id;
				return t.value;
			}
			id++;
		}
		return "";
	}

	/**
	 * Relies on that side effect, so it returns the previous index when nothing matches.
	 */
	public int getDefaultId() {
		getDefaultValue();
		return paramValueIndex;
	}

	/**
	 * 值和标签分离，只设置命令
	 */
	public void setListCommand(List<String> datas) {
		if (datas == null)
			return;
		// Sets commands only; values stay null, so a match in getDefaultValue returns null.
		if (this.list == null) {
			this.list = new ArrayList<>();
			for (String s : datas) {
				Items items = new Items();
				items.command = s;
				this.list.add(items);
			}

		} else {
			for (int i = 0; i < this.list.size(); i++) {
				if (i < datas.size()) {
					String s = datas.get(i);
					this.list.get(i).command = s;
				}
			}
		}
	}
	public static class Items implements Serializable
	{
		private static final long serialVersionUID = -412471211235L;
		public boolean isDefault;
		public String value;
		public String command;
	}

}
