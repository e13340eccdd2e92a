/*
 * Parse-backed chat message record: static getMessageQuery builds queries over the "Message"
 * class, and the getters and setters read and write named keys on the stored object, linking
 * sender and receiver User objects, an optional ParseFile attachment, a Call and a read flag.
 * Setters only change the local copy until the object is saved elsewhere. The text and localPath
 * fields are ordinary Java fields and are not stored with the object.
 */
package app.messaging.parse;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("Message")
public class Message extends ParseObject{

    public String text;

    /**
     * Plain Java field, not saved: the device path of a photo message's picture.
     */
    public String localPath;

    public Message(){
        super("_Automatic");
    }

    public static ParseQuery<Message> getMessageQuery(){
       return ParseQuery.getQuery(Message.class);
    }


    public void setMessageFile(boolean isFile){
        put("isMessageFile",isFile);
    }
    /**
     * Reads the stored "message" key, not the Java text field.
     */
    public String getMessage(){
        return getString("message");
    }

    public void setFromUserId(String id){
        put("fromUserId",id);
    }
    public void setFromUser(User user){
        put("fromUser",user);
    }
    public void setToUser(User user){
        put("toUser",user);
    }
    public User getToUser(){
        return (User)getParseObject("toUser");
    }
    public User getFromUser(){
        return (User)getParseObject("fromUser");
    }
    public void setToUserId(String id){
        put("toUserId",id);
    }

    public void setConnectionsId(String id){
        put("ConnectionsId",id);
    }
    public Connection getConnections(){
        return (Connection)getParseObject("Connections");
    }

    public void setRead(boolean read){
        put("read",read);
    }
    /**
     * Fetches the object first if it holds no data, blocking the caller; a failed fetch is printed
     * and reported as unread.
     */
    public boolean isRead(){
        try {
            return fetchIfNeeded().getBoolean("read");
        }catch (ParseException exc){
            exc.printStackTrace();
        }
        return false;
    }
    public boolean isMessageFile(){
        return getBoolean("isMessageFile");
    }
    /**
     * Yields null when the key is missing or holds anything other than a ParseFile, so callers
     * need no cast check.
     */
    public ParseFile getMessageFile(){
        Object obj=get("messageFile");
        if(!(obj instanceof ParseFile)) return null;
        return (ParseFile)obj;
    }
    public boolean isFileUploaded(){
        return getBoolean("fileUploaded");
    }
    public Call getCall(){
        return (Call)getParseObject("call");
    }

}
