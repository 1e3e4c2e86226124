/*
 * Routes enter through openRoute: web pages open in an outside viewer, three pages start their
 * activities directly with the whole route, and the rest become an implicit intent built by
 * openPage. The named helpers build the extras for their page and call openPage themselves, except
 * openHongBao, which builds a route and re-enters openRoute.
 */
package com.ralreza.prototype.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.ralreza.prototype.data.proto.RouteProto.Page;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.hongbaogroups.HongBaoGroupActivity;
import com.ralreza.prototype.readdetail.ReadDetailActivity;
import com.ralreza.prototype.readtask.ReadTaskActivity;

import javax.inject.Inject;

/**
 * Opens the screen of a route. Pages whose screens live elsewhere in the app are handed on as an
 * intent whose action names the page, with the arguments as extras.
 */
public class Router {

    @Inject
    public Router() {
    }

    public void openRoute(Context context, Route route) {
        if (context == null || route == null) {
            return;
        }
        switch (route.getPage()) {
            case web:
                openUrl(context, route.getUrl());
                break;
            case readTask:
                ReadTaskActivity.start(context, route);
                break;
            case readDetail:
                ReadDetailActivity.start(context, route);
                break;
            case hongBao:
                HongBaoGroupActivity.Companion.start(context, route);
                break;
            // Only need_login and the payload bytes travel onward; the route's url is dropped, and
            // Router itself does not act on need_login.
            default:
                Bundle extras = new Bundle();
                extras.putBoolean("need_login", route.getNeedLogin());
                extras.putByteArray("payload", route.getPayload().toByteArray());
                openPage(context, route.getPage(), extras);
                break;
        }
    }

    public void openHongBao(Context context) {
        // A route carrying only its page falls into the hongBao case above.
        openRoute(context, Route.newBuilder().setPage(Page.hongBao).build());
    }

    public void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // When no app can view the url, ActivityNotFoundException is swallowed and the call does
        // nothing.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (ActivityNotFoundException ignored) {
        }
    }

    public void openWallet(Context context, int tab) {
        Bundle extras = new Bundle();
        extras.putInt("tab", tab);
        openPage(context, Page.wallet, extras);
    }

    public void openSettings(Context context) {
        openPage(context, Page.settings, new Bundle());
    }

    public void openLogin(Context context, String from, String tips, Route next, Bundle args) {
        // A copy is made so the caller's Bundle is left unchanged; from, tips and next then
        // override any same-named keys in it.
        Bundle extras = args == null ? new Bundle() : new Bundle(args);
        extras.putString("from", from);
        extras.putString("tips", tips);
        if (next != null) {
            // The next route travels as proto bytes; without one no "next" key is set.
            extras.putByteArray("next", next.toByteArray());
        }
        openPage(context, Page.login, extras);
    }

    public void openArticle(Context context, ByteString card) {
        Bundle extras = new Bundle();
        extras.putByteArray("card", card.toByteArray());
        openPage(context, Page.article, extras);
    }

    private void openPage(Context context, Page page, Bundle extras) {
        if (context == null) {
            return;
        }
        // For Page.wallet the action is "<package>.page.wallet". setPackage keeps the intent
        // inside this app, and resolveActivity turns an unmatched page into a silent no-op instead
        // of a crash.
        Intent intent = new Intent(context.getPackageName() + ".page." + page.name());
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
