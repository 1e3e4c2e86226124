/*
 * Fetches and submits reading tasks through NetModel and returns the results to the attached view
 * via YHandler. Each request gets its own callback. On success the callback parses the protobuf
 * reply, then posts either the parsed message or an exception to the handler under a what code.
 * handleMessage then routes it to the view by its type. attach sets the view and registers the
 * handler callback, so it must run before results are expected.
 */
package com.ralreza.prototype.readdetail

import android.os.Message
import com.google.protobuf.InvalidProtocolBufferException
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.data.proto.ReadTaskProto.GetTaskRequest
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingTask
import com.ralreza.prototype.data.proto.ReadTaskProto.SubmitTaskRequest
import com.ralreza.prototype.data.proto.ReadTaskProto.SubmitTaskResponse

class ReadDetailPresenter(
        val netModel: NetModel,
        val handler: YHandler) : ReadDetailContact.Presenter {

    companion object {
        private const val TAG = "ReadDetailPresenter"
        /**
         * These what codes tag which request a posted message answers.
         */
        private const val GetItem = 1
        private const val SubmitItem = 2
    }

    var view: ReadDetailContact.View? = null

    override fun attach(view: ReadDetailContact.View) {
        this.view = view
        // Registers this presenter with the handler so posted results reach handleMessage.
        handler.setCallback(this)
    }

    override fun detach() {
        handler.removeCallback()
    }

    override fun getTask(id: Int) {
        val request = GetTaskRequest.newBuilder().setId(id).build()
        // The reply arrives later through GetItemCallback, not as a return value.
        netModel.request("reading/getTask", request.toByteArray(), GetItemCallback())
    }

    override fun submit(id: Int) {
        val request = SubmitTaskRequest.newBuilder().setId(id).build()
        netModel.request("reading/submit", request.toByteArray(), SubmitItemCallback())
    }

    override fun handleMessage(msg: Message) {
        // Nothing is dispatched while no view is set.
        view?.run {
            when (msg.what) {
                GetItem -> {
                    val obj = msg.obj
                    // The object is either an Exception or a parsed proto. Any other type is
                    // ignored.
                    if (obj is Exception) {
                        onItem(null, obj)
                    }
                    if (obj is ReadingTask) {
                        onItem(obj, null)
                    }
                }
                SubmitItem -> {
                    val obj = msg.obj
                    if (obj is Exception) {
                        onTaskResponse(null, obj)
                    }
                    if (obj is SubmitTaskResponse) {
                        onTaskResponse(obj, null)
                    }
                }
            }

        }
    }

    inner class GetItemCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success. For example, code 0 with msg "x" becomes
            // ApiException(0, "x") and takes the failure path.
            if (code == 1) {
                try {
                    val item = ReadingTask.parseFrom(data)
                    handler.send(GetItem, item)
                } catch (e: InvalidProtocolBufferException) {
                    // Parse errors go through the same failure path, so the view receives them as
                    // exceptions under GetItem.
                    onFailure(e)
                }
            } else onFailure(ApiException(code, msg))
        }

        override fun onFailure(e: Exception) {
            handler.send(GetItem, e)
        }
    }

    /**
     * This follows the same flow as GetItemCallback, but it parses a SubmitTaskResponse and tags
     * messages with SubmitItem.
     */
    inner class SubmitItemCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            if (code == 1) {
                try {
                    val response = SubmitTaskResponse.parseFrom(data)
                    handler.send(SubmitItem, response)
                } catch (e: InvalidProtocolBufferException) {
                    onFailure(e)
                }
            } else onFailure(ApiException(code, msg))
        }

        override fun onFailure(e: Exception) {
            handler.send(SubmitItem, e)
        }
    }
}
