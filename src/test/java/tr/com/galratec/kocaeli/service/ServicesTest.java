/*
 * Calls each singleton service the way the screens do, against the stub server that TestHost
 * starts, and blocks in Outcome.await until the service's callback delivers. An Outcome carries
 * either a result or an errorMessage. The tests cover register then login and a refused login,
 * listing categories, paging through tracks until hasNextPage is no longer true, and one track's
 * detail, comments, photo album and general info. Each chained .result first unwraps the Outcome
 * and then the API wrapper.
 */
package tr.com.galratec.kocaeli.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tr.com.galratec.kocaeli.Outcome;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.api.parameters.GetGeneralInfoParameter;
import tr.com.galratec.kocaeli.api.parameters.GetPhotoAlbumParameter;
import tr.com.galratec.kocaeli.api.parameters.GetTrackCommentsParameter;
import tr.com.galratec.kocaeli.api.parameters.GetTrackParameter;
import tr.com.galratec.kocaeli.api.parameters.GetTracksParameter;
import tr.com.galratec.kocaeli.api.parameters.MemberLoginParameter;
import tr.com.galratec.kocaeli.api.parameters.MemberRegisterParameter;
import tr.com.galratec.kocaeli.api.parameters.PagedParameter;
import tr.com.galratec.kocaeli.api.results.Category;
import tr.com.galratec.kocaeli.api.results.Comment;
import tr.com.galratec.kocaeli.api.results.GeneralInfo;
import tr.com.galratec.kocaeli.api.results.MemberProfile;
import tr.com.galratec.kocaeli.api.results.PhotoAlbumFile;
import tr.com.galratec.kocaeli.api.results.ResultListPaged;
import tr.com.galratec.kocaeli.api.results.ResultListPagedItem;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.Track;

/** The services against the stub server, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Every test needs the stub server up before its first service call.
        TestHost.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void registerThenLoginAndWrongPassword() {
        // nanoTime gives each run its own address, so repeated registrations against one server do
        // not reuse an email.
        String email = "uye" + System.nanoTime() + "@example.com";
        MemberRegisterParameter register = new MemberRegisterParameter();
        register.email = email;
        register.password = "Gizli123";
        register.name = "Deniz";
        register.surname = "Yıldız";
        Outcome<ResultSingle<MemberProfile>> registered = Outcome.await(context,
                o -> MemberService.getInstance().register(context, register, o));
        // The Outcome's result is a ResultSingle, and its own result is the MemberProfile; a
        // successful registration must hand back a token.
        assertNotNull(registered.result.result.token);

        MemberLoginParameter login = new MemberLoginParameter();
        login.email = email;
        login.password = "Gizli123";
        Outcome<ResultSingle<MemberProfile>> loggedIn = Outcome.await(context,
                o -> MemberService.getInstance().login(context, login, o));
        // Logging in with the same email and password must return the name given at registration.
        assertEquals("Deniz", loggedIn.result.result.name);

        // The same parameter object is reused with only the password changed. A refusal must leave
        // result null and fill a non-empty errorMessage rather than throw.
        login.password = "Yanlis";
        Outcome<ResultSingle<MemberProfile>> refused = Outcome.await(context,
                o -> MemberService.getInstance().login(context, login, o));
        assertNull(refused.result);
        assertNotNull(refused.errorMessage);
        assertFalse(refused.errorMessage.isEmpty());
    }

    @Test
    public void categoriesAreListed() {
        PagedParameter page = new PagedParameter();
        // Pages count from 1 here, as in the track paging below.
        page.pageIndex = 1;
        Outcome<ResultListPagedItem<Category>> categories = Outcome.await(context,
                o -> CategoryService.getInstance().getCategories(context, page, o));
        assertFalse(categories.result.items.isEmpty());
        assertNotNull(categories.result.items.get(0).categoryName);
    }

    @Test
    public void tracksArePagedUntilNoNextPage() {
        GetTracksParameter parameter = new GetTracksParameter();
        parameter.categoryId = 1;
        int pages = 0, firstPage = 0, tracks = 0;
        // Boolean.TRUE.equals stops the loop on false and on null alike, so a missing hasNextPage
        // cannot unbox into a NullPointerException.
        Boolean hasNext = true;
        while (Boolean.TRUE.equals(hasNext)) {
            // The index goes up before each request (1, 2, ...), and the server must echo it back
            // as the page's pageIndex.
            parameter.pageIndex = ++pages;
            Outcome<ResultListPagedItem<Track>> page = Outcome.await(context,
                    o -> TrackService.getInstance().getTracks(context, parameter, o));
            // Only page 1's size is kept. For example, 10 items on page 1 and 3 on page 2 give
            // firstPage 10, tracks 13 and pages 2, which passes both final checks.
            firstPage = pages == 1 ? page.result.items.size() : firstPage;
            tracks += page.result.items.size();
            hasNext = page.result.hasNextPage;
            assertEquals(pages, page.result.pageIndex);
        }
        // More than one page, and later pages added items, so paging actually advanced.
        assertTrue(pages > 1);
        assertTrue(tracks > firstPage);
    }

    @Test
    public void oneTrackWithCommentsPhotosAndGeneralInfo() {
        GetTrackParameter trackParameter = new GetTrackParameter();
        trackParameter.trackId = 1;
        // The explicit type argument is needed because the chained .result.result gives inference
        // nothing to work from.
        Track track = Outcome.<ResultSingle<Track>>await(context,
                o -> TrackService.getInstance().getTrack(context, trackParameter, o)).result.result;
        assertEquals(1, track.trackId);
        assertNotNull(track.trackName);

        GetTrackCommentsParameter commentsParameter = new GetTrackCommentsParameter();
        commentsParameter.trackId = 1;
        commentsParameter.pageIndex = 1;
        // Here the Outcome's result is the ResultListPaged itself, whose result holds the items.
        ResultListPaged<Comment> comments = Outcome.<ResultListPaged<Comment>>await(context,
                o -> TrackService.getInstance().getTrackComments(context, commentsParameter, o)).result;
        assertFalse(comments.result.items.isEmpty());

        GetPhotoAlbumParameter albumParameter = new GetPhotoAlbumParameter();
        // The album id comes from the track just loaded, so this step depends on getTrack having
        // succeeded.
        albumParameter.albumId = track.trackPhotoAlbumId;
        albumParameter.pageIndex = 1;
        ResultListPaged<PhotoAlbumFile> photos = Outcome.<ResultListPaged<PhotoAlbumFile>>await(context,
                o -> PhotoAlbumService.getInstance().getPhotoAlbum(context, albumParameter, o)).result;
        assertFalse(photos.result.items.isEmpty());

        GeneralInfo info = Outcome.<ResultSingle<GeneralInfo>>await(context,
                o -> GeneralInfoService.getInstance().getGeneralInfo(context, new GetGeneralInfoParameter(), o)).result.result;
        // A "<" in the content is taken as the sign that general info arrives as markup.
        assertTrue(info.content.contains("<"));
    }
}
