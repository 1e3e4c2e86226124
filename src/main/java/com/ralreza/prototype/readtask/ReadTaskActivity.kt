/*
 * Hosts a ReadTaskFragment built from `route`. The static start helper launches this screen and
 * passes an optional route as protobuf bytes in the intent.
 */
package com.ralreza.prototype.readtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class ReadTaskActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Add the fragment only on a fresh start; after recreation the saved fragment is restored,
        // so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(ReadTaskFragment.newInstance(route))
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            val intent = Intent(context, ReadTaskActivity::class.java)
            if (route != null) {
                // The route is serialized with toByteArray under "arg_base_route"; when route is
                // null, no extra is added.
                intent.putExtra("arg_base_route", route.toByteArray())
            }
            context?.startActivity(intent)
        }
    }
}
