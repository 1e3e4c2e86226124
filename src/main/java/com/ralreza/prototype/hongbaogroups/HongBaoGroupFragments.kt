/*
 * Lists hong bao groups and lets the user ask for a group's right. A presenter built with a
 * NetModel and a main-looper YHandler is attached once the view exists, asked for the groups, and
 * detached when the view goes; it answers through onGroupList and onQueryRight.
 */
package com.ralreza.prototype.hongbaogroups

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ralreza.library.base.YHandler
import com.ralreza.news.baishakz.R
import com.ralreza.prototype.base.DataStore
import com.ralreza.prototype.base.ResultListener
import com.ralreza.prototype.common.ErrorHandler
import com.ralreza.prototype.data.models.hongbao.results.HongbaoResult
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.event.UserEvent
import com.ralreza.prototype.hongbaolist.ResultDialogAction
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.ui.base.BaseFragment

class HongBaoGroupFragments : BaseFragment(), HongBaoGroupContact.View {
    private lateinit var presenter: HongBaoGroupContact.Presenter

    override fun getLayoutId(): Int {
        return R.layout.fragment_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter per view, so a recreated view requests the list again.
        presenter = HongBaoGroupPresenter(NetModel(view.context), YHandler())
        presenter.attach(this)
        presenter.getGroupList()
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onGroupList(groups: List<HongBaoProto.HongBaoGroup>?, exception: Exception?) {
        // A reply that arrives after the view is gone is dropped here.
        val list = view?.findViewById<ListView>(R.id.list) ?: return
        if (groups == null) {
            ErrorHandler.handle(context, exception)
            return
        }
        // Each row shows the group's name and expiry time through the format string; the click
        // handler captures this same list, so positions map straight to groups.
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1,
                groups.map { getString(R.string.hong_bao_group_format, it.name, it.expireTime) })
        list.setOnItemClickListener { _, _, position, _ -> presenter.queryRight(groups[position]) }
    }

    /**
     * Shows the right the group gave, or the group unchanged; closing it hands the result to the
     * Mine tab.
     */
    override fun onQueryRight(group: HongBaoProto.HongBaoGroup?, exception: Exception?) {
        val context = context ?: return
        if (group == null) {
            ErrorHandler.handle(context, exception)
            return
        }
        val message = if (group.hasRight()) {
            // The returned user is stored before the dialog shows, and amount is divided by 100,
            // so 250 displays as 2.5.
            DataStore(context).saveUser(group.right.user)
            getString(R.string.hong_bao_right_format, group.right.amount / 100f)
        } else {
            getString(R.string.hong_bao_grabbed)
        }
        // The action is built before the dialog, with UserEvent(5) wrapped in a HongbaoResult.
        val action = ResultDialogAction(ResultListener(), HongbaoResult(UserEvent(5)))
        // Any dismissal, whether by OK or by back, runs the action; the OK button does nothing
        // beyond closing.
        AlertDialog.Builder(context)
                .setTitle(group.name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { action() }
                .show()
    }

    companion object {
        @JvmStatic
        fun create(route: RouteProto.Route?): HongBaoGroupFragments {
            val args = Bundle()
            if (route != null) {
                // The route is kept as proto bytes under "arg_route" only when one is given;
                // otherwise the arguments stay empty.
                args.putByteArray("arg_route", route.toByteArray())
            }
            return HongBaoGroupFragments().apply { arguments = args }
        }
    }
}
