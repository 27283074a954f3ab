/*
 * Shows the choices of one camera setting as a list and applies the one the user taps. onCreate
 * reads the setting's index from the intent extra "id", takes that entry from the camera's setting
 * items, shows its title and marks its default choice. A tap marks the tapped choice, redraws the
 * list and calls sendCommand. sendCommand sends the setting over the Amb or the Ly protocol,
 * depending on the camera, and closes the page at once. A successful reply writes the new index
 * and value into the setting item and posts EVENT_UPDATE_VIEW.
 */
package com.welnorel.jf360camera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.adapter.JFSettingListAdapter;
import com.welnorel.jf360camera.interfaces.IClickListener;
import com.welnorel.jf360camera.model.entity.JFCameraSettingItem;
import com.welnorel.jf360camera.protocol.AmbProtocol;
import com.welnorel.jf360camera.protocol.JFCamera;
import com.welnorel.jf360camera.protocol.LyProtocol;
import com.welnorel.jf360camera.ui.widget.TitleBar;
import com.welnorel.jf360camera.utils.EventBusUtils;
import com.welnorel.jf360camera.utils.MLog;

import java.util.List;

/**
 * 列表选择活动
 */
public class JFSettingListActivity extends Activity {
    @Bind(R.id.jf_setting_list_recyclerview)
    RecyclerView mRecyclerview;
    @Bind(R.id.titlebar)
    TitleBar mTitleBar;
    /**
     * The same list object as mSettingItem.list, so the isDefault flags that selectItem sets land
     * on the setting item's own choices.
     */
    private List<JFCameraSettingItem.Items> mItems;
    private JFCamera mCamera;
    private LyProtocol mLyProtocol;
    private AmbProtocol mAmbProtocol;
    private JFSettingListAdapter mAdapter;
    /**
     * The setting chosen by the intent id. Its cmd is what gets sent, and its paramValueIndex and
     * paramValue are overwritten after a successful reply.
     */
    private JFCameraSettingItem mSettingItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfsetting_list);
        ButterKnife.bind(this);

        mTitleBar.addBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCamera = JFCamera.getCamera(this);
        mAmbProtocol = mCamera.getAmbProtocol();
        // The Amb protocol object comes from the camera, while a new LyProtocol is built for each
        // page.
        mLyProtocol = new LyProtocol(this);
        // With no intent or no "id" extra, id stays 0 and the first setting item is shown.
        int id = 0;
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getIntExtra("id", 0);
        }

        List<JFCameraSettingItem> settingItems = mCamera.getSettingItems();

        // id must be a valid index into the camera's setting list, because List.get throws for any
        // other value.
        mSettingItem = settingItems.get(id);
        mItems = mSettingItem.list;
        String title = mSettingItem.title;
        if(title!=null) {
            mTitleBar.setTitle(title);
        }
        mItems = mSettingItem.list;
        // The default choice is marked before the adapter is built, so the first drawing of the
        // list already shows it. An out-of-range default id is ignored by selectItem.
        selectItem(mSettingItem.getDefaultId());
        // When the setting has no list, no layout manager or adapter is set, and the page shows
        // only the title bar.
        if(mItems!=null){
            MLog.log("没有数据。。。。");
            mAdapter = new JFSettingListAdapter(this, mItems, new IClickListener() {
                @Override
                public void onClick(int id) {
                    // This id is the tapped position that the adapter passes in, and it shadows
                    // the outer id.
                    final JFCameraSettingItem.Items items = mItems.get(id);
                    selectItem(id);
                    MLog.log("值：" + items.value + "|命令：" + items.command);
                    //刷新数据
                    mAdapter.notifyDataSetChanged();
                    // The command goes out after the list is redrawn, and sendCommand then closes
                    // the page.
                    sendCommand(id);

                }
            });
            mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerview.setAdapter(mAdapter);
        }
    }

    /**
     * 选择状态
     * @param id
     */
    private void  selectItem(int id){
        // All flags are cleared first, so at most one item is marked. Ids outside 0..size-1 change
        // nothing; with 3 items only 0, 1 and 2 are accepted. An item without a list has none.
        if(mItems!=null&&id>=0&&id<=mItems.size()-1) {
            for(JFCameraSettingItem.Items items:mItems){
                items.isDefault=false;
            }
            mItems.get(id).isDefault=true;
        }

    }
    /**
     * Sends the setting's cmd with the chosen item's command as parameter (Amb: MSGID_SET),
     * then closes the page without waiting. The stored value changes only when the camera
     * answers status "0" (Amb: rval 0).
     */
    private void sendCommand(final int id){
        // items and id are final so the asynchronous reply handlers can still write them into the
        // setting item after the page is gone.
        final JFCameraSettingItem.Items items = mItems.get(id);
        if (mCamera.isAmbCamera()) {
            AmbProtocol.Command ambCommand = new AmbProtocol.Command()
                    .setMsgId(AmbProtocol.AmbCommand.MSGID_SET)
                    .setType(mSettingItem.cmd)
                    .setParam(items.command);
            mAmbProtocol.sendCommand(ambCommand, new AmbProtocol.ResponseListener() {
                @Override
                public void onResponse(int rval, int msgid, String s) {
                    // Only a successful reply to a set request updates the setting; any other
                    // message id is ignored.
                    if (rval == 0 && msgid == AmbProtocol.AmbCommand.MSGID_SET) {
                        mSettingItem.paramValueIndex = id;
                        mSettingItem.paramValue = items.command;
                        EventBusUtils.post(JFCameraSettingActivity.EVENT_UPDATE_VIEW);
                    }
                }
            });
            // finish runs right after sending, so the reply arrives after the page has closed. The
            // handler therefore touches only the setting item and the event bus, not any views.
            finish();
            // The return keeps Amb cameras from also sending over the Ly protocol.
            return;
        }
        // Cameras that are not Amb use the Ly protocol, with cmd set to the setting's cmd and par
        // set to the chosen item's command.
        LyProtocol.Command command = new LyProtocol.Command()
                .setCmd(mSettingItem.cmd)
                .setPar(items.command);
        //发送命令， 如果是0  则发送成功。  然后设置值，返回到上一页。
        mLyProtocol.sendCommand(command, new LyProtocol.LyResponse() {
            @Override
            public void onResonse(LyProtocol.ResponseData rd) {
                // A null response leaves the setting unchanged, and so does any status other than
                // "0".
                if (rd != null) {
                    //发送状态
                    String status = rd.getStatus();
                    MLog.log("命令发送 ok:"+status);
                    if(TextUtils.equals(status,"0")){
                        // Index and value are written together so the setting item stays
                        // consistent. EVENT_UPDATE_VIEW is posted only after both are set.
                        mSettingItem.paramValueIndex = id;
                        mSettingItem.paramValue = items.command;
                        EventBusUtils.post(JFCameraSettingActivity.EVENT_UPDATE_VIEW);
                    }
                }
            }
        });
        finish();

    }
}
