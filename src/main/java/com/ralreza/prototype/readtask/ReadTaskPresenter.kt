/*
 * Fetches reading items over the network and hands them to an attached view. getItems starts a
 * "reading/getItems" request. Its GetItemsCallback parses the response bytes and sends either the
 * item list or an exception through the YHandler under GetItems. handleMessage then unpacks that
 * message for the view. Call attach before results arrive, since messages are dropped while no
 * view is set.
 */
package com.ralreza.prototype.readtask

import android.os.Message
import com.google.protobuf.InvalidProtocolBufferException
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.data.proto.ReadTaskProto

class ReadTaskPresenter(
        val netModel: NetModel,
        val handler: YHandler
) : ReadTaskContact.Presenter {
    private var view: ReadTaskContact.View? = null

    override fun attach(view: ReadTaskContact.View) {
        this.view = view
        handler.register(this)
    }

    override fun detach() {
        handler.unregister()
    }

    override fun getItems() {
        netModel.request("reading/getItems", null, GetItemsCallback())
    }

    override fun handleMessage(msg: Message) {
        // Messages that arrive before attach are silently discarded.
        val v = view ?: return

        if (msg.what == GetItems) {
            val o = msg.obj
            if (o is Exception) {
                v.onItems(null, o)
            } else if (o is List<*>) {
                // The cast is unchecked; the only List sent under GetItems is itemsList from
                // ReadingItemList.
                v.onItems(o as List<ReadTaskProto.ReadingItem>, null)
            }
        }
    }

    inner class GetItemsCallback : NetCallback {
        @Throws(InvalidProtocolBufferException::class)
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // code 1 means the request succeeded
            if (code == 1) {
                try {
                    // Malformed bytes throw InvalidProtocolBufferException, which is routed to
                    // onFailure so the view still receives a callback.
                    val bodyProto = ReadTaskProto.ReadingItemList.parseFrom(data)
                    handler.sendMessage(GetItems, bodyProto.itemsList)
                } catch (e: InvalidProtocolBufferException) {
                    onFailure(e)
                }
            } else {
                // Any other code, say 0, is wrapped together with the server message in an
                // ApiException.
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            handler.sendMessage(GetItems, e)
        }
    }

    companion object {
        private const val GetItems = 1
    }
}
