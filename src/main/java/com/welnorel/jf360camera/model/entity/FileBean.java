/*
 * Describes one file from a camera listing, together with UI state such as selection and download
 * progress. setFpath stores the raw path in path and a usable location in fpath, which getThumbUrl
 * turns into a thumbnail address. setTime keeps only the date, which getTimecode parses and
 * compareTo uses for ordering. Equality and hashing go by name alone.
 */
package com.welnorel.jf360camera.model.entity;

import com.welnorel.jf360camera.model.Conf;
import com.welnorel.jf360camera.ui.App;
import com.welnorel.jf360camera.utils.FileUtils;
import com.welnorel.jf360camera.utils.StrUtils;

public class FileBean implements Comparable<FileBean>{

    private int type = 0;
    private boolean isSelect;
    private String name;
    private String fpath;
    private String time;
    private String timecode;
    private String size;
    private String thumbUrl;
    private int downProgress;
    private int Progress;
    private String attr;
    private boolean startDwon = false;
    private boolean isAmba;
    private boolean isDown = false;

    public boolean isAmba() {
        return isAmba;
    }

    public void setAmba(boolean amba) {
        isAmba = amba;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public int getProgress() {
        return Progress;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    public void setDownloading(boolean download)
    {
        startDwon = download;
    }

    public boolean getDownloadState()
    {
        return startDwon;
    }

    public void setDownProgress(int progress)
    {
        downProgress = progress;
    }
    public int getDownProgress()
    {
        return downProgress;
    }

    /**
     * Always the unmodified argument of setFpath, while fpath may be rewritten into an HTTP URL.
     */
    private String path;
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getTime() {
        return time;
    }

    /**
     * Keeps the text before the first space and turns slashes into dashes, so "a/b/c hh:mm"
     * becomes "a-b-c". A string of only spaces splits to an empty array and is kept as is; null
     * throws.
     */
    public void setTime(String time) {
        String when[] = time.split(" ");
        if(when.length >= 1){
            this.time = when[0];
        }else
            this.time = time;

        this.time = this.time.replace("/", "-");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getFpath() {
        return fpath;
    }

    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Only names ending in MP4 or JPG get an address: fpath itself, or, when isAmba is true,
     * GET_FILE followed by the name and thumbCmd. Any other suffix gives "". setFpath must have
     * run first.
     */
    public String getThumbUrl(boolean isAmba) {
        String thumbUrl = "";
        String n = FileUtils.getFileName(fpath);
        if(n.endsWith("MP4") || n.endsWith(".mp4")) {
            if(!isAmba) {
                thumbUrl = getFpath();
            }else{
                thumbUrl = Conf.Cmaera.GET_FILE+getName()+Conf.Cmaera.thumbCmd;
            }
        }else if(n.endsWith("JPG") || n.endsWith(".jpg")){
            if(!isAmba) {
                thumbUrl = getFpath();
            }else{
                thumbUrl = Conf.Cmaera.GET_FILE+getName()+Conf.Cmaera.thumbCmd;
            }
        }
        return thumbUrl;
    }

    /**
     * size must be a decimal byte count, or Long.parseLong throws NumberFormatException.
     */
    public String getFileSize() {
        return FileUtils.parseFileSize(App.getContext(),Long.parseLong(size));
    }

    public void setFpath(String fpath, boolean isNet, boolean isAmba) {

        this.path = fpath;
        if(isNet) {
            if (!isAmba) {
                String reUrl = "";
                if (fpath != null) {
                    // "A:\DCIM\x.JPG" splits in two, and its second part becomes "/DCIM/x.JPG",
                    // appended to HTTPURL. A path without exactly one colon leaves reUrl empty, so
                    // fpath is just HTTPURL.
                    String[] arr = fpath.split(":");
                    if (arr != null && arr.length == 2) {
                        String part1 = arr[1];
                        reUrl = part1.replace("\\", "/");
                    }
                }
                this.fpath = Conf.Cmaera.HTTPURL + reUrl;
            }else {
                this.fpath = fpath;
            }
        }else {
            this.fpath = fpath;
        }
    }
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Parses the date-only string from setTime, so files of the same day give equal values;
     * setTime must run first.
     */
    public long getTimecode()
    {
        return StrUtils.stringToTime(time.toString());
    }

    public void setTimecode(String timecode) {
        this.timecode = timecode;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    @Override
    public boolean equals(Object o) {
        // A bean with a null name equals nothing, not even itself.
        FileBean fb = (FileBean) o;
        if(name != null && fb != null)
        {
            return name.equals(fb.getName());
        }else{
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Equal beans have equal names, so they hash alike.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public int compareTo(FileBean fb) {
        // Newest first. Files of the same date compare as 0.
        return Long.compare(fb.getTimecode(), getTimecode());
    }
}
