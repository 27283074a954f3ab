/*
 * Holds a status, a code and a nested tree of device models. Each model carries per-language
 * section lists, and each row in a section describes one setting command with its title, current
 * value and option strings. The classes have public fields and no behaviour, so whatever builds
 * the tree assigns the fields directly, and any list may be null.
 */
package com.welnorel.jf360camera.model.entity;

import java.util.List;

public class CamerParmsBody {

    public String Status;
    public ClientObjectBean ClientObject;
    public int Code;

    public static class ClientObjectBean {

        public List<FBean> FacilityModelList;

        public static class FBean {

            public int panoramictype;
            public String support;
            public String ModifyOn;
            public String version;
            public String company;
            public String logo;
            public String devicename;
            public boolean IsEnabled;
            public int chip;
            public List<IBean> International;
            public List<LaunchImageBean> launchImage;

            public static class IBean {

                public String Language;
                public List<SectionArrayBean> sectionArray;

                public static class SectionArrayBean {

                    public String title;
                    public int orderNo;
                    public List<RowArrayBean> rowArray;

                    /**
                     * cmd, title, type, paramValue, isQuickSettings and list match
                     * JFCameraSettingItem fields of the same name and type, and list is the
                     * List<String> form that its setListValue and setListCommand accept.
                     */
                    public static class RowArrayBean {

                        public String title;
                        public String cmd;
                        public String paramValue;
                        public int isQuickSettings;
                        public int type;
                        public int orderNo;
                        public List<String> list;
                    }
                }
            }

            public static class LaunchImageBean {

                public String launchImage_4s;
                public String launchImage_5s;
                public String launchImage_6s;
                public String launchImage_6p;
            }
        }
    }
}
