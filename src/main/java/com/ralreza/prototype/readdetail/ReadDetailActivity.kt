/*
 * Opens the reading-detail screen from a Route whose payload is a serialized ReadingItem. start
 * decodes that payload, puts the route bytes and the item's basic URL, id and title into the
 * Intent, and launches this activity. onCreate reads those extras back and adds a
 * ReadDetailFragment once. Back presses go to the fragment in the content container before the
 * default handling.
 */
package com.ralreza.prototype.readdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.data.proto.RouteProto.Route
import com.ralreza.prototype.ui.base.BaseActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?, route: Route?) {
            if (route != null) {
                try {
                    // If parsing fails, the empty catch below swallows the error and no activity
                    // is started, just as for a null route.
                    val readingItem = ReadingItem.parseFrom(route.payload)
                    val intent = Intent(context, ReadDetailActivity::class.java)
                    intent.putExtra("arg_base_route", route.toByteArray())
                    intent.putExtra("arg_basic_url", readingItem.basicUrl)
                    intent.putExtra("arg_reading_item_id", readingItem.id)
                    intent.putExtra(ReadDetailFragment.ARG_READING_TITLE, readingItem.title)
                    context?.startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation; on recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val basicUrl = intent.getStringExtra("arg_basic_url")
            // A missing id extra yields 0.
            val itemId = intent.getIntExtra("arg_reading_item_id", 0)
            val title = intent.getStringExtra(ReadDetailFragment.ARG_READING_TITLE)
            addFragment(ReadDetailFragment.newInstance(route, basicUrl, itemId, title))
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager?.findFragmentById(android.R.id.content)
        // An absent fragment, or one that is not a BaseFragment, counts as unhandled, so the
        // default back behavior runs.
        val handled = if (fragment is BaseFragment) fragment.onBackPressed() else false
        if (!handled) {
            super.onBackPressed()
        }
    }
}
