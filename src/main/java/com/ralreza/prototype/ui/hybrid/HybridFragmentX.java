/*
 * Builds a web page screen in code: a vertical LinearLayout holding a title TextView above a
 * JavaScript-enabled WebView. newInstance packs the route bytes, url, params JSON and title into
 * the arguments. onCreateView reads them back, hides the title when the params ask for it, and
 * picks the url to load.
 */
package com.ralreza.prototype.ui.hybrid;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.RouteProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web page with a title bar; the params JSON may hide the bar ("hideNavBar"). Without a url
 * the route's url is loaded.
 */
public class HybridFragmentX extends Fragment {

    /**
     * A null route leaves "arg_route" absent, which onCreateView checks before parsing.
     */
    public static HybridFragmentX newInstance(RouteProto.Route route, String url, String params, String title) {
        Bundle args = new Bundle();
        if (route != null) {
            args.putByteArray("arg_route", route.toByteArray());
        }
        args.putString("arg_url", url);
        args.putString("arg_params", params);
        args.putString("arg_title", title);
        HybridFragmentX fragment = new HybridFragmentX();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView navBar = new TextView(inflater.getContext());
        navBar.setText(args.getString("arg_title"));
        layout.addView(navBar);
        try {
            String params = args.getString("arg_params");
            // Params that are not valid JSON throw and are ignored, so the title stays visible; a
            // missing or false "hideNavBar" also keeps it.
            if (params != null && new JSONObject(params).optBoolean("hideNavBar")) {
                navBar.setVisibility(View.GONE);
            }
        }
        catch (JSONException ignored) {
        }
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String url = args.getString("arg_url");
        byte[] route = args.getByteArray("arg_route");
        // An explicit url wins. For example, an empty url with a route falls back to the route's
        // url, and a route that fails to parse leaves url empty.
        if (TextUtils.isEmpty(url) && route != null) {
            try {
                url = RouteProto.Route.parseFrom(route).getUrl();
            }
            catch (InvalidProtocolBufferException ignored) {
            }
        }
        // With neither source the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return layout;
    }
}
