package app.di;

import com.parse.SaveCallback;

import app.messaging.parse.Call;
import app.messaging.parse.Connection;
import app.messaging.parse.Message;
import app.messaging.parse.User;

/**
 * Records calls: the Call, the chat Message that points at it, and the MESSAGE connection
 * between the two users.
 */
public class CallServices {

    /**
     * Saves a new call from one user to another, then its message, then hands the message on.
     */
    public void startCall(User from, User to, boolean voice, String text, Call call, Message message, SaveCallback saved) {
        call.put("fromUser", from);
        call.put("toUser", to);
        call.put("isVoiceCall", voice);
        call.put("accepted", false);
        message.setFromUser(from);
        message.setFromUserId(from.getObjectId());
        message.setToUser(to);
        message.setToUserId(to.getObjectId());
        message.put("message", text);
        message.put("call", call);
        message.setRead(false);
        call.saveInBackground(e -> {
            if (e != null) {
                saved.done(e);
            } else {
                message.saveInBackground(saved);
            }
        });
    }

    /**
     * The connection, found or new (null), leads from the caller to the other user with the call.
     */
    public void recordCall(Connection connection, User from, User to, Message message, Call call) {
        if (connection == null) {
            connection = new Connection();
            connection.initMessage(message);
            connection.put("type", "MESSAGE");
            connection.put("messageType", "CHAT");
        }
        connection.setFromUser(from);
        connection.setFromUserId(from.getObjectId());
        connection.setToUser(to);
        connection.setToUserId(to.getObjectId());
        connection.setMessageId(message.getObjectId());
        connection.setText(message.getMessage());
        connection.put("call", call);
        connection.setRead(false);
        connection.incrementCount();
        connection.saveInBackground();
    }

    /**
     * Ends the call for the given reason, such as NO_ANSWER.
     */
    public void endCall(Call call, String reason) {
        call.put("endReason", reason);
        if (call.getDuration() == null) {
            call.setDuration("00:00");
        }
        call.saveInBackground();
    }
}
