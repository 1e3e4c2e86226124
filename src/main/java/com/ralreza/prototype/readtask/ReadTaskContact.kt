/*
 * Contract between the reading-task view and presenter: the view calls getItems, and the result
 * returns through onItems.
 */
package com.ralreza.prototype.readtask

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadTaskContact {
    interface Presenter : BasePresenter<View> {
        fun getItems()
    }

    interface View : BaseView<Presenter> {
        /**
         * ReadTaskPresenter sets exactly one argument per call, either the list or the exception.
         */
        fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?)
    }
}
