/*
 * Its constructor passes the given media list to MediaAllFile.getMediaList4Path, with
 * Conf.Cmaera.DOWNLOAD when fileType is 0 and Conf.Cmaera.QUANJING otherwise. It then hands the
 * result and fileType to the AlbumFragment updateData.
 */
package com.welnorel.jf360camera.ui.fragment;

import android.annotation.SuppressLint;

import com.welnorel.jf360camera.model.Conf;
import com.welnorel.jf360camera.model.entity.MediaInfo;
import com.welnorel.jf360camera.utils.MediaAllFile;

import java.util.List;

public class PhotoFragment extends AlbumFragment {

    /**
     * @param medias
     * @param fileType 0为download目录，其他为panorama目录
     */
    @SuppressLint("ValidFragment")
    public PhotoFragment(List<MediaInfo> medias, int fileType) {

        List<MediaInfo> mediaInfos = null;
        if (fileType == 0) {
            mediaInfos = MediaAllFile.getMediaList4Path(medias, Conf.Cmaera.DOWNLOAD);

        } else {
            mediaInfos = MediaAllFile.getMediaList4Path(medias, Conf.Cmaera.QUANJING);
        }

        updateData(mediaInfos, fileType);
    }

    /**
     * No-argument form that lets the framework re-create the fragment; it sets no data.
     */
    public PhotoFragment() {

    }

}
