package com.ralreza.prototype.ui.view;

import com.ralreza.prototype.data.proto.CashProto.FirstCashInfo;
import com.ralreza.prototype.data.proto.MineProto.MineData;
import com.ralreza.prototype.data.proto.UserProto.UserData;

/**
 * Each answer carries the result or, on failure, the exception.
 */
public interface MineView {
    /**
     * data is null whenever e is set, in each of the three answers.
     */
    void onUserInfoResult(UserData data, Exception e);

    void onMineDataResult(MineData data, Exception e);

    void onCashInfoResult(FirstCashInfo info, Exception e);
}
