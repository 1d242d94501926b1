/*
 * Turns the JSON bodies of the three portal requests into GatewayResponse, AuthResponse and
 * CheckResponse objects. Each key is copied only when present, so absent keys leave the model's
 * own defaults. A null or empty string, or text that is not a JSON object, gives null. The parse
 * methods are static and the class has no instance fields, so getInstance returns a shared object
 * that only routes calls.
 */
package com.zennora.connect.plugin.modou;

import com.zennora.connect.plugin.modou.model.AuthResponse;
import com.zennora.connect.plugin.modou.model.CheckResponse;
import com.zennora.connect.plugin.modou.model.GatewayResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {
    
    /**
     * Created lazily by getInstance and never replaced.
     */
    private static ResponseParser instance = null;
    
    /**
     * The unsynchronized test skips the lock once the instance exists, and the second test inside
     * the lock stops two racing threads from each creating one.
     */
    public static ResponseParser getInstance() {
        if (instance == null) {
            synchronized (ResponseParser.class) {
                if (instance == null) {
                    instance = new ResponseParser();
                }
            }
        }
        return instance;
    }
    
    public static GatewayResponse parseGatewayResponse(String json) {
        GatewayResponse response = null;
        // Null and empty input return null without reaching the JSON parser; for example, ""
        // returns null while "{}" returns an object with no fields set.
        if (json != null && !json.equals("")) {
            try {
                // The object is created before parsing so that the catch below can drop a
                // half-filled result; malformed input such as "<html>" ends with null.
                response = new GatewayResponse();
                JSONObject jsonObject = new JSONObject(json);
                // getString also accepts non-string values and returns their text, so "SJ_PORT":
                // 8080 is stored as "8080".
                if (jsonObject.has("SJ_PROTOCOL")) {
                    response.setProtocol(jsonObject.getString("SJ_PROTOCOL"));
                }
                if (jsonObject.has("SJ_DOMAIN")) {
                    response.setDomain(jsonObject.getString("SJ_DOMAIN"));
                }
                if (jsonObject.has("SJ_PORT")) {
                    response.setPort(jsonObject.getString("SJ_PORT"));
                }
                if (jsonObject.has("SJ_URL")) {
                    response.setUrl(jsonObject.getString("SJ_URL"));
                }
                if (jsonObject.has("SJ_IP")) {
                    response.setIp(jsonObject.getString("SJ_IP"));
                }
                if (jsonObject.has("SJ_SRC")) {
                    response.setSrc(jsonObject.getString("SJ_SRC"));
                }
                if (jsonObject.has("SERVICE_NAME")) {
                    response.setServiceName(jsonObject.getString("SERVICE_NAME"));
                }
                if (jsonObject.has("SERVICE_NUM")) {
                    response.setServiceNum(jsonObject.getString("SERVICE_NUM"));
                }
                // ConnectThread copies the gateway's GW_PORT, GW_ADDRESS and GW_ID into the auth
                // response, overriding what that response parses.
                if (jsonObject.has("GW_PORT")) {
                    response.setGwPort(jsonObject.getString("GW_PORT"));
                }
                if (jsonObject.has("GW_ADDRESS")) {
                    response.setGwAddress(jsonObject.getString("GW_ADDRESS"));
                }
                if (jsonObject.has("SESSION_ID")) {
                    response.setSessionId(jsonObject.getString("SESSION_ID"));
                }
                // ConnectThread compares STATUS with "0" to decide whether to continue; a response
                // without it leaves the status unset.
                if (jsonObject.has("STATUS")) {
                    response.setStatus(jsonObject.getString("STATUS"));
                }
                if (jsonObject.has("GW_ID")) {
                    response.setGwId(jsonObject.getString("GW_ID"));
                }
            } catch (JSONException e) {
                // A parse or type error discards everything read so far.
                e.printStackTrace();
                response = null;
            }
        }
        return response;
    }
    
    /**
     * Follows the same rules as parseGatewayResponse; the info response also carries ERRMSG, which
     * the gateway parser does not read.
     */
    public static AuthResponse parseAuthResponse(String json) {
        AuthResponse response = null;
        if (json != null && !json.equals("")) {
            try {
                response = new AuthResponse();
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("SJ_IP")) {
                    response.setIp(jsonObject.getString("SJ_IP"));
                }
                if (jsonObject.has("SJ_SRC")) {
                    response.setSrc(jsonObject.getString("SJ_SRC"));
                }
                if (jsonObject.has("SERVICE_NUM")) {
                    response.setServiceNum(jsonObject.getString("SERVICE_NUM"));
                }
                if (jsonObject.has("SERVICE_NAME")) {
                    response.setServiceName(jsonObject.getString("SERVICE_NAME"));
                }
                if (jsonObject.has("SJ_PORT")) {
                    response.setPort(jsonObject.getString("SJ_PORT"));
                }
                if (jsonObject.has("SJ_URL")) {
                    response.setUrl(jsonObject.getString("SJ_URL"));
                }
                if (jsonObject.has("SJ_PROTOCOL")) {
                    response.setProtocol(jsonObject.getString("SJ_PROTOCOL"));
                }
                if (jsonObject.has("SESSION_ID")) {
                    response.setSessionId(jsonObject.getString("SESSION_ID"));
                }
                if (jsonObject.has("STATUS")) {
                    response.setStatus(jsonObject.getString("STATUS"));
                }
                if (jsonObject.has("SERVICE_NUM")) {
                    response.setServiceNum(jsonObject.getString("SERVICE_NUM"));
                }
                if (jsonObject.has("SJ_DOMAIN")) {
                    response.setDomain(jsonObject.getString("SJ_DOMAIN"));
                }
                if (jsonObject.has("GW_PORT")) {
                    response.setGwPort(jsonObject.getString("GW_PORT"));
                }
                if (jsonObject.has("GW_ADDRESS")) {
                    response.setGwAddress(jsonObject.getString("GW_ADDRESS"));
                }
                if (jsonObject.has("ERRMSG")) {
                    response.setErrMsg(jsonObject.getString("ERRMSG"));
                }
                if (jsonObject.has("GW_ID")) {
                    response.setGwId(jsonObject.getString("GW_ID"));
                }
            } catch (JSONException e) {
                // On error the partly filled AuthResponse is dropped and null is returned, which
                // ConnectThread reports as a failure.
                e.printStackTrace();
                response = null;
            }
        }
        return response;
    }
    
    /**
     * Reads the check response (check type, time, note, URLs, the NEXT_* fields and status) under
     * the same presence and error rules as the other parsers.
     */
    public static CheckResponse parseCheckResponse(String json) {
        CheckResponse response = null;
        if (json != null && !json.equals("")) {
            try {
                response = new CheckResponse();
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("CHECK_TYPE")) {
                    response.setCheckType(jsonObject.getString("CHECK_TYPE"));
                }
                if (jsonObject.has("TIME")) {
                    response.setTime(jsonObject.getString("TIME"));
                }
                if (jsonObject.has("NOTE")) {
                    response.setNote(jsonObject.getString("NOTE"));
                }
                if (jsonObject.has("URL")) {
                    response.setUrl(jsonObject.getString("URL"));
                }
                if (jsonObject.has("APP_URL")) {
                    response.setAppUrl(jsonObject.getString("APP_URL"));
                }
                if (jsonObject.has("NEXT_FLAGS")) {
                    response.setNextFlags(jsonObject.getString("NEXT_FLAGS"));
                }
                if (jsonObject.has("NEXT_PROTOTOL")) {
                    response.setNextProtocol(jsonObject.getString("NEXT_PROTOTOL"));
                }
                if (jsonObject.has("NEXT_METHOD")) {
                    response.setNextMethod(jsonObject.getString("NEXT_METHOD"));
                }
                if (jsonObject.has("NEXT_URL")) {
                    response.setNextUrl(jsonObject.getString("NEXT_URL"));
                }
                // ConnectThread goes on to the redirect only when this STATUS equals "0".
                if (jsonObject.has("STATUS")) {
                    response.setStatus(jsonObject.getString("STATUS"));
                }
                if (jsonObject.has("NEXT_ARGS")) {
                    response.setNextArgs(jsonObject.getString("NEXT_ARGS"));
                }
                // ConnectThread overwrites this id with the one from the auth response right after
                // parsing.
                if (jsonObject.has("GW_ID")) {
                    response.setGwId(jsonObject.getString("GW_ID"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Null here makes ConnectThread post failure message 2.
                response = null;
            }
        }
        return response;
    }
}
