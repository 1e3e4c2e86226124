/*
 * Lists reading items by title and opens a detail screen for the tapped one. The presenter is
 * built on a NetModel and a main-looper YHandler once the view exists, asked for the items, and
 * detached with the view; its answer arrives in onItems.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ralreza.library.base.YHandler
import com.ralreza.news.baishakz.R
import com.ralreza.prototype.common.ErrorHandler
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadTaskFragment : BaseFragment(), ReadTaskContact.View {
    private lateinit var presenter: ReadTaskContact.Presenter

    override fun getLayoutId(): Int {
        return R.layout.fragment_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ReadTaskPresenter(NetModel(view.context), YHandler())
        presenter.attach(this)
        presenter.getItems()
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?) {
        // Answers that arrive after the view is gone are ignored.
        val list = view?.findViewById<ListView>(R.id.list) ?: return
        // A null list means failure and shows the exception instead of an empty list.
        if (items == null) {
            ErrorHandler.handle(context, exception)
            return
        }
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, items.map { it.title })
        // Each item opens its detail with a route whose payload is the item itself.
        list.setOnItemClickListener { _, _, position, _ ->
            val route = RouteProto.Route.newBuilder()
                    .setPage(RouteProto.Page.readDetail)
                    .setPayload(items[position].toByteString())
                    .build()
            // Starts the detail activity directly, as Router's readDetail case would for such a
            // route.
            ReadDetailActivity.start(context, route)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(route: RouteProto.Route?): ReadTaskFragment {
            val args = Bundle()
            if (route != null) {
                // The route is kept as proto bytes under "arg_route" only when one is given.
                args.putByteArray("arg_route", route.toByteArray())
            }
            return ReadTaskFragment().apply { arguments = args }
        }
    }
}
