/*
 * Receives the result of the query in Connection.fetchConversation and forwards the connection or
 * error to Connection.notifyMessageResult, which reduces it to a found flag or an error for the
 * stored listener.
 */
package app.messaging.parse;

import com.parse.GetCallback;
import com.parse.ParseException;

public final class MessageCallback implements GetCallback<Connection> {

    private final Connection.MessageListener listener;

    public MessageCallback(Connection.MessageListener listener) {
        this.listener = listener;
    }

    public final void handleResult(Connection connection, ParseException e) {
        Connection.notifyMessageResult(listener, connection, e);
    }

    @Override
    public final void done(Connection connection, ParseException e) {
        handleResult(connection, e);
    }

}
