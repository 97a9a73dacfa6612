/*
 * Maps a member profile JSON object by the names in @SerializedName. The Id key fills memberId,
 * followed by the application id, contact and personal details, password strings, profile image
 * and token. Gender and age are ints, so absent keys read as 0, while absent strings read as null.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MemberProfile {
    @SerializedName("Id")
    @Expose
    public String memberId;
    @SerializedName("ApplicationId")
    @Expose
    public String applicationId;
    @SerializedName("Email")
    @Expose
    public String email;
    @SerializedName("Name")
    @Expose
    public String name;
    @SerializedName("Surname")
    @Expose
    public String surname;
    @SerializedName("Gender")
    @Expose
    public int gender;
    @SerializedName("OldPassword")
    @Expose
    public String oldPassword;
    @SerializedName("NewPassword")
    @Expose
    public String newPassword;
    @SerializedName("ProfileImage")
    @Expose
    public String profileImage;
    @SerializedName("Age")
    @Expose
    public int age;
    @SerializedName("Token")
    @Expose
    public String token;
}
