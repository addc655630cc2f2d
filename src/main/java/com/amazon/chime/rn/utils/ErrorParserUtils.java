package com.amazon.chime.rn.utils;

import android.text.TextUtils;

import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;

import java.util.List;

public class ErrorParserUtils {

    private static final String PATH_CODE_INT = "code";
    private static final String PATH_CODE_STRING = "Code";

    /**
     * Determines if error represents a meeting at capacity
     * @param error the error JSON object
     * @return true if meeting is at capacity, false otherwise
     */
    public static boolean isMeetingCapacityFull(XDict error) {
        // This reads the capitalized "Code" string key, unlike getErrorCode, which reads the
        // lowercase integer "code". The match ignores case.
        final String code = error.getString(PATH_CODE_STRING);
        return !TextUtils.isEmpty(code) && code.equalsIgnoreCase("meeting_at_capacity");
    }

    /**
     * Checks the status code and sub error code of the response to determine
     * if it's an Unprocessable error response
     * @return the error code in the payload or null
     */
    public static Integer parse(int httpStatusCode, String errorMessage, XDict errorJson, List<String> keyPaths) {
        Integer code = null;
        // A code is looked up only for the unprocessable status/sub-code pair; any other response
        // gives null.
        int subCode = RestModule.getErrorSubCode(httpStatusCode, errorMessage);
        if(isUnprocessableSubCode(httpStatusCode, subCode)) {
            code = getErrorCode(errorJson, keyPaths);
        }
        return code;
    }

    public static Integer getErrorCode(XDict errorJson, List<String> keyPaths) {
        if(keyPaths != null && errorJson != null) {
            XDict errorDict = null;
            // Paths are tried in order and the first one that yields a dictionary wins; later
            // paths are ignored. A null or empty list gives null.
            for(String path: keyPaths) {
                errorDict = RestModule.getErrorValues(errorJson, path);
                if(errorDict != null) {
                    break;
                }
            }
            return errorDict == null ? null : errorDict.getInt(PATH_CODE_INT);
        }
        return null;
    }

    public static boolean isAuthSubCode(int httpStatusCode, int subCode) {
        // && binds tighter than ||, so -300 matches for any sub-code, while -400 needs sub-code
        // 403.
        return httpStatusCode == -300  || httpStatusCode == -400 && subCode == 403;
    }

    public static boolean isNotFoundSubCode(int httpStatusCode, int subCode) {
        return httpStatusCode == -400 && subCode == 404;
    }

    public static boolean isOtherSubCode(int httpStatusCode, int subCode) {
        // True for every pair except -400 with sub-code 407.
        return httpStatusCode != -400 || subCode != 407;
    }

    public static boolean isUnprocessableSubCode(int httpStatusCode, int subCode) {
        return httpStatusCode == -400 && subCode == 422;
    }
}
