package com.tordafen.provider.raw.util;

/** The Result element of a web service response
 *
 */
public class WSResult {

    /** the major result code; 0 means success */
    private int majorCode;

    /** the minor result code */
    private int minorCode;

    /** the result message */
    private String message;

    /** Creates a result
     * @param majorCode the major result code
     * @param minorCode the minor result code
     * @param message the result message
     */
    public WSResult(int majorCode, int minorCode, String message) {
        this.majorCode = majorCode;
        this.minorCode = minorCode;
        this.message = message;
    }

    public int getMajorCode() {
        return majorCode;
    }

    public int getMinorCode() {
        return minorCode;
    }

    public String getMessage() {
        return message;
    }
}
