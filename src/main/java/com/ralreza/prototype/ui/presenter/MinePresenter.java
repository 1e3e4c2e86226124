/*
 * Loads the "mine" page data over the network and passes the results to a MineView through a
 * YHandler. Each request gets a ResultCallback tagged with a message code. On success the callback
 * parses the bytes with its parser, stores user and page data in DataStore, and posts the result;
 * on failure it posts the exception. handleMessage routes each message by its code to the view,
 * and requests the first-cash card once the page data has arrived. Messages that come while no
 * view is attached are dropped, so attachView must come first.
 */
package com.ralreza.prototype.ui.presenter;

import android.os.Message;

import com.google.protobuf.Parser;
import com.ralreza.library.base.YHandler;
import com.ralreza.prototype.base.DataStore;
import com.ralreza.prototype.data.proto.CashProto.FirstCashInfo;
import com.ralreza.prototype.data.proto.MineProto.MineData;
import com.ralreza.prototype.data.proto.UserProto.UserData;
import com.ralreza.prototype.exception.ApiException;
import com.ralreza.prototype.network.NetCallback;
import com.ralreza.prototype.network.NetModel;
import com.ralreza.prototype.ui.view.MineView;
import com.ralreza.prototype.ui.view.WithdrawView;

import javax.inject.Inject;

public class MinePresenter implements YHandler.Callback {
    /**
     * Every callback carries one of these codes as the message's what, and handleMessage switches
     * on it.
     */
    private static final int USER_INFO = 1;
    private static final int MINE_DATA = 2;
    private static final int FIRST_CASH = 3;
    private static final int WITHDRAW = 4;

    private final NetModel netModel;
    private final DataStore dataStore;
    private final YHandler handler = new YHandler();
    private MineView view;

    @Inject
    public MinePresenter(NetModel netModel, DataStore dataStore) {
        this.netModel = netModel;
        this.dataStore = dataStore;
    }

    public void attachView(MineView view) {
        this.view = view;
        handler.register(this);
    }

    public void detachView() {
        // Replies that arrive after this are dropped by the null check in handleMessage.
        view = null;
        handler.unregister();
    }

    public void refreshUserInfo() {
        netModel.request("user/info", null, new ResultCallback(USER_INFO, UserData.parser()));
    }

    /**
     * Fetches the page's data, then the first-cash card, whose view the data makes.
     */
    public void loadMineData() {
        netModel.request("mine/data", null, new ResultCallback(MINE_DATA, MineData.parser()));
    }

    public void loadFirstCash() {
        netModel.request("cash/firstCash", null, new ResultCallback(FIRST_CASH, FirstCashInfo.parser()));
    }

    public void withdraw() {
        // With no parser, a successful withdrawal posts a null result, so the view sees only a
        // null exception.
        netModel.request("cash/withdraw", null, new ResultCallback(WITHDRAW, null));
    }

    @Override
    public void handleMessage(Message msg) {
        // With no view attached, the reply is discarded, and so is the first-cash request it would
        // have chained.
        MineView v = view;
        if (v == null) {
            return;
        }
        // An Exception payload means failure, so result is null; otherwise the payload goes
        // through (null for a withdrawal) with e null.
        Exception e = msg.obj instanceof Exception ? (Exception) msg.obj : null;
        Object result = e == null ? msg.obj : null;
        switch (msg.what) {
            case USER_INFO:
                v.onUserInfoResult((UserData) result, e);
                break;
            case MINE_DATA:
                v.onMineDataResult((MineData) result, e);
                // The first-cash card is requested only after the page data loads without error.
                if (e == null) {
                    loadFirstCash();
                }
                break;
            case FIRST_CASH:
                v.onCashInfoResult((FirstCashInfo) result, e);
                break;
            case WITHDRAW:
                // A view that does not implement WithdrawView never hears the withdrawal result.
                if (v instanceof WithdrawView) {
                    ((WithdrawView) v).onWithdrawResult(e);
                }
                break;
        }
    }

    private class ResultCallback implements NetCallback {
        private final int what;
        private final Parser<?> parser;

        ResultCallback(int what, Parser<?> parser) {
            this.what = what;
            this.parser = parser;
        }

        @Override
        public void onSuccess(int code, String msg, byte[] data, String cacheKey) throws Exception {
            // Any code other than 1 is an API error and takes the failure path with the server's
            // message.
            if (code != 1) {
                onFailure(new ApiException(code, msg));
                return;
            }
            // If parseFrom throws, the exception leaves onSuccess and no message is posted from
            // here.
            Object result = parser == null ? null : parser.parseFrom(data);
            // The data is stored before the message is posted, so DataStore already holds the new
            // user or page data when the view is told.
            if (result instanceof UserData) {
                dataStore.saveUser((UserData) result);
            }
            else if (result instanceof MineData) {
                dataStore.saveMineData((MineData) result);
            }
            handler.sendMessage(what, result);
        }

        @Override
        public void onFailure(Exception e) {
            handler.sendMessage(what, e);
        }
    }
}
