package com.ralreza.prototype.ui.view;

/**
 * MinePresenter calls this only when its MineView also implements this interface.
 */
public interface WithdrawView {
    /**
     * The exception is null when the withdrawal went through.
     */
    void onWithdrawResult(Exception e);
}
