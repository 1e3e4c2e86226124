package com.ralreza.prototype.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.RouteProto;

/**
 * Reads the route that started the screen from the "arg_base_route" extra and hosts the screen's
 * fragment in the content view.
 */
public class BaseActivity extends FragmentActivity {
    protected RouteProto.Route route;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // route stays null when the extra is missing or does not parse, so subclasses must check
        // it before use.
        byte[] bytes = getIntent().getByteArrayExtra("arg_base_route");
        if (bytes != null) {
            try {
                route = RouteProto.Route.parseFrom(bytes);
            }
            catch (InvalidProtocolBufferException ignored) {
            }
        }
    }

    protected void addFragment(Fragment fragment) {
        // commit() is asynchronous, so the fragment cannot be found right after this returns.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
