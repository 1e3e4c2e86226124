/*
 * Shares an item. share sends a ShareRequest of type, id and channel to "share/content", and the
 * callback posts either the parsed ShareContent or an exception to the handler with code 0.
 * handleMessage needs an attached fragment that has a context. It passes errors to ErrorHandler
 * and turns content into a plain-text ACTION_SEND intent opened through the system chooser.
 * attachView must come before a reply is expected, or the reply is ignored.
 */
package com.ralreza.prototype.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.ralreza.library.base.YHandler;
import com.ralreza.prototype.common.ErrorHandler;
import com.ralreza.prototype.data.proto.ShareProto.Channel;
import com.ralreza.prototype.data.proto.ShareProto.ShareContent;
import com.ralreza.prototype.data.proto.ShareProto.ShareRequest;
import com.ralreza.prototype.exception.ApiException;
import com.ralreza.prototype.network.NetCallback;
import com.ralreza.prototype.network.NetModel;

import javax.inject.Inject;

/**
 * Asks the API what to share for (type, id, channel) and hands it to the system's share chooser.
 */
public class ShareHelper implements YHandler.Callback {
    private final NetModel netModel;
    private final YHandler handler = new YHandler();
    private Fragment fragment;

    @Inject
    public ShareHelper(NetModel netModel) {
        this.netModel = netModel;
    }

    public void attachView(Fragment fragment) {
        this.fragment = fragment;
        // Registers this helper as the handler's callback, so that posted replies reach
        // handleMessage.
        handler.register(this);
    }

    public void share(int type, int id, Channel channel) {
        ShareRequest request = ShareRequest.newBuilder().setType(type).setId(id).setChannel(channel).build();
        netModel.request("share/content", request.toByteArray(), new NetCallback() {
            @Override
            public void onSuccess(int code, String msg, byte[] data, String cacheKey) throws Exception {
                // Code 1 is success; any other code goes through onFailure as an ApiException
                // carrying the code and message.
                if (code == 1) {
                    // There is only one kind of message, so its what is always 0 and the payload
                    // type decides the branch.
                    handler.send(0, ShareContent.parseFrom(data));
                }
                else {
                    onFailure(new ApiException(code, msg));
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.send(0, e);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // A missing fragment, or one no longer holding a context, drops the reply.
        Context context = fragment == null ? null : fragment.getContext();
        if (context == null) {
            return;
        }
        if (msg.obj instanceof Exception) {
            ErrorHandler.handle(context, (Exception) msg.obj);
            return;
        }
        ShareContent content = (ShareContent) msg.obj;
        // The title is used as the subject, as the chooser's heading and ahead of the url in the
        // text; for example, "T" and "u" give "T u".
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getTitle())
                .putExtra(Intent.EXTRA_TEXT, content.getTitle() + " " + content.getUrl());
        context.startActivity(Intent.createChooser(intent, content.getTitle()));
    }
}
