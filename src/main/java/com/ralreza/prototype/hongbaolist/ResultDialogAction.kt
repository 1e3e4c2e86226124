/*
 * Bundles a listener and result into a no-argument function, deferring delivery until invoked.
 */
package com.ralreza.prototype.hongbaolist

import com.ralreza.prototype.base.ResultListener
import com.ralreza.prototype.data.models.hongbao.results.HongbaoResult

internal class ResultDialogAction(private val listener: ResultListener, private val result: HongbaoResult) : () -> Unit {
    override fun invoke() {
        dispatchResult()
    }

    /**
     * Forwards only the result's value to the listener.
     */
    fun dispatchResult() {
        listener.onResult(result.value)
    }
}
