/*
 * Constant holder for camera paths, URLs and action names. Interface fields are implicitly public
 * static final, so each value is fixed when the class loads and is read as Conf.Cmaera.X.
 */
package com.welnorel.jf360camera.model;

import com.welnorel.jf360camera.protocol.JFCamera;

public class Conf {

	public interface Cmaera {
		/*------GENERAL------*/
		public String PARENT_PATH = "Bee360";
		/*------GENERAL------*/
		/*------MEDIA MANAGER------*/
		public String DOWNLOAD_PATH = PARENT_PATH + "/download";
		public String QUANJING = "panorama";
		public String DOWNLOAD = "download";
		/*----------------------------*/
		
		public String IP = JFCamera.AMB_IP;
		public String HTTPURL = "http://" + JFCamera.LY_IP;
		public String thumbCmd =  "?custom=1&cmd=4001";
		public String GET_FILE = JFCamera.AMB_HTTP_URL + "/DCIM/100MEDIA/";
		public String PATH_DELETE = "/tmp/fuse_d/DCIM/100MEDIA/";
		/**
		 * FileXmlHelper leaves out any listed file whose path contains this text.
		 */
		public String TMP_SUFFIX = ".Trashes";
		public int ISSUE_JUSTFUN = 0;
		
		public String MEDIALIB_VIDEO_ACTION = "MEDIALIB_VIDEO_ACTION";
		public String MEDIALIB_PHOTO_ACTION = "MEDIALIB_PHOTO_ACTION";
		/*---------------------------*/
	}
	
}
