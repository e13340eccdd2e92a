/*
 * Adapts a Parse single-object fetch to the report and block screen. It stores the blocked flag
 * and reason given at construction and, when the fetch ends, passes them with the result cast to
 * Report and any error to ReportBlockActivity.handleReportQuery.
 */
package app.profile.myprofile;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import app.messaging.parse.Report;
import com.valtevik.socializepoolando.home.profile.ReportBlockActivity;

public final class ReportFetchCallback implements GetCallback {
    private final ReportBlockActivity activity;
    /**
     * Both values are fixed at construction, so each callback carries the block choice and reason
     * from the moment its query started.
     */
    private final boolean blocked;
    private final String reason;

    public ReportFetchCallback(ReportBlockActivity activity, boolean blocked, String reason) {
        this.activity = activity;
        this.blocked = blocked;
        this.reason = reason;
    }

    /**
     * Both done overloads end here, so the handler gets the same arguments whichever overload the
     * library calls.
     */
    public final void onReportFetched(ParseObject report, ParseException e) {
        activity.handleReportQuery(blocked, reason,
                (Report) report, e);
    }

    @Override
    public final void done(ParseObject object, ParseException e) {
        onReportFetched(object, e);
    }

    @Override
    public final void done(Object report, Throwable e) {
        // Null result and error pass through the casts; an object that isn't a Report, or an error
        // that isn't a ParseException, throws ClassCastException.
        onReportFetched((Report) report, (ParseException) e);
    }
}
