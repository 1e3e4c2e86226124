/*
 * Shows one reading task: its title, its page in a WebView, its reward, and a submit button. A
 * presenter built on a NetModel and a main-looper YHandler is attached in onViewCreated, asked for
 * the task by item id, and answers through onItem and onTaskResponse; it is detached with the
 * view. Until a submit succeeds, onBackPressed asks before leaving.
 */
package com.ralreza.prototype.readdetail

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.ralreza.library.base.YHandler
import com.ralreza.news.baishakz.R
import com.ralreza.prototype.base.DataStore
import com.ralreza.prototype.common.ErrorHandler
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingTask
import com.ralreza.prototype.data.proto.ReadTaskProto.SubmitTaskResponse
import com.ralreza.prototype.data.proto.RouteProto.Route
import com.ralreza.prototype.event.UserEvent
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.readtask.ReadTaskTipsDialog
import com.ralreza.prototype.ui.base.BaseFragment
import org.greenrobot.eventbus.EventBus

class ReadDetailFragment : BaseFragment(), ReadDetailContact.View {
    private lateinit var presenter: ReadDetailContact.Presenter
    /**
     * Kept only in this instance, so a recreated fragment asks on back again.
     */
    private var submitted = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_read_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // newInstance always sets arguments, so the assertion holds for fragments made there; a
        // missing item id reads as 0.
        val args = arguments!!
        val itemId = args.getInt(ARG_ITEM_ID)
        view.findViewById<TextView>(R.id.title).text = args.getString(ARG_READING_TITLE)
        val web = view.findViewById<WebView>(R.id.web)
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        web.webViewClient = WebViewClient()
        // A null url leaves the WebView blank.
        args.getString(ARG_BASIC_URL)?.let { web.loadUrl(it) }
        // The click can only come after onViewCreated returns, and by then presenter below has
        // been set.
        view.findViewById<View>(R.id.submit).setOnClickListener { presenter.submit(itemId) }

        presenter = ReadDetailPresenter(NetModel(view.context), YHandler())
        presenter.attach(this)
        presenter.getTask(itemId)
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onItem(item: ReadingTask?, exception: Exception?) {
        if (item == null) {
            ErrorHandler.handle(context, exception)
            return
        }
        // If the view is gone, the text is simply not set.
        view?.findViewById<TextView>(R.id.task)?.text = getString(R.string.read_task_reward_format, item.title, item.reward)
    }

    override fun onTaskResponse(response: SubmitTaskResponse?, exception: Exception?) {
        if (response == null) {
            ErrorHandler.handle(context, exception)
            return
        }
        // Only a successful response marks the task done; errors keep the back press guarded.
        submitted = true
        view?.findViewById<TextView>(R.id.result)?.text = response.message
        // The credited user goes to the store, and the Mine tab rebinds its income from it.
        if (response.hasUser()) {
            DataStore(requireContext()).saveUser(response.user)
            EventBus.getDefault().post(UserEvent(4))
        }
    }

    /**
     * Leaving before the task is submitted asks first: btn1 keeps reading, btn2 leaves.
     */
    override fun onBackPressed(): Boolean {
        if (submitted) {
            // false lets the host handle back normally.
            return false
        }
        ReadTaskTipsDialog.show(childFragmentManager) {
            if (it.id == R.id.btn2) {
                // finish closes the whole activity, not only this fragment.
                activity?.finish()
            }
        }
        return true
    }

    companion object {
        /**
         * Only this key is public; the url and item id keys are private.
         */
        const val ARG_READING_TITLE = "arg_reading_title"
        private const val ARG_BASIC_URL = "arg_basic_url"
        private const val ARG_ITEM_ID = "arg_reading_item_id"

        @JvmStatic
        fun newInstance(route: Route?, basicUrl: String?, itemId: Int, title: String?): ReadDetailFragment {
            val args = Bundle()
            if (route != null) {
                // The route, when given, is stored as proto bytes under "arg_route"; this fragment
                // itself reads only the url, id and title.
                args.putByteArray("arg_route", route.toByteArray())
            }
            args.putString(ARG_BASIC_URL, basicUrl)
            args.putInt(ARG_ITEM_ID, itemId)
            args.putString(ARG_READING_TITLE, title)
            return ReadDetailFragment().apply { arguments = args }
        }
    }
}
