/*
 * Startup runs in two steps: onCreate adds the Mine fragment, and onPostCreate starts the network
 * fetches. The session request comes first, and its answer chains the dynamic-data request; each
 * answer is stored in DataStore, and the dynamic data is then posted on the event bus. Both steps
 * run only on a fresh start, not on recreation.
 */
package com.ralreza.prototype.ui;

import android.os.Bundle;

import com.ralreza.prototype.base.DataStore;
import com.ralreza.prototype.data.proto.ConfigProto.DynamicData;
import com.ralreza.prototype.data.proto.ConfigProto.SessionInfo;
import com.ralreza.prototype.event.UserEvent;
import com.ralreza.prototype.network.NetCallback;
import com.ralreza.prototype.network.NetModel;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.prototype.ui.fragment.mine.MineFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The launcher: shows the Mine tab and fetches the session and dynamic data at start.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the fragment, so adding it again would
            // duplicate it.
            addFragment(MineFragment.newInstance(route));
        }
    }

    /**
     * After onStart, so the Mine tab already listens for what the fetch posts.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null) {
            fetchSession(new DataStore(this), new NetModel(this));
        }
    }

    private void fetchSession(final DataStore dataStore, final NetModel netModel) {
        netModel.request("session/info", null, new NetCallback() {
            @Override
            public void onSuccess(int code, String msg, byte[] data, String cacheKey) throws Exception {
                // Only code 1 stores the session; any other code still moves on to the dynamic
                // data.
                if (code == 1) {
                    dataStore.saveSessionInfo(SessionInfo.parseFrom(data));
                }
                fetchDynamicData(dataStore, netModel);
            }

            @Override
            public void onFailure(Exception e) {
                // Failures only log, and the dynamic-data request is then never made, including
                // when SessionInfo fails to parse.
                e.printStackTrace();
            }
        });
    }

    private void fetchDynamicData(final DataStore dataStore, NetModel netModel) {
        netModel.request("config/dynamic", null, new NetCallback() {
            @Override
            public void onSuccess(int code, String msg, byte[] data, String cacheKey) throws Exception {
                // Any code but 1 leaves the stored data and subscribers untouched.
                if (code != 1) {
                    return;
                }
                DynamicData dynamicData = DynamicData.parseFrom(data);
                DynamicData stored = dataStore.getDynamicData();
                // a notice whose dot was cleared here stays cleared
                if (stored != null && !stored.getNoticeDot() && stored.getNoticeId() == dynamicData.getNoticeId()) {
                    dynamicData = dynamicData.toBuilder().setNoticeDot(false).build();
                }
                // Saved before posting, so subscribers reading DataStore see the new data; both
                // posts come from the network thread.
                dataStore.saveDynamicData(dynamicData);
                EventBus.getDefault().post(dynamicData);
                EventBus.getDefault().post(new UserEvent(3));
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
