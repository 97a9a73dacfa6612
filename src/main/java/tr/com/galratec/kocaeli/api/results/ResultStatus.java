/*
 * Status fields extended by ResultList, ResultListPaged and ResultSingle: a success flag, a
 * numeric code, a message type, a version string and the message text. Missing keys leave status
 * false and the numbers at 0.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultStatus {

    @SerializedName("Status")
    @Expose
    public boolean status;
    @SerializedName("StatusCode")
    @Expose
    public int statusCode;
    @SerializedName("MessageType")
    @Expose
    public int messageType;
    @SerializedName("Version")
    @Expose
    public String version;
    @SerializedName("Message")
    @Expose
    public String message;

}
