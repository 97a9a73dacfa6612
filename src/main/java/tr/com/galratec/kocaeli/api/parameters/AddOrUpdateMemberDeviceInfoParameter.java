/*
 * Sends DeviceId and DeviceOS alongside the inherited token; deviceOS starts at 2 and goes out as
 * that unless changed.
 */
package tr.com.galratec.kocaeli.api.parameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddOrUpdateMemberDeviceInfoParameter extends TokenedParameter {
    @SerializedName("DeviceOS")
    @Expose
    public long deviceOS = 2;


    @SerializedName("DeviceId")
    @Expose
    public String deviceId;
}
