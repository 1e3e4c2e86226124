/*
 * Tests the reading-task flow end to end against the test API server. A feed click opens the task
 * list, and either a list click or ReadDetailActivity.start opens the detail screen, where
 * submitting credits the reward. The tests rely on the server's seed data, two tasks with ids 1
 * and 2, and on await to poll until asynchronous loads show up in the views. The helpers build the
 * Route that ReadDetailActivity.start takes and fetch the buttons of the dialog that asks before
 * leaving.
 */
package com.ralreza.prototype;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.ralreza.news.baishakz.R;
import com.ralreza.prototype.base.DataStore;
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem;
import com.ralreza.prototype.data.proto.RouteProto.Page;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.readdetail.ReadDetailActivity;
import com.ralreza.prototype.readtask.ReadTaskActivity;
import com.ralreza.prototype.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadTaskTest extends AppTestBase {

    @Test
    public void listOpensDetailThatCreditsOnce() throws Exception {
        RecyclerView feed = launch(MainActivity.class, null).findViewById(R.id.recycler);
        await(() -> feed.getChildCount() > 0);
        // The first feed entry leads to the reading-task list, as the ListView looked up next
        // shows.
        feed.getChildAt(0).performClick();
        ListView list = launchStarted().findViewById(R.id.list);
        // The server seeds two tasks, so two rows means the list has loaded, and position 0 is
        // task 1.
        await(() -> list.getCount() == 2);
        list.performItemClick(null, 0, 0);
        Activity detail = launchStarted();
        assertEquals("今日头条阅读", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // The web view loads the item's basicUrl, which the server builds as the base url plus
        // web/read/ and the task id.
        assertEquals(api.baseUrl() + "web/read/1", shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadedUrl());
        TextView task = detail.findViewById(R.id.task);
        // Task 1 carries reward 10 in the seed data, so this text showing means the task has
        // loaded.
        await(() -> task.getText().toString().endsWith("奖励 10"));

        detail.findViewById(R.id.submit).performClick();
        TextView result = detail.findViewById(R.id.result);
        await(() -> result.length() > 0);
        assertEquals("阅读奖励 +10", result.getText().toString());
        // Worked number: the seeded balance 1234 plus task 1's reward 10 gives 1244, checked both
        // on the server and in the user that DataStore keeps locally.
        assertEquals(1244, api.balance());
        assertEquals(1244, new DataStore(app).getUser().getBalance());

        // A second submit of the same task must be refused with the already-submitted message and
        // leave the balance at 1244, because the server records each submitted id once.
        detail.findViewById(R.id.submit).performClick();
        // The refusal shows up as a toast, not in the result view.
        await(() -> "任务已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1244, api.balance());
        // After a successful submit, back closes the screen at once, unlike the unsubmitted case
        // in the next test.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void backBeforeSubmitAsksFirst() throws Exception {
        // Task 2 is never submitted here, so back shows the tips dialog instead of finishing.
        FragmentActivity detail = (FragmentActivity) openDetail(2);
        detail.onBackPressed();
        // btn1 dismisses the prompt and keeps the screen open, while btn2 on a second prompt lets
        // it finish.
        tipsButton(detail, R.id.btn1).performClick();
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        tipsButton(detail, R.id.btn2).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void badPayloadOpensNothingAndUnknownTaskShowsError() throws Exception {
        // A Route whose one-byte payload cannot be read as a ReadingItem must start no activity.
        ReadDetailActivity.start(tasks(), Route.newBuilder().setPayload(ByteString.copyFrom(new byte[]{-1})).build());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Id 99 is not seeded, so the server answers with its task-not-found message, which
        // appears as a toast.
        openDetail(99);
        await(() -> "任务不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void stoppedServerReachesTheList() throws Exception {
        // With the server down the list request fails; any toast counts, as the failure text is
        // not checked.
        api.stop();
        tasks();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private Activity openDetail(int id) throws Exception {
        // The item is serialized as the Route payload, which is how ReadDetailActivity.start
        // receives the task to open.
        ReadingItem item = ReadingItem.newBuilder().setId(id).setTitle("t").setBasicUrl(api.baseUrl()).build();
        ReadDetailActivity.start(tasks(), Route.newBuilder().setPage(Page.readDetail).setPayload(item.toByteString()).build());
        return launchStarted();
    }

    private Activity tasks() {
        // The tests use this task-list activity as the one that starts the detail screen.
        return launch(ReadTaskActivity.class, new Intent(app, ReadTaskActivity.class));
    }

    private static android.view.View tipsButton(FragmentActivity activity, int id) {
        // Runs pending main-thread work first, so the dialog fragment added by the back press is
        // attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog sits in the child fragment manager of the fragment hosted in the content
        // view, under the tag ReadTaskTipsDialog.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getChildFragmentManager().findFragmentByTag("ReadTaskTipsDialog");
        return dialog.getView().findViewById(id);
    }
}
