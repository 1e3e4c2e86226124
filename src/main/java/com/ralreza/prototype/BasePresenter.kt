/*
 * Lets a presenter attach to and detach from a view, and receive YHandler callbacks.
 */
package com.ralreza.prototype

import com.ralreza.library.base.YHandler

interface BasePresenter<T> : YHandler.Callback {
    fun attach(view: T)

    fun detach()
}
