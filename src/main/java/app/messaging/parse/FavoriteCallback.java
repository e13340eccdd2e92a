/*
 * Bridges a FavoriteListener to the Parse SDK's GetCallback: done receives the first matching
 * Connection or an error and passes both to Connection.notifyFavoriteResult, which picks onFound,
 * onNotFound or onError.
 */
package app.messaging.parse;

import com.parse.GetCallback;
import com.parse.ParseException;

public final class FavoriteCallback implements GetCallback<Connection> {

    private final Connection.FavoriteListener listener;

    public FavoriteCallback(Connection.FavoriteListener listener) {
        this.listener = listener;
    }

    public final void handleResult(Connection connection, ParseException e) {
        Connection.notifyFavoriteResult(listener, connection, e);
    }

    @Override
    public final void done(Connection connection, ParseException e) {
        handleResult(connection, e);
    }

}
