/*
 * Pairs the presenter's two requests with view callbacks, where each callback carries either a
 * result or an exception and leaves the other null.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto

interface HongBaoGroupContact {
    interface Presenter : BasePresenter<View> {
        fun queryRight(group: HongBaoProto.HongBaoGroup)

        fun getGroupList()
    }

    interface View : BaseView<Presenter> {
        fun onGroupList(groups: List<HongBaoProto.HongBaoGroup>?, exception: Exception?)

        fun onQueryRight(group: HongBaoProto.HongBaoGroup?, exception: Exception?)
    }
}
