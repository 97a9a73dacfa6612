/*
 * Maps one comment object from JSON using the keys in @SerializedName. CommentTime is kept as the
 * raw string and is not parsed here, and memberId is a String while commentId is an int.
 */
package tr.com.galratec.kocaeli.api.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Comment {

    @SerializedName("CommentId")
    @Expose
    public int commentId;
    @SerializedName("CommentText")
    @Expose
    public String commentText;
    @SerializedName("CommentTime")
    @Expose
    public String commentTime;
    @SerializedName("MemberName")
    @Expose
    public String memberName;
    @SerializedName("MemberSurname")
    @Expose
    public String memberSurname;
    @SerializedName("MemberProfileImage")
    @Expose
    public String memberProfileImage;
    @SerializedName("MemberId")
    @Expose
    public String memberId;

}
