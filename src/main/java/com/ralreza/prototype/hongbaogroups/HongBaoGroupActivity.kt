/*
 * Hosts the group screen: start() launches it with an optional serialized route, and onCreate adds
 * the fragment that HongBaoGroupFragments creates from route.
 */
package com.ralreza.prototype.hongbaogroups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoGroupActivity : BaseActivity() {
    companion object {
        fun start(context: Context, route: RouteProto.Route?) {
            val intent = Intent(context, HongBaoGroupActivity::class.java)
            if (route != null) {
                // The route travels as its serialized bytes under arg_base_route, and a null route
                // adds no extra.
                intent.putExtra("arg_base_route", route.toByteArray())
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is added only on first creation, because after recreation the earlier
        // fragment is restored and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(HongBaoGroupFragments.create(route))
        }
    }
}
