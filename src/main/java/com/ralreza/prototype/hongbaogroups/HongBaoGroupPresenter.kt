/*
 * Sends two network requests, one for the group list and one for a right check on a single group.
 * The callbacks parse each reply and post either the result or an exception through the YHandler,
 * whose handleMessage passes it to the attached view. Each Cancelable field also marks its request
 * as in flight: it is set when the request is sent and cleared after delivery or in detach.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.data.proto.HongBaoProto

class HongBaoGroupPresenter(private val netModel: NetModel, private val handler: YHandler) : HongBaoGroupContact.Presenter {
    private var view: HongBaoGroupContact.View? = null
    private var getGroupCancelable: Cancelable? = null
    private var queryRightCancelable: Cancelable? = null

    companion object {
        /**
         * These message what codes tie each handler message to the request that produced it.
         */
        private const val GetGroupList = 1
        private const val QueryRight = 2
    }

    override fun attach(view: HongBaoGroupContact.View) {
        this.view = view
        handler.register(this)
    }

    override fun detach() {
        handler.unregister()
        getGroupCancelable?.cancel()
        getGroupCancelable = null
        queryRightCancelable?.cancel()
        queryRightCancelable = null
    }

    override fun getGroupList() {
        // A second call is ignored while a request is pending, since the marker clears only after
        // its result is handled or detach cancels it.
        if (getGroupCancelable != null) return
        getGroupCancelable = netModel.request("hongBao/getGroupList", null, GetGroupListCallback())
    }

    override fun queryRight(group: HongBaoProto.HongBaoGroup) {
        if (queryRightCancelable != null) return

        val request = HongBaoProto.QueryRightRequest.newBuilder()
                .setGroupId(group.id)
                .build()
        // The callback keeps the group so that a successful reply can return that same group, with
        // the parsed right attached if there is one.
        queryRightCancelable = netModel.request("hongBao/qiangWenHao", request.toByteArray(), QueryRightCallback(group))
    }

    override fun handleMessage(msg: Message) {
        // Results arriving after the view is gone are dropped; detach clears the in-flight markers.
        val view = view ?: return
        when (msg.what) {
            GetGroupList ->{
                if (msg.obj is Exception) {
                    view.onGroupList(null, msg.obj as Exception)
                } else if (msg.obj is List<*>){
                    view.onGroupList(msg.obj as List<HongBaoProto.HongBaoGroup>, null)
                }
                // The marker is cleared even when obj is null, as after onFailure(null). Such an
                // object matches neither branch, so no view method is called.
                getGroupCancelable = null
            }

            QueryRight -> {
                if (msg.obj is Exception) {
                    view.onQueryRight(null, msg.obj as Exception)
                } else if (msg.obj is HongBaoProto.HongBaoGroup){
                    view.onQueryRight(msg.obj as HongBaoProto.HongBaoGroup, null)
                }
                queryRightCancelable = null
            }
        }
    }

    inner class GetGroupListCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success here, and any other code becomes an ApiException
            // carrying the server code and message.
            if (code == 1) {
                try {
                    val list = ArrayList<HongBaoProto.HongBaoGroup>()
                    val groupList = HongBaoProto.HongBaoGroup.GroupList.parseFrom(data)
                    val now = (System.currentTimeMillis() / 1000).toInt()
                    groupList.groupsList.forEach {
                        // This turns the absolute expiry in seconds into seconds remaining: with
                        // expireTime 1000060 and now 1000000, the stored value becomes 60.
                        list.add(it.toBuilder().setExpireTime(it.expireTime - now).build())
                    }
                    handler.sendMessage(GetGroupList, list)
                } catch (e: Exception) {
                    // A parse error is reported through the GetGroupList message, the same way as
                    // a network failure.
                    onFailure(e)
                }

            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            handler.sendMessage(GetGroupList, e)
        }
    }

    inner class QueryRightCallback(private val group: HongBaoProto.HongBaoGroup) : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Code 1 returns the group unchanged, code 0 parses a QueryRightReply and stores it as
            // the group's right, and any other code is an error.
            when (code) {
                1 -> {
                    handler.sendMessage(QueryRight, group)
                }

                0 -> {
                    try {
                        val reply = HongBaoProto.QueryRightReply.parseFrom(data)
                        handler.sendMessage(QueryRight, group.toBuilder().setRight(reply).build())
                    } catch (e: Exception) {
                        onFailure(e)
                    }
                }

                else -> {
                    onFailure(ApiException(code, msg))
                }
            }
        }

        override fun onFailure(e: Exception?) {
            handler.sendMessage(QueryRight, e)
        }
    }
}
