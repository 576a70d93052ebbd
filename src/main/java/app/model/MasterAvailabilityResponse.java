/*
 * Gson fills both fields from the JSON keys named in SerializedName. Expose lets a Gson built with
 * excludeFieldsWithoutExposeAnnotation still read them.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of IsNewMakeModelAvailable/{date}: whether new master data exists since that date, and
 * the server's message.
 */
public class MasterAvailabilityResponse {
    /**
     * Stays false when the IsAvailable key is missing.
     */
    @SerializedName("IsAvailable")
    @Expose
    private boolean available;
    @SerializedName("Message")
    @Expose
    private String message;

    public boolean isAvailable() {
        return available;
    }

    public String getMessage() {
        return message;
    }
}
