/*
 * Parse user subclass that reads and writes profile, preference, credit, privacy and premium keys
 * on the stored "_User" object. Most getters read the local copy and swap a missing value for a
 * default such as "" or a fixed number, while a few (name, first name, email, last online,
 * installation) first run a blocking fetchIfNeeded. Setters only change the local copy, so a save
 * must follow for changes to persist. isPremium combines the premium date, a two-day grace span
 * and a lifetime flag, and canActivatePremium is its negation.
 */
package app.messaging.parse;

import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.main.core.common.LogTags;

@ParseClassName("_User")
public class User extends ParseUser {

    public static ParseQuery<User> getUserQuery(){
        return ParseQuery.getQuery(User.class);
    }
    /**
     * The background fetch is started but not awaited, so the returned user may still lack server
     * data when first read; null when nobody is logged in.
     */
    public static User getCurrent() {
        User user=(User) User.getCurrentUser();
        if(user!=null) user.fetchIfNeededInBackground();

        return user;
    }
    /**
     * Blocking fetch; any ParseException is logged and turned into null.
     */
    public Date getLastOnline(){
        try {
            return fetchIfNeeded().getDate("lastOnline");
        }catch (ParseException exc){
            Log.v(LogTags.TAG,exc.toString());
            exc.printStackTrace();
        }
        return null;
    }
    /**
     * Blocking fetch; a failed fetch is swallowed silently and yields null, the same as an unset
     * key.
     */
    public ParseInstallation getInstallation(){
        try {
            if(fetchIfNeeded().get("installation")!=null) return (ParseInstallation) get("installation");
        }catch (ParseException exc){

        }
        return null;
    }
    public void setLastOnline(Date last_online){
        put("lastOnline",last_online);
    }

    public Date getBirthday(){
        return getDate("birthday");
    }
    public Date getPremium(){
        if(getDate("premium")!=null) return getDate("premium");
        return null;
    }

    public void setInstallation(ParseInstallation installation){
        put("installation",installation);
    }

    public String getGender(){
        String gen=getString("gender");
        if(gen!=null) return gen;
        return "";
    }

    /**
     * Blocking fetch; both a missing name and a failed fetch come back as "".
     */
    public String getName(){
        try {
            String name=fetchIfNeeded().getString("name");
            if(name!=null) return name;
        }catch (ParseException exc){
            Log.v(LogTags.TAG,exc.toString());
            exc.printStackTrace();
        }
        return "";
    }
    public String getFirstName(){
        try {
            String first_name=fetchIfNeeded().getString("first_name");
            if(first_name!=null) return first_name;
        }catch (ParseException exc){
            Log.v(LogTags.TAG,exc.toString());
            exc.printStackTrace();
        }
        return "";
    }
    public int getPopularity(){
        return getInt("popularity");
    }
    public int getCredit(){
        return getInt("credit");
    }
    /**
     * Queues an atomic decrement by the given amount; getCredit reflects it locally, but the
     * server value changes only on save.
     */
    public void spendCredit(int credit){
        increment("credit",-credit);
    }
    public void addCredit(int credit){
        increment("credit",credit);
    }

    public int getUid(){
        return getInt("uid");
    }

    public String getAccountEmail(){
        try {
            String email=fetchIfNeeded().getString("email");
            if(email!=null) return  email;
        }catch (ParseException exc){

        }
        return "";
    }

    /**
     * This and the four date getters below return the stored date or null when unset.
     */
    public Date get3xPopular(){
        if(getDate("popular3x")!=null) return getDate("popular3x");
        return null;
    }

    public Date getExtraShows(){
        if(getDate("extraShows")!=null) return getDate("extraShows");
        return null;
    }
    public Date getMoreVisits(){
        if(getDate("getMoreVisits")!=null) return getDate("getMoreVisits");
        return null;
    }
    public Date getMoveToTop(){
        if(getDate("moveToTop")!=null) return getDate("moveToTop");
        return null;
    }
    public Date getShowOnline(){
        if(getDate("showOnline")!=null) return getDate("showOnline");
        return null;
    }

    /**
     * Any stored value of 17 or less, including an unset key read as 0, becomes 18; stored 25
     * returns 25.
     */
    public int getPrefMinAge(){
        if(getInt("prefMinAge")>17) return getInt("prefMinAge");
        return 18;
    }
    /**
     * Same rule as the minimum: a value of 17 or less gives 80.
     */
    public int getPrefMaxAge(){
        if(getInt("prefMaxAge")>17) return getInt("prefMaxAge");
        return 80;
    }
    public String getPrefGender(){
        if(getString("prefGender")!=null) return getString("prefGender");
        return "both";
    }
    public void setAvatarPosition(int pos){
        put("avatar_position",pos);
    }
    /**
     * A stored -1 is reported as position 0; every other value passes through.
     */
    public int getAvatarPosition(){
        if(getInt("avatar_position")==-1) return 0;
        return getInt("avatar_position");
    }
    public ParseGeoPoint getGeopoint(){
        return (ParseGeoPoint)get("geopoint");
    }
    public String getPrefStatus(){
        if(getString("prefStatus")!=null) return getString("prefStatus");
        return "all";
    }
    public boolean isActivated(){
        return getBoolean("activationStatus");
    }

    /**
     * Unchecked list read; null when the key is unset.
     */
    public List<User> getBlockedUsers(){
       return getList("blockedUsers");
    }

    public String getProfileHonestlyWant(){
        if(getString("profile_honestly_want")!=null) return getString("profile_honestly_want");
        return "";
    }
    public String getProfileKids(){
        if(getString("profile_kids")!=null) return getString("profile_kids");
        return "";
    }
    public String getProfileLiving(){
        if(getString("profile_living")!=null) return getString("profile_living");
        return "";
    }
    public String getProfileRelationship(){
        if(getString("profile_relationship")!=null) return getString("profile_relationship");
        return "";
    }
    public String getProfileSmoking(){
        if(getString("profile_smoking")!=null) return getString("profile_smoking");
        return "";
    }
    public String getProfileSexuality(){
        if(getString("profile_sexuality")!=null) return getString("profile_sexuality");
        return "";
    }
    public String getAboutMe(){
        if(getString("aboutMe")!=null) return getString("aboutMe");
        return "";
    }
    public String getLocation(){
        if(getString("location")!=null) return getString("location");
        return "";
    }

    public String getProfileBodyType(){
        if(getString("profile_boty_type")!=null) return getString("profile_boty_type");
        return "";
    }

    public String getProfileDrinking(){
        if(getString("profile_drinking")!=null) return getString("profile_drinking");
        return "";
    }
    public String getFbId(){
        if(getString("fbId")!=null) return getString("fbId");
        return "";
    }
    /**
     * An unset privacy flag reads as false, so the status counts as hidden until the user opts in.
     */
    public boolean isOnlineStatusHidden(){
        return !getBoolean("privacyShowOnlineStatus");
    }
    public boolean isDistanceHidden(){
        return !getBoolean("privacyShowDistance");
    }

    /**
     * Zero, negative or unset values fall back to 500.
     */
    public int getDistanceFilter(){
        if(getInt("distanceFilter")>0) return getInt("distanceFilter");
        return 500;
    }

    public int getProfileBodyHeight(){
        return getInt("profile_body_height");
    }

    /**
     * Never returns null: an unset or empty stored list gives a fresh empty ArrayList, otherwise
     * the stored list itself.
     */
    public List<ParseFile> getPhotos(){
        List<ParseFile> files=new ArrayList<>();
        if(getList("photos")!=null && getList("photos").size()>0) files=getList("photos");
        return files;
    }

    public void setPrefMinAge(int minAge){
        put("prefMinAge",minAge);
    }

    public void setPrefMaxAge(int maxAge){
        put("prefMaxAge",maxAge);
    }

    public void setHasGeopoint(boolean has_geopoint){
        put("hasGeopoint",has_geopoint);
    }

    public void setAge(int age){
        put("age",age);
    }
    @Override
    public void setEmail(String email){
        put("email",email);
    }

    /**
     * Null removes the key rather than storing null.
     */
    public void setFbId(String id){
        if(id==null) remove("fbId");
        else put("fbId",id);
    }

    /**
     * Premium lasts two days past the stored date: a date of day 10, 09:00 gives expiry day 12,
     * 09:00, which counts as premium up to and including that instant. Failing that, the lifetime
     * flag alone decides.
     */
    public boolean isPremium(){
        if(getDate("premium")!=null){
            Date premium=getPremium();
            Date current= Calendar.getInstance().getTime();

            Calendar cal=Calendar.getInstance();
            cal.setTime(premium);
            cal.add(Calendar.DAY_OF_MONTH,2);
            Date expires=cal.getTime();


            if(expires.compareTo(current)>0 || expires.compareTo(current)==0){
                return true;
            }
        }
        if(getBoolean("premium_lifetime")){
            return true;
        }
        return false;
    }

    public boolean canActivatePremium(){
        return !isPremium();
    }

    public void setHasPassword(boolean has_password){
         put("has_password",has_password);
    }

    public boolean isPrefLocationType(){
        return getBoolean("prefLocationType");
    }

    public void setPrefLocationType(boolean prefLocationType){
        put("prefLocationType",prefLocationType);
    }
}
