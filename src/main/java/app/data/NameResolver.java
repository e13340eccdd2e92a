/*
 * Picks a display string from three optional name fields; the resolved flag is never read or
 * changed here.
 */
package app.data;

public class NameResolver {

    public boolean resolved=false;
    public String name;
    public String nickname;
    public String username;

    /**
     * Returns the first of name, nickname, username that is neither null nor empty, else null; for
     * example name "" and nickname "Sam" gives "Sam".
     */
    public String getDisplayName(){

        if(name!=null && !name.isEmpty()){
            return name;
        }else if(nickname!=null && !nickname.isEmpty()){
            return nickname;
        }else if(username!=null && !username.isEmpty()){
            return username;
        }else{
            return null;
        }
    }


}
