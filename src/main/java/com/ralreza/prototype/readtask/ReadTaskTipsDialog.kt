/*
 * Shows a tips dialog with two buttons. Tapping either button passes that view to the caller's
 * listener, and then the dialog closes. The show helper sets the listener on a new instance before
 * showing it under a fixed tag.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import com.ralreza.news.baishakz.R
import com.ralreza.prototype.ui.base.BaseDialog

class ReadTaskTipsDialog : BaseDialog(), View.OnClickListener {
    /**
     * The listener is kept only in this field, not in arguments, so after the system recreates the
     * dialog, taps just dismiss it.
     */
    private var listener: ((View) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_read_task_tips
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn1).setOnClickListener(this)
        view.findViewById<View>(R.id.btn2).setOnClickListener(this)
    }


    override fun onClick(v: View) {
        // Runs before dismiss and receives the clicked view, so the caller can tell btn1 from btn2
        // by id.
        listener?.invoke(v)
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun show(fragmentManager: FragmentManager, listener: (View) -> Unit) {
            ReadTaskTipsDialog().apply {
                this.listener = listener
            }.show(fragmentManager, "ReadTaskTipsDialog")
        }
    }
}
