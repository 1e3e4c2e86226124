/*
 * Tests the red packet groups against the ApiServer and the HongBaoGroupPresenter on its own. The
 * first test opens the groups from the main page's third first-cash act and grabs once with a
 * double click. It then checks the dialog, the balance and the reloaded card, a repeated grab and
 * an expired group. The second test checks that a stopped server still ends in a toast. The third
 * drives the presenter directly, once across a detach and reattach and once with a NetModel that
 * answers with a bad reply.
 */
package com.ralreza.prototype;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreza.library.base.YHandler;
import com.ralreza.news.baishakz.R;
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup;
import com.ralreza.prototype.hongbaogroups.HongBaoGroupActivity;
import com.ralreza.prototype.hongbaogroups.HongBaoGroupContact;
import com.ralreza.prototype.hongbaogroups.HongBaoGroupPresenter;
import com.ralreza.prototype.network.Cancelable;
import com.ralreza.prototype.network.NetCallback;
import com.ralreza.prototype.network.NetModel;
import com.ralreza.prototype.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HongBaoTest extends AppTestBase {

    @Test
    public void grabCreditsOnceAndClosingReloadsTheCard() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        TextView info = main.findViewById(R.id.act_info);
        // Waits until the first-cash card has loaded, so that its act views exist.
        await(() -> info.length() > 0);
        ((ViewGroup) main.findViewById(R.id.step_layout)).getChildAt(2).performClick();
        // The act click only asks the app to start the groups screen; launchStarted builds that
        // screen from the recorded intent.
        ListView list = launchStarted().findViewById(R.id.list);
        await(() -> list.getCount() == 3);
        String first = (String) list.getItemAtPosition(0);
        // The remaining time must be between 3500 and 3699 seconds, which leaves room for time
        // passing on the server.
        assertTrue(first, first.matches("新人红包群 剩余 3[56]\\d\\d 秒"));

        list.performItemClick(null, 0, 0);
        // Two quick clicks must grab only once: one credit of 0.88, which brings the balance to
        // 1322 cents.
        list.performItemClick(null, 0, 0);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("抢到 0.88 元", shadowOf(dialog).getMessage().toString());
        assertEquals(1322, api.balance());
        dialog.dismiss();
        // Dismissing the dialog must reload the main screen's card until its info shows 13.22.
        await(() -> "余额 13.22 元".equals(info.getText().toString()));
        // Only one dialog was shown for the double click.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        list.performItemClick(null, 0, 0);
        // Comparing against the dismissed dialog makes the wait end only when a new dialog
        // appears.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals("已经抢过了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The second grab must leave the balance unchanged.
        assertEquals(1322, api.balance());

        // The third group in the list is expired, and that shows as a toast rather than a dialog.
        list.performItemClick(null, 2, 2);
        await(() -> "红包已过期".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void stoppedServerReachesTheGroups() throws Exception {
        api.stop();
        launch(HongBaoGroupActivity.class, new Intent(app, HongBaoGroupActivity.class));
        // Any toast passes: the test only checks that the connection failure is shown.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void presenterSendsAgainAfterADetachOrABadReply() throws Exception {
        List<Object> results = new ArrayList<>();
        HongBaoGroupContact.View view = new HongBaoGroupContact.View() {
            @Override
            public void onGroupList(List<HongBaoGroup> groups, Exception e) {
                results.add(groups != null ? groups : e);
            }

            @Override
            public void onQueryRight(HongBaoGroup group, Exception e) {
                results.add(group != null ? group : e);
            }
        };
        // This presenter uses a real NetModel against the ApiServer; the first request is sent and
        // then the view is detached before any reply.
        HongBaoGroupPresenter presenter = new HongBaoGroupPresenter(new NetModel(app), new YHandler());
        presenter.attach(view);
        presenter.getGroupList();
        presenter.detach();
        presenter.attach(view);
        presenter.getGroupList();
        // Passes once a group list reaches the view, which shows that the call made after
        // reattaching got through.
        await(() -> results.size() == 1 && results.get(0) instanceof List);

        // code 0 whose reply does not parse
        presenter = new HongBaoGroupPresenter(new NetModel(app) {
            @Override
            public Cancelable request(String path, byte[] body, NetCallback callback) {
                try {
                    // Answers at once with code 0 and a single byte; anything thrown inside the
                    // callback is printed instead of failing the test.
                    callback.onSuccess(0, "", new byte[]{(byte) 0xFF}, "");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // The returned Cancelable does nothing.
                return () -> { };
            }
        }, new YHandler());
        presenter.attach(view);
        presenter.queryRight(HongBaoGroup.getDefaultInstance());
        // The bad reply must reach the view as an exception.
        await(() -> results.size() == 2 && results.get(1) instanceof Exception);
        presenter.queryRight(HongBaoGroup.getDefaultInstance());
        // A second queryRight after the failure must produce another result, so the failure did
        // not block later requests.
        await(() -> results.size() == 3);
    }
}
