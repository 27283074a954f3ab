/*
 * Wraps one raw reply string and reads single tagged values out of it by plain text search, with
 * each getter scanning mData afresh. The file and setting-command lists are a separate payload,
 * filled only through their setters.
 */
package com.welnorel.jf360camera.model.entity;

import java.util.List;

public class CmdBean {
	
	private List<FileBean> mFiles;
	private List<CmdModel> mSettingCmds;

    public List<FileBean> getFiles() {
        return mFiles;
    }

    public void setFiles(List<FileBean> files) {
        mFiles = files;
    }

    public List<CmdModel> getSettingCmds() {
        return mSettingCmds;
    }

    public void setSettingCmds(List<CmdModel> settingCmds) {
        mSettingCmds = settingCmds;
    }

    private String mData;
	
	public CmdBean(String data) {
		mData = data;
	}
	
	public String getData()
	{
		return mData;
	}
	
	public String getCmd()
	{
		return subStr(mData, "<Cmd>", "</Cmd>");
	}
	
	public String getStatus()
	{
		return subStr(mData, "<Status>", "</Status>");
	}
	
	public String getName()
	{
		return subStr(mData, "<NAME>", "</NAME>");
	}
	
	public String getFpath()
	{
		return subStr(mData, "<FPATH>", "</FPATH>");
	}
	
	public String getValue()
	{
		return subStr(mData, "<Value>", "</Value>");
	}
	
	public String getString()
	{
		return subStr(mData, "<String>", "</String>");
	}
	
	public String getFreepicNum()
	{
		return subStr(mData, "<FREEPICNUM>", "</FREEPICNUM>");
	}
	
	/**
	 * Returns the text between the first start tag and the next end tag after it: for
	 * "<Cmd>3001</Cmd>", startIndex is 0+5=5, endIndex is 9 and the result is "3001". A null
	 * source or a missing end tag throws inside the try, so the getters return "error" instead of
	 * null.
	 */
	private String subStr(String source, String start, String end)
	{
		String value = null;
		try{
			int startIndex = source.indexOf(start) + start.length();
			int endIndex = source.indexOf(end, startIndex);
			value = source.substring(startIndex, endIndex);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(value == null)
			value = "error";
		
		return value;
	}
	
}
