/*
 * Keeps the app's single server session: it builds the handshake JSON, encodes it with
 * Strings.encode, posts it through Strings.sendHttpPost, decodes the reply and stores what it
 * finds. The session key lives in the shared Settings object. It is read through getSessionKey and
 * written and saved through setSessionKey. syncWithServer picks one of three paths from the stored
 * key, and its result string tells the caller whether to read the update fields or the three
 * friend vectors that handleFriends fills. resetSession tells the server to reset and then stores
 * a fixed marker key, which the next sync recognises.
 */
package unnamed;

import facebook.WDM;

import java.util.Random;
import java.util.Vector;


public final class Session {

    /**
     * Shared settings object holding udid, language and the session key; it is saved each time the
     * key changes.
     */
    private Settings prefs;

    /**
     * Created on the first getInstance call, with no synchronization.
     */
    private static Session sInstance;

    /**
     * These three fields are filled from the reply's update object on each sync that takes the
     * established-key path, before the status is checked.
     */
    public String downloadUrl;

    public String updateTitle;

    public String updateMessage;

    /**
     * Replaced with new vectors by each handleFriends call and holding FriendEntry items; they are
     * null until the first call.
     */
    public Vector addedFriends;

    public Vector removedFriends;

    public Vector currentFriends;

    public static Session getInstance()
    {
        if (sInstance == null) {
            sInstance = new Session();
        }
        return sInstance;
    }
    
    private Session()
    {
        prefs = Settings.getInstance();
    }

    /**
     * Builds a 40-character id: ten characters derived from the clock, then random characters
     * added in rounds of ten.
     */
    public static String generateRandomId(){
        String id = "";
        Random generator = new Random();
        String charArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        // sleepTime is 62, the alphabet size, so each pause below lasts 0 to 61 ms.
        int sleepTime = charArray.length();
        String curTime = "" + System.currentTimeMillis();
        byte[] curTimeBytes = curTime.getBytes();
        // map each digit of the current time to a character
        for (int i = 0; i < curTimeBytes.length; i++)
        {
            // Each byte is a decimal digit, so helper is 0..9 and picks from 'A'..'J'; for example
            // the digit '7' gives 55 - 48 = 7, which is 'H'.
            int helper = curTimeBytes[i] - '0';
            id += charArray.charAt(helper);
        }

        // Keeps the first ten clock characters; a time string shorter than ten digits would make
        // substring throw.
        id = id.substring(0, 10);

        // The length goes 10, 20, 30, 40, so the loop runs exactly three rounds and the result is
        // always 40 characters.
        while (id.length() < 40){
            int tempIndex;
            for (int r = 0; r < 10; r++)
            {
                tempIndex = generator.nextInt(charArray.length());
                id += charArray.charAt(tempIndex);
            }

            try
            {
                // Random pause between rounds; an interruption is ignored and the loop carries on.
                Thread.sleep(generator.nextInt(sleepTime));
            }
            catch (Exception e) { }
        }
        return id;
    }


    /**
     * The device id passed through the same encoding used for request bodies.
     */
    public final String getEncodedUdid()
    {
        return Strings.encode(prefs.udid);
    }


    /**
     * Never returns null: an unset key becomes the empty string, which syncWithServer treats as
     * having no session yet.
     */
    public final String getSessionKey()
    {
        String loadedSessionKey = prefs.sessionKey;
        if (loadedSessionKey == null)
        {
            return "";
        }
        else
        {
            return loadedSessionKey;
        }
    }


    /**
     * Writes the key into the shared settings and saves them at once, so every later getSessionKey
     * sees it.
     */
    private void setSessionKey(String p_sessionKey)
    {
        prefs.sessionKey = p_sessionKey ;
        prefs.save();
    }

    private String createHandshakeJson(String action) throws Exception
    {
        // Only these three action strings are accepted; anything else throws before any JSON is
        // built.
        if (!action.equals("NULL") && !action.equals("RETRIEVE") && !action.equals("RESET"))
        {
            throw new Exception("action must be NULL/RETRIEVE/RESET");
        }

        // The request has device, client, user and action keys; the caller encodes it with
        // Strings.encode before posting.
        JsonObject jsonRoot = new JsonObject();
        JsonObject jsonSession = new JsonObject();
        JsonObject jsonClient = new JsonObject();
        JsonObject jsonDevice = new JsonObject();
        jsonRoot.put("device", jsonDevice);
        jsonRoot.put("client", jsonClient);
        jsonRoot.put("user", jsonSession);
        jsonRoot.put("action", action);

        // The fallbacks keep every field present: a missing locale property is sent as the text
        // "null", a missing MIDlet-Version as 1.0.0, and an unset or empty language as en.
        String locale = System.getProperty("microedition.locale");
        if (locale == null)
        {
            locale = "null";
        }
        String version = WDM.instance.getAppProperty("MIDlet-Version");
        if (version == null)
        {
            version = "1.0.0";
        }
        //DEVICE
        jsonDevice.put("udid", prefs.udid);
        jsonDevice.put("platform", "j2me");
        jsonDevice.put("carrier", "att");
        jsonDevice.put("locale", locale);
        jsonDevice.put("user_agent", "who-deleted-me/handshake");
        //CLIENT
        String localeLanguage = prefs.language;
        
        if (localeLanguage == null || localeLanguage.equals("")) {
            localeLanguage = "en";
        }
        
        jsonClient.put("version", version);
        jsonClient.put("locale", localeLanguage);

        //SESSION
        jsonSession.put("access_token", getSessionKey());

        // With no stored key, the access_token sent is the empty string, because getSessionKey
        // never returns null.
        String json =  jsonRoot.toString();
        return json ;
    }

    /**
     * Rebuilds the added, removed and current vectors from the reply's friends object. A null
     * object leaves all three empty, and a missing key leaves only its own vector empty.
     */
    private void handleFriends(JsonObject jsonObject)
    {

        addedFriends = new Vector();
        removedFriends = new Vector();
        currentFriends = new Vector();

        if (jsonObject != null)
        {
            Object addedObject = jsonObject.get("added");
            Object removeObject = jsonObject.get("removed");
            Object currentObject = jsonObject.get("current");


            if (addedObject != null)
            {
                // A value that is not a JsonArray throws ClassCastException out of this method,
                // and the catch in syncWithServer turns that into NETWORK_ERROR.
                JsonArray addedArray = (JsonArray)addedObject;
                int size = addedArray.values.size();
                for (int i = 0; i < size; i++)
                {
                    String name = null;
                    String url = null;
                    // A failure on one element, such as it not being an object, skips only that
                    // element; the rest of the array is still read.
                    try {
                    	JsonObject friendJson = ((JsonObject)addedArray.get(i));
                        name  = (String)friendJson.get("name");
                        url         = (String)friendJson.get("url");
                         FriendEntry entry = new FriendEntry(); 
                        entry.url = url;
                        entry.name = name;

                        addedFriends.addElement(entry);
                    } catch (Exception ex) { 
                    }
                }
            }

            if (removeObject != null)
            {
                // Same per-element handling as the added list.
                JsonArray removeArray = (JsonArray)removeObject;
                int size = removeArray.values.size();
                for (int i = 0; i < size; i++)
                {
                    String name = null;
                    String url = null;
                    try {
                    	JsonObject friendJson = ((JsonObject)removeArray.get(i));
                        name  = (String)friendJson.get("name");
                        url         = (String)friendJson.get("url");

                        FriendEntry entry = new FriendEntry();
                        entry.url = url;
                        entry.name = name;

                        removedFriends.addElement(entry);
                    } catch (Exception ex) { 
                    }
                }
            }

            if (currentObject != null) {
                // Same per-element handling as the added list.
                JsonArray currentArray = (JsonArray)currentObject;
                int size = currentArray.values.size();
                for (int i = 0; i < size; i++)
                {
                    String name = null;
                    String url = null;
                    try {
                    	JsonObject friendJson = ((JsonObject)currentArray.get(i));
                        name  = (String)friendJson.get("name");
                        url         = (String)friendJson.get("url");

                        FriendEntry entry = new FriendEntry();
                        entry.url = url;
                        entry.name = name;

                        currentFriends.addElement(entry);
                    } catch (Exception e) {
                    
                    }
                }
            }                    
        }
    }

    /**
     * Returns OK, JSON_ERROR, NETWORK_ERROR or one of the two update codes. The path depends on
     * whether the stored key is empty, is the reset marker, or is an issued key.
     */
    public final String syncWithServer()
    {

        String encodedString = null;
        String postData = null;
        String jsonResult = null;
        String access_token = null;
        String tmp_access_token = null;

        JsonObject rcvFromServerJson  = null;
        JsonObject updateObject  = null;

        // "0|0-0|0" is the session key stored after a reset
        if (!getSessionKey().equals(""))
        {
            // Established key: the reply's update object is read first, and friends are parsed
            // only when no update is pending.
            if (!getSessionKey().equals("0|0-0|0"))
            {
                try
                {
                    // JSON_ERROR comes only from building or encoding the request, because the
                    // action passed here is always one of the accepted ones.
                    postData = Strings.encode(createHandshakeJson("RETRIEVE"));
                }
                catch (Exception e)
                {
                    return "JSON_ERROR";
                }

                String result = Strings.sendHttpPost("http://apps.example/handshake", postData);
                jsonResult = result;
                // sendHttpPost reports any transport failure or non-200 reply as exactly this
                // string.
                if (jsonResult.equals("NETWORK_ERROR"))
                {
                    return jsonResult;
                }
                try
                {
                    // The reply is a JSON wrapper whose r field holds the payload; Strings.decode
                    // turns it back into the inner JSON text.
                    result = (String)(new JsonObject(jsonResult)).get("r");
                    encodedString = new String(Strings.decode(result));
                    rcvFromServerJson = new JsonObject(encodedString);

                    // A reply without update, or with no status, throws here or at the status test
                    // and is reported as NETWORK_ERROR, so the friends are not read.
                    updateObject = (JsonObject)rcvFromServerJson.get("update");
                    
                    String status  = (String)updateObject.get("status");
                    String message = (String)updateObject.get("message");
                    String title   = (String)updateObject.get("title");
                    String durl    = (String)updateObject.get("download_url");
                    
                    // Stored before the status test so that the caller can show the title, message
                    // and download URL for either update code.
                    updateTitle    = title;
                    downloadUrl    = durl;
                    updateMessage  = message;

                    // 1 - non mandatory update, 2 - mandatory update
                    
                    if (status.equals("1")) {
                        return "NON_MANDATORY_UPFATE";
                    } else if (status.equals("2")) {
                        return "MANDATORY_UPFATE";
                    } else {
                        // Any other status value goes on to the friends lists.
                        JsonObject friendsObject = rcvFromServerJson.getJsonObject("friends");
                        this.handleFriends(friendsObject);
                    }

                }
                catch (JsonException ioe)
                {
                    // JsonException and every other failure, such as a missing field or a bad
                    // cast, give the same NETWORK_ERROR.
                    return "NETWORK_ERROR";
                }
                catch (Exception io)
                {
                    return "NETWORK_ERROR";
                }
            }
            else
            {
                // The key is the reset marker: the reply must carry a new session, which is
                // stored, and its friends are parsed in the same pass.
                try
                {
                    postData = Strings.encode(createHandshakeJson("RETRIEVE"));
                }
                catch (Exception e)
                {
                    return "JSON_ERROR";
                }

                String result = Strings.sendHttpPost("http://apps.example/handshake", postData);
                jsonResult = result;
                if (jsonResult.equals("NETWORK_ERROR"))
                {
                    return jsonResult;
                }
                try
                {
                    result = (String)(new JsonObject(jsonResult)).get("r");
                    encodedString = new String(Strings.decode(result));
                    rcvFromServerJson = new JsonObject(encodedString);

                    JsonObject sessionJson = rcvFromServerJson.getJsonObject("session");
                    // If the session object or its token is absent, the steps below throw and the
                    // stored key is left as it was.
                    access_token = (String)sessionJson.get("access_token");

                    tmp_access_token = "0|0-0|0";
                    // An issued token has the form a|b|c and only the middle part is kept:
                    // "12|abc|xyz" becomes "abc|xyz" and then "abc". The marker itself is stored
                    // unchanged. A token with fewer than two '|' makes substring throw, which is
                    // reported as NETWORK_ERROR.
                    if (!access_token.equals(tmp_access_token))
                    {
                        tmp_access_token = access_token.substring(access_token.indexOf("|") + 1);
                        tmp_access_token = tmp_access_token.substring(0, tmp_access_token.indexOf("|"));
                    }

                    // The key is saved before the friends are parsed, so a failure in
                    // handleFriends still leaves the new key stored.
                    setSessionKey(tmp_access_token);
                    JsonObject friendsObject = rcvFromServerJson.getJsonObject("friends");

                    this.handleFriends(friendsObject);
                }
                catch (JsonException ioe)
                {
                    return "NETWORK_ERROR";
                }
                catch (Exception io)
                {
                    return "NETWORK_ERROR";
                }
            }
        }
        else
        {
            // No key yet: the same session retrieval as the reset path, but friends in this reply
            // are not read, so the vectors keep their earlier contents.
            try
            {
                postData = Strings.encode(createHandshakeJson("RETRIEVE"));
            }
            catch (Exception e)
            {
                return "JSON_ERROR";
            }

            String result = Strings.sendHttpPost("http://apps.example/handshake", postData);
            jsonResult = result;
            if (jsonResult.equals("NETWORK_ERROR"))
            {
                return jsonResult;
            }
            try
            {
                result = (String)(new JsonObject(jsonResult)).get("r");
                encodedString = new String(Strings.decode(result));
                rcvFromServerJson = new JsonObject(encodedString);

                JsonObject sessionJson = rcvFromServerJson.getJsonObject("session");
                access_token = (String)sessionJson.get("access_token");

                tmp_access_token = "0|0-0|0";
                if (!access_token.equals(tmp_access_token))
                {
                    tmp_access_token = access_token.substring(access_token.indexOf("|") + 1);
                    tmp_access_token = tmp_access_token.substring(0, tmp_access_token.indexOf("|"));
                }
                setSessionKey(tmp_access_token);

            }
            catch (JsonException ioe)
            {
                return "NETWORK_ERROR";
            }
            catch (Exception io)
            {
                return "NETWORK_ERROR";
            }
        }

        // Reached only when the chosen path finished without an early return.
        return "OK";
    }

    /**
     * Asks the server to reset the session, then stores the marker key so that the next
     * syncWithServer takes the retrieval path that also reads friends.
     */
    public final String resetSession()
    {
        String postData  = null;
        String jsonResult  = null;
        try
        {
            // If building the request fails, postData stays null. sendHttpPost then fails inside
            // its own try, and this method returns NETWORK_ERROR.
            postData = Strings.encode(createHandshakeJson("RESET"));
        }
        catch (Exception e)
        {
        }

        String result = Strings.sendHttpPost("http://apps.example/handshake", postData);
        jsonResult = result;
        if (jsonResult.equals("NETWORK_ERROR"))
        {
            return jsonResult;
        }
        // The reply body is not inspected; any answer other than NETWORK_ERROR counts as success.
        setSessionKey("0|0-0|0");
        return "OK";
    }
}
