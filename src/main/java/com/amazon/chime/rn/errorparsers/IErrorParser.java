/*
 * Common contract for parsers that turn a failed response into handler events instead of returning
 * a result.
 */
package com.amazon.chime.rn.errorparsers;

import com.rentera.idiom.XDict;

public interface IErrorParser {
    void parseError(int statusCode, String responseData, XDict sessionResponse);
}
