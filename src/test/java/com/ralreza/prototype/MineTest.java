/*
 * Tests the main activity's "mine" page against the ApiServer. It covers what a fresh start shows,
 * an offline start from cached data, and clicks on the header, income, feed, grid, banner and
 * first-cash acts. It also covers withdrawals down to an insufficient balance, event bus updates,
 * pull to refresh, and a gif banner download. Helpers read views from main, take started intents
 * from the shadow application, and pull the shared text out of a chooser intent.
 */
package com.ralreza.prototype;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.ralreza.news.baishakz.R;
import com.ralreza.prototype.base.DataStore;
import com.ralreza.prototype.data.proto.ConfigProto.DynamicData;
import com.ralreza.prototype.data.proto.ConfigProto.SessionExtra;
import com.ralreza.prototype.data.proto.ConfigProto.SessionInfo;
import com.ralreza.prototype.data.proto.MineProto.MarqueeItem;
import com.ralreza.prototype.data.proto.MineProto.MineData;
import com.ralreza.prototype.data.proto.UserProto.UserData;
import com.ralreza.prototype.event.UserEvent;
import com.ralreza.prototype.readtask.ReadTaskActivity;
import com.ralreza.prototype.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestBase {
    /**
     * Set by start or by launch in each test; every view helper reads from it.
     */
    private MainActivity main;

    @Test
    public void startShowsTheServedPage() throws Exception {
        start();
        assertEquals("12.34", text(R.id.balance_tv));
        assertEquals("12.34", ((TextView) main.findViewById(R.id.layout_income).findViewById(R.id.value)).getText().toString());
        assertEquals("用户A提现1元 用户B提现5元", text(R.id.marquee_view));
        // The served data gives eight feed items, and the grid is laid out in five columns.
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals(5, ((GridLayout) main.findViewById(R.id.grid)).getColumnCount());
        // The login prompt is hidden once the user has loaded, and the served dynamic data has
        // turned the notice dot on.
        assertEquals(View.GONE, main.findViewById(R.id.to_login).getVisibility());
        assertTrue(new DataStore(app).getDynamicData().getNoticeDot());
        assertTrue(main.findViewById(R.id.refresh).isEnabled());
    }

    @Test
    public void offlineStartShowsTheCacheHeaderPageAndTheError() throws Exception {
        // The server is stopped before launch, so only data stored in DataStore beforehand can
        // fill the page.
        api.stop();
        DataStore dataStore = new DataStore(app);
        dataStore.saveMineData(MineData.newBuilder().addMarquees(MarqueeItem.newBuilder().setText("cached")).build());
        // The header url is stored inside the session info's extra bytes, and the header's child
        // fragment is later found with this url as its tag.
        String url = "http://localhost/header";
        dataStore.saveSessionInfo(SessionInfo.newBuilder()
                .setExtra(SessionExtra.newBuilder().setMineHeaderUrl(url).build().toByteString()).build());
        main = launch(MainActivity.class, null);
        assertEquals("cached", text(R.id.marquee_view));
        assertEquals(View.VISIBLE, main.findViewById(R.id.to_login).getVisibility());
        // The refresh control is disabled while the start failed.
        assertFalse(main.findViewById(R.id.refresh).isEnabled());
        Fragment mine = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ViewGroup header = (ViewGroup) mine.getChildFragmentManager().findFragmentByTag(url).getView();
        // The header's first child, its title bar, is hidden, and its second child, a WebView, has
        // loaded the stored url.
        assertEquals(View.GONE, header.getChildAt(0).getVisibility());
        assertEquals(url, shadowOf((WebView) header.getChildAt(1)).getLastLoadedUrl());
        // The failed network load must still show up as a toast.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void headerAndIncomeActions() throws Exception {
        start();
        click(R.id.invite_code);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking the invite code copies it to the clipboard, shows a toast and opens the invite
        // web page.
        assertEquals("8866", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码已复制", ShadowToast.getTextOfLatestToast());
        assertEquals(api.baseUrl() + "web/invite", started().getDataString());

        click(R.id.notice);
        assertEquals(api.baseUrl() + "web/notice", started().getDataString());
        // Opening the notices clears the dot in the stored dynamic data.
        assertFalse(new DataStore(app).getDynamicData().getNoticeDot());

        ((ViewGroup) main.findViewById(R.id.layout_income)).getChildAt(6).performClick();
        assertEquals(api.baseUrl() + "web/apprentice", started().getDataString());
        click(R.id.setting);
        // The setting click starts no activity here.
        assertNull(started());
        // The wallet is opened through an action in the app's own package. Registering a resolver
        // for it lets the balance click start that activity, which must carry tab 0.
        Intent wallet = new Intent(app.getPackageName() + ".page.wallet").setPackage(app.getPackageName());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = "Wallet";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(wallet, info);
        click(R.id.balance_layout);
        assertEquals(0, started().getIntExtra("tab", -1));
    }

    @Test
    public void clearedNoticeStaysClearedAfterRestart() throws Exception {
        // With notice id 1 stored before start, the dot stays off after the page loads, unlike in
        // startShowsTheServedPage.
        new DataStore(app).saveDynamicData(DynamicData.newBuilder().setNoticeId(1).build());
        start();
        assertFalse(new DataStore(app).getDynamicData().getNoticeDot());
    }

    @Test
    public void feedGridAndBannerClicksOpenTheirRoutes() throws Exception {
        start();
        RecyclerView feed = main.findViewById(R.id.recycler);
        // The seventh feed child is an article row, and f and w are its two share buttons.
        View article = feed.getChildAt(6);
        article.findViewById(R.id.f).performClick();
        // Sharing goes over the network, so the test waits until the chooser has been started.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The shared text ends with a share url made from type 1 and id 7, with the f button's
        // channel first and then the w button's.
        assertTrue(shared().endsWith("share/1/7?channel=timeline"));
        article.findViewById(R.id.w).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(shared().endsWith("share/1/7?channel=wechat"));

        ((ViewGroup) main.findViewById(R.id.grid)).getChildAt(1).performClick();
        // The second grid item and the first banner item both open ReadTaskActivity.
        assertEquals(ReadTaskActivity.class.getName(), started().getComponent().getClassName());
        View banner = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.header_banner)).getChildAt(0)).getChildAt(0);
        banner.performClick();
        assertEquals(ReadTaskActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void firstCashActsAndWithdraw() throws Exception {
        start();
        ViewGroup acts = main.findViewById(R.id.step_layout);
        acts.getChildAt(0).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The first act shares type 2049, id 0 on the "all" channel; the second opens the sign
        // page.
        assertTrue(shared().endsWith("share/2049/0?channel=all"));
        acts.getChildAt(1).performClick();
        assertEquals(api.baseUrl() + "web/sign", started().getDataString());
        main.findViewById(R.id.check_rule).performClick();
        assertEquals(api.baseUrl() + "web/cash_rule", started().getDataString());

        // Each withdrawal takes 100 cents. Starting from 12.34, twelve clicks take the balance
        // down to 0.34, and each round waits for the card to show the new amount.
        for (int left = 1134; left >= 34; left -= 100) {
            main.findViewById(R.id.do_cash).performClick();
            // Splits cents into units and a two-digit remainder; for example, 134 becomes "1.34".
            String info = String.format("余额 %d.%02d 元", left / 100, left % 100);
            await(() -> info.equals(text(R.id.act_info)));
        }
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // At 0.34 the button is disabled, yet a click still gives the insufficient balance toast,
        // and the server balance stays at 34.
        assertFalse(main.findViewById(R.id.do_cash).isEnabled());
        main.findViewById(R.id.do_cash).performClick();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(34, api.balance());

        // the tab's view made again, as when it comes back from the back stack
        Fragment mine = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and attaching twice, each committed at once, rebuilds the tab's view. The card
        // must load again, and exactly one child fragment must remain.
        for (int i = 0; i < 2; i++) {
            main.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        }
        await(() -> "余额 0.34 元".equals(text(R.id.act_info)));
        assertEquals(1, mine.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void busEventsUpdateThePage() throws Exception {
        start();
        // Posting DynamicData that lists only another red dot id hides the first row's dot.
        assertEquals(View.VISIBLE, normalDot().getVisibility());
        EventBus.getDefault().post(DynamicData.newBuilder().addRedDotIds("other").build());
        await(() -> normalDot().getVisibility() == View.GONE);

        // UserEvent(4) shows the stored 50.00 as income at once; after UserEvent(3), balance_tv
        // must come back to the server's 12.34.
        new DataStore(app).saveUser(UserData.newBuilder().setBalance(5000).build());
        EventBus.getDefault().post(new UserEvent(4));
        assertEquals("50.00", ((TextView) main.findViewById(R.id.layout_income).findViewById(R.id.value)).getText().toString());
        EventBus.getDefault().post(new UserEvent(3));
        await(() -> "12.34".equals(text(R.id.balance_tv)));
    }

    @Test
    public void pullToRefreshRefreshesTheUser() throws Exception {
        start();
        // Resets the stored user, so only a refresh reply can set the balance to 1234 again.
        new DataStore(app).saveUser(UserData.getDefaultInstance());
        View refresh = main.findViewById(R.id.refresh);
        // Drags from y 10 to 810 in steps of 100: DOWN at 10, MOVE from 110 to 710 and UP at 810,
        // idling 16 ms between events.
        for (int y = 10; y <= 810; y += 100) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 810 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, y, action, 100, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        await(() -> new DataStore(app).getUser().getBalance() == 1234);
    }

    @Test
    public void gifBannerItemReachesTheGifDecoder() throws Exception {
        // The loop starts any download service the app asks for and advances the looper, for up to
        // 500 rounds or until the looper throws. The test passes when the error comes from
        // GifDownloadCallback.completed.
        Throwable thrown = null;
        main = launch(MainActivity.class, null);
        for (int i = 0; i < 500 && thrown == null; i++) {
            // the system's part: start the download service that the app asks for
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                // startCommand gets flags 0 and start id 1.
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            catch (Throwable t) {
                thrown = t;
            }
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(thrown), thrown instanceof ExceptionInInitializerError);
        assertTrue(android.util.Log.getStackTraceString(thrown).contains("GifDownloadCallback.completed"));
    }

    private View normalDot() {
        // The dot view in the feed's first row.
        return ((RecyclerView) main.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.dot);
    }

    private void start() throws Exception {
        main = launch(MainActivity.class, null);
        // Waits for both the first-cash info and the served balance, so that later clicks find a
        // loaded page.
        await(() -> text(R.id.act_info).length() > 0 && "12.34".equals(text(R.id.balance_tv)));
    }

    /**
     * ButterKnife takes one click a frame.
     */
    private void click(int id) {
        // Idling first lets any pending frame run before the click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
    }

    private String text(int id) {
        TextView view = main.findViewById(id);
        // A missing view reads as "", so await conditions can poll before the layout exists.
        return view == null ? "" : view.getText().toString();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call gives the next one,
        // or null when there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    private String shared() {
        Intent chooser = started();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; that intent's EXTRA_TEXT holds
        // the title and the url.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
