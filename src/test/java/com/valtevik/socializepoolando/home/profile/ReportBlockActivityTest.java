/*
 * Robolectric tests for ReportBlockActivity, which gets its target user from the intent. The
 * screen offers report-type choices, a block checkbox that starts checked, and a done button. Done
 * saves a Report from the current user to the target and adds the target to the current user's
 * blockedUsers list, either or both. The helpers read back the stored reports and count block
 * entries, and the tests also reach the screen from ChatActivity's report button.
 */
package com.valtevik.socializepoolando.home.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.connections.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.messaging.parse.Report;
import app.messaging.parse.User;
import app.profile.myprofile.ReportFetchCallback;
import app.util.AppUtils;
import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class ReportBlockActivityTest extends Backend {

    private static ReportBlockActivity open(User target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportBlockActivity.class)
                .putExtra(ReportBlockActivity.userObjectKey, target);
        return Robolectric.buildActivity(ReportBlockActivity.class, intent).setup().get();
    }

    /**
     * Finds reports by matching `from_author` and `to_author` to the two users.
     */
    private static List<Report> reports(User from, User to) throws Exception {
        return Report.getQuery().whereEqualTo("from_author", from).whereEqualTo("to_author", to).find();
    }

    /**
     * Counts matching entries rather than testing membership, so a duplicate block would show up
     * as 2. A missing list counts as 0. Any failed fetch returns -1, which keeps a polling `await`
     * waiting.
     */
    private static int blockedCount(User user, User target) {
        try {
            List<ParseObject> blocked = User.getUserQuery().get(user.getObjectId()).getList("blockedUsers");
            int count = 0;
            for (ParseObject each : blocked == null ? java.util.Collections.<ParseObject>emptyList() : blocked) {
                count += each.getObjectId().equals(target.getObjectId()) ? 1 : 0;
            }
            return count;
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void theChatOpensReportAndBlockForItsUserWhichDoesBoth() throws Exception {
        User target = Backend.signUp("target");
        User me = Backend.signUp("me");
        Intent chatIntent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.EXTRA_USER, target);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        chat.findViewById(R.id.chat_report).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ReportBlockActivity.class.getName(), opened.getComponent().getClassName());
        ReportBlockActivity screen = Robolectric.buildActivity(ReportBlockActivity.class, opened).setup().get();
        assertEquals(target.getObjectId(), screen.targetUser.getObjectId());
        // Picking a report type leaves the default block check in place, so done both reports and
        // blocks.
        screen.reportSpamView.performClick();
        assertTrue(screen.blockCheckBox.isChecked());
        screen.doneButton.performClick();
        Backend.await(screen::isFinishing);
        Backend.await(() -> blockedCount(me, target) == 1);
        assertEquals("SPAM", reports(me, target).get(0).getString("report_type"));
    }

    @Test
    public void nothingChosenBlockOnlyAndReportOnce() throws Exception {
        User target = Backend.signUp("target");
        User me = Backend.signUp("me");

        ReportBlockActivity nothing = open(target);
        // The checkbox starts checked, so one click clears it. With no report chosen and no block,
        // done only shows a prompt and the screen stays open.
        nothing.blockCheckBox.performClick();
        assertFalse(nothing.blockCheckBox.isChecked());
        nothing.doneButton.performClick();
        assertEquals(nothing.getString(R.string.select_report_or_block), ShadowToast.getTextOfLatestToast());
        assertFalse(nothing.isFinishing());

        // Blocking alone twice still leaves a single entry, so repeated blocks do not duplicate
        // the target.
        for (int i = 0; i < 2; i++) {
            ReportBlockActivity blockOnly = open(target);
            blockOnly.doneButton.performClick();
            assertTrue(blockOnly.isFinishing());
        }
        Backend.await(() -> blockedCount(me, target) == 1);
        assertTrue(reports(me, target).isEmpty());

        ReportBlockActivity report = open(target);
        report.blockCheckBox.performClick();
        // The report options act as one group: choosing "fake" unchecks "don't report".
        report.reportFakeView.performClick();
        assertTrue(report.reportFakeView.isChecked());
        assertFalse(report.dontReportView.isChecked());
        report.doneButton.performClick();
        Backend.await(report::isFinishing);
        assertEquals(report.getString(R.string.user_reported), ShadowToast.getTextOfLatestToast());

        // A second report against the same user is refused with "already reported". The first
        // report, whose "fake" choice is stored as STOLEN_PHOTOS, is the only one kept.
        ReportBlockActivity twice = open(target);
        twice.blockCheckBox.performClick();
        twice.reportRudeView.performClick();
        twice.doneButton.performClick();
        Backend.await(() -> twice.getString(R.string.already_reported).equals(ShadowToast.getTextOfLatestToast()));
        List<Report> all = reports(me, target);
        assertEquals(1, all.size());
        assertEquals("STOLEN_PHOTOS", all.get(0).getString("report_type"));

        // A look-up that fails for another reason, such as the network, says so and reports nothing.
        ReportBlockActivity offline = open(target);
        // Shows the progress dialog first, so the test can check that the failure path hides it
        // again. The callback is then fed a connection error directly, with no result list.
        AppUtils.showLoading(offline, false);
        new ReportFetchCallback(offline, false, "SPAM").done(null, new ParseException(ParseException.CONNECTION_FAILED, "offline"));
        assertEquals(offline.getString(R.string.error_ocurred), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals(1, reports(me, target).size());
    }
}
