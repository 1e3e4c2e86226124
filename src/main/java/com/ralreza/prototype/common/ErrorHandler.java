/*
 * Reports an exception to the user as a long toast of its localized message.
 */
package com.ralreza.prototype.common;

import android.content.Context;

import com.ralreza.library.util.ToastUtils;

public class ErrorHandler {

    public static void handle(Context context, Exception e) {
        ToastUtils.showError(context, e.getLocalizedMessage());
    }
}
