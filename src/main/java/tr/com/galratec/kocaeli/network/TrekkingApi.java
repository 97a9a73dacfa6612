/*
 * Declares the server endpoints as Retrofit methods, each a POST whose single parameter object
 * Gson serializes as the JSON body. Paths resolve against the base URL set in ApiClient. Every
 * method returns an ApiCall, so responses pass through CallbackCall's status-code routing rather
 * than a plain Retrofit Call. Payloads arrive wrapped in ResultSingle for one object, ResultList
 * for a list, or ResultListPaged.
 */
package tr.com.galratec.kocaeli.network;

import retrofit2.http.Body;
import retrofit2.http.POST;

import tr.com.galratec.kocaeli.api.parameters.AddMemberFavoriteParameter;
import tr.com.galratec.kocaeli.api.parameters.AddMemberVisitParameter;
import tr.com.galratec.kocaeli.api.parameters.AddOrUpdateMemberDeviceInfoParameter;
import tr.com.galratec.kocaeli.api.parameters.AddTrackCommentParameter;
import tr.com.galratec.kocaeli.api.parameters.AddTrackPointParameter;
import tr.com.galratec.kocaeli.api.parameters.DeleteMemberFavoriteParameter;
import tr.com.galratec.kocaeli.api.parameters.DeleteMemberVisitParameter;
import tr.com.galratec.kocaeli.api.parameters.DeleteTrackCommentParameter;
import tr.com.galratec.kocaeli.api.parameters.GetGeneralInfoParameter;
import tr.com.galratec.kocaeli.api.parameters.GetMemberFavoritesParameter;
import tr.com.galratec.kocaeli.api.parameters.GetMemberVisitsParameter;
import tr.com.galratec.kocaeli.api.parameters.GetPhotoAlbumParameter;
import tr.com.galratec.kocaeli.api.parameters.GetTrackCommentsParameter;
import tr.com.galratec.kocaeli.api.parameters.GetTrackParameter;
import tr.com.galratec.kocaeli.api.parameters.GetTracksForAgumentedRealityParameter;
import tr.com.galratec.kocaeli.api.parameters.GetTracksParameter;
import tr.com.galratec.kocaeli.api.parameters.MemberForgotPasswordParameter;
import tr.com.galratec.kocaeli.api.parameters.MemberLoginParameter;
import tr.com.galratec.kocaeli.api.parameters.MemberRegisterParameter;
import tr.com.galratec.kocaeli.api.parameters.PagedParameter;
import tr.com.galratec.kocaeli.api.parameters.UpdateMemberProfileParameter;
import tr.com.galratec.kocaeli.api.parameters.UpdateTrackCommentParameter;
import tr.com.galratec.kocaeli.api.results.AddTrackPointResult;
import tr.com.galratec.kocaeli.api.results.Category;
import tr.com.galratec.kocaeli.api.results.Comment;
import tr.com.galratec.kocaeli.api.results.Favorite;
import tr.com.galratec.kocaeli.api.results.Favorited;
import tr.com.galratec.kocaeli.api.results.GeneralInfo;
import tr.com.galratec.kocaeli.api.results.MemberProfile;
import tr.com.galratec.kocaeli.api.results.PhotoAlbumFile;
import tr.com.galratec.kocaeli.api.results.ResultList;
import tr.com.galratec.kocaeli.api.results.ResultListPaged;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.ResultStatus;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.api.results.TrackForAgumentedReality;
import tr.com.galratec.kocaeli.api.results.Visit;
import tr.com.galratec.kocaeli.api.results.Visited;

public interface TrekkingApi {
  /**
   * Answers with a ResultStatus wrapped in ResultSingle, the same model CallbackCall decodes from
   * 5xx error bodies.
   */
  @POST("api/Member/ForgotPassword")
  ApiCall<ResultSingle<ResultStatus>> forgotPassword(@Body MemberForgotPasswordParameter memberForgotPasswordParameter);
  /**
   * Unlike deleteFavorite, which returns only a status, this endpoint answers with a Favorited
   * model.
   */
  @POST("api/Member/addOrDeleteFavorite")
  ApiCall<ResultSingle<Favorited>> addOrDeleteFavorite(@Body AddMemberFavoriteParameter addMemberFavoriteParameter);
  @POST("api/Member/AddOrUpdateDeviceInfo")
  ApiCall<ResultSingle<ResultStatus>> addOrUpdateDeviceInfo(@Body AddOrUpdateMemberDeviceInfoParameter addOrUpdateMemberDeviceInfoParameter);
  /**
   * Answers with Visited, whose single IsVisited flag forms the server's reply, rather than a
   * plain ResultStatus.
   */
  @POST("api/Member/AddOrDeleteVisit")
  ApiCall<ResultSingle<Visited>> addOrDeleteVisit(@Body AddMemberVisitParameter addOrDeleteMemberVisitParameter);
  /**
   * This and the next two delete endpoints reply with a ResultStatus only, so callers get no
   * updated object back.
   */
  @POST("api/Member/DeleteFavorite")
  ApiCall<ResultSingle<ResultStatus>> deleteFavorite(@Body DeleteMemberFavoriteParameter deleteMemberFavoriteParameter);
  @POST("api/Member/DeleteVisit")
  ApiCall<ResultSingle<ResultStatus>> deleteVisit(@Body DeleteMemberVisitParameter deleteMemberVisitParameter);
  @POST("api/Member/DeleteTrackComment")
  ApiCall<ResultSingle<ResultStatus>> deleteTrackComment(@Body DeleteTrackCommentParameter deleteTrackCommentParameter);
  /**
   * Both member lists come back as ResultListPaged, each with its own parameter type.
   */
  @POST("api/Member/GetFavorites")
  ApiCall<ResultListPaged<Favorite>> getFavorites(@Body GetMemberFavoritesParameter getMemberFavoritesParameter);
  @POST("api/Member/GetVisits")
  ApiCall<ResultListPaged<Visit>> getVisits(@Body GetMemberVisitsParameter getVisitsParameter);
  /**
   * Login, register and profile update all answer with the same MemberProfile model.
   */
  @POST("api/Member/Login")
  ApiCall<ResultSingle<MemberProfile>> login(@Body MemberLoginParameter memberLoginParameter);
  @POST("api/Member/Register")
  ApiCall<ResultSingle<MemberProfile>> register(@Body MemberRegisterParameter memberRegisterParameter);
  @POST("api/Member/UpdateProfile")
  ApiCall<ResultSingle<MemberProfile>> updateProfile(@Body UpdateMemberProfileParameter updateMemberProfileParameter);
  /**
   * Terms of use and general info share GetGeneralInfoParameter and the GeneralInfo result,
   * differing only by path.
   */
  @POST("api/Page/GetTermsOfUse")
  ApiCall<ResultSingle<GeneralInfo>> getTermsOfUse(@Body GetGeneralInfoParameter getGeneralInfoParameter);
  @POST("api/Page/GetGeneralInfo")
  ApiCall<ResultSingle<GeneralInfo>> getGeneralInfo(@Body GetGeneralInfoParameter getGeneralInfoParameter);
  /**
   * Categories take the plain PagedParameter instead of a dedicated parameter type.
   */
  @POST("api/Category/GetCategories")
  ApiCall<ResultListPaged<Category>> getCategories(@Body PagedParameter pagedParameter);
  /**
   * Adding or updating a comment returns the resulting Comment, while deleting one returns only a
   * status.
   */
  @POST("api/Track/AddTrackComment")
  ApiCall<ResultSingle<Comment>> addTrackComment(@Body AddTrackCommentParameter addTrackCommentParameter);
  /**
   * Replies with its own AddTrackPointResult model.
   */
  @POST("api/Track/AddTrackPoint")
  ApiCall<ResultSingle<AddTrackPointResult>> addTrackPoint(@Body AddTrackPointParameter addTrackPointParameter);
  /**
   * The only endpoint here that answers with an unpaged ResultList.
   */
  @POST("api/Track/GetTracksForAgumentedReality")
  ApiCall<ResultList<TrackForAgumentedReality>> getTracksForAgumentedReality(@Body GetTracksForAgumentedRealityParameter getTracksForAgumentedRealityParameter);

  /**
   * A single Track comes back in ResultSingle, while getTracks returns Track items in
   * ResultListPaged.
   */
  @POST("api/Track/GetTrack")
  ApiCall<ResultSingle<Track>> getTrack(@Body GetTrackParameter getTrackParameter);
  @POST("api/Track/GetTrackComments")
  ApiCall<ResultListPaged<Comment>> getTrackComments(@Body GetTrackCommentsParameter getTrackCommentsParameter);
  @POST("api/Track/GetTracks")
  ApiCall<ResultListPaged<Track>> getTracks(@Body GetTracksParameter getTracksParameter);
  @POST("api/Track/UpdateTrackComment")
  ApiCall<ResultSingle<Comment>> updateTrackComment(@Body UpdateTrackCommentParameter updateTrackCommentParameter);
  /**
   * Album files are listed as a ResultListPaged of PhotoAlbumFile.
   */
  @POST("api/PhotoAlbum/GetAlbumFiles")
  ApiCall<ResultListPaged<PhotoAlbumFile>> getAlbumFiles(@Body GetPhotoAlbumParameter getPhotoAlbumParameter);
}
