/*
 * Shows the photos of a track's album as a two-column paged grid and opens a full-screen viewer
 * when a photo is tapped. The track arrives as JSON in the arguments (newInstance, read in
 * onCreate) and is restored from saved state in onActivityCreated. Pages come from
 * PhotoAlbumService through loadPhotos. appendPhotos adds each page, records whether another
 * exists and advances pageIndex. Pull-to-refresh resets paging to page 1, while load-more fetches
 * only when hasMore is set. Server callbacks are moved to the UI thread and dropped once the
 * fragment has no activity.
 */
package tr.com.galratec.kocaeli.ui.trackdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.serkanucar.surecyclerview.SuRecyclerView;
import com.serkanucar.surecyclerview.g_2;
import com.serkanucar.surecyclerview.h.a;
import com.serkanucar.surecyclerview.h.b;
import com.serkanucar.surecyclerview.i.d_2;
import com.serkanucar.surecyclerview.i.f_2;
import com.serkanucar.surecyclerview.i.h_2;
import com.serkanucar.surecyclerview.i.j;
import com.serkanucar.surecyclerview.i.l;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.api.parameters.GetPhotoAlbumParameter;
import tr.com.galratec.kocaeli.api.results.PhotoAlbumFile;
import tr.com.galratec.kocaeli.api.results.ResultListPaged;
import tr.com.galratec.kocaeli.api.results.ResultListPagedItem;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.base.BaseFragment;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.PhotoAlbumService;

public class TrackPhotosFragment extends BaseFragment {
    /**
     * Next page to request, counted from 1. appendPhotos raises it after each page that arrives,
     * and resetList sets it back to 1; for example, after pages 1 and 2 have loaded it holds 3.
     */
    private int pageIndex = 1;

    private Track track;

    private g_2 listAdapter;
    private PhotoAdapter photoAdapter;
    private SuRecyclerView recyclerView;

    /**
     * Copied from the last page's hasNextPage; it stays false until a page has arrived.
     */
    private boolean hasMore;

    /**
     * Used by a forced refresh so that the next request starts again from page 1.
     */
    private void resetList(){
        pageIndex = 1;
        photoAdapter.a();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreate runs first, so saved state, when present, replaces the track read from the
        // arguments.
        if(savedInstanceState != null) {
            Gson gson = new Gson();
            track = gson.fromJson(savedInstanceState.getString(AppConstants.trackKey), Track.class);
        }

        recyclerView = getView().findViewById(R.id.list);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(R.color.commentLoadingTextAndIndicatorColor, R.color.commentLoadingTextAndIndicatorColor, android.R.color.transparent);
        // photoAdapter holds the photo rows and is wrapped in g_2 before being set on the list;
        // taps are reported through that wrapper.
        photoAdapter = new PhotoAdapter(getActivity());
        listAdapter = new g_2(photoAdapter);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setPullRefreshEnabled(true);

        // On item click listener interface
        listAdapter.a(new h_2() {
            @Override
            public void a(View view, int position) {
                // The tapped position is used as the viewer's start index, so it must follow the
                // order of the list returned by photoAdapter.b().
                openViewer(position);
            }
        });


        recyclerView.setOnRefreshListener(new l() {
            @Override
            public void a() {
                // Pull-to-refresh always restarts from page 1 rather than appending.
                refresh(true);
            }
        });

        recyclerView.setOnLoadMoreListener(new j() {
            @Override
            public void a() {
                // Makes a request only when the last page reported another one; otherwise
                // recyclerView.a(true, true) is called and nothing is fetched.
                if(hasMore)
                    loadPhotos();
                else
                    recyclerView.a(true, true);
            }
        });

        recyclerView.setEmptyView(getView().findViewById(R.id.empty_view));
        recyclerView.setEmptyViewClickListener(new d_2() {
            @Override
            public void a() {
                recyclerView.b();
            }
        });

        recyclerView.setErrorView(getView().findViewById(R.id.error_view));
        recyclerView.setErrorViewClickListener(new f_2() {
            @Override
            public void a() {
                // Retries the same pageIndex, because that value only advances when a page
                // arrives.
                loadPhotos();
            }
        });

        recyclerView.b();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Gson gson = new Gson();
            track = gson.fromJson(getArguments().getString(AppConstants.trackKey), Track.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.track_tab_photos_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Gson gson = new Gson();
        outState.putString(AppConstants.trackKey, gson.toJson(track));
    }

    /**
     * Requests page pageIndex of the track's album. A page goes to appendPhotos; onFinished
     * receives a hasError flag and calls recyclerView.d() only when that flag is set.
     */
    private void loadPhotos(){
        GetPhotoAlbumParameter parameter = new GetPhotoAlbumParameter();
        parameter.albumId = track.trackPhotoAlbumId;
        parameter.pageIndex = pageIndex;

        PhotoAlbumService.getInstance().getPhotoAlbum(getActivity(), parameter, new ServiceErrorCallback<ResultListPaged<PhotoAlbumFile>>(getActivity()){
            @Override
            public void onSuccess(final ResultListPaged<PhotoAlbumFile> result) {
                // The callbacks may come after the user has left the tab or the screen.
                if (TrackPhotosFragment.this.getActivity() == null)
                    return;
                // Adapter and list changes have to happen on the UI thread, so the page is handed
                // over there.
                TrackPhotosFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appendPhotos(result.result);
                    }
                });
            }

            @Override
            public void onFinished(final boolean hasError, final int error) {
                if (TrackPhotosFragment.this.getActivity() == null)
                    return;
                TrackPhotosFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.a(0);
                        if(hasError)
                            recyclerView.d();
                    }
                });
            }
        });
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private ImageViewer.OnDismissListener createDismissListener() {
        return new ImageViewer.OnDismissListener() {
            @Override
            public void onDismiss() {
                // openViewer switches rotation to SENSOR; closing the viewer locks the screen back
                // to portrait.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        };
    }

    /**
     * Stores the track as JSON in the arguments so it survives recreation; onCreate reads it back.
     */
    public static TrackPhotosFragment newInstance(Track track) {
        TrackPhotosFragment fragment = new TrackPhotosFragment();

        Gson gson = new Gson();
        Bundle args = new Bundle();
        args.putString(AppConstants.trackKey, gson.toJson(track));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With false, the next page is loaded after what is already shown; with true, paging restarts
     * at page 1.
     */
    public void refresh(boolean forceRefresh){
        if(forceRefresh){
            resetList();
        }

        loadPhotos();
    }

    private void openViewer(int position){
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // Copies the file URLs in the adapter's order, so position picks out the photo that was
        // tapped.
        List<PhotoAlbumFile> files = photoAdapter.b();
        List<String> photos = new ArrayList<>();
        for (PhotoAlbumFile file: files) {
            photos.add(file.file);
        }

        GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setFailureImage(R.drawable.image_failure)
                .setProgressBarImage(new ProgressBarDrawable());

        new com.stfalcon.frescoimageviewer.ImageViewer.Builder<>(getActivity(), photos)
                .setOnDismissListener(createDismissListener())
                .setCustomDraweeHierarchyBuilder(hierarchyBuilder)
                .setStartPosition(position)
                .show();
    }

    /**
     * Runs on the UI thread. Example: a first page with hasNextPage true leaves hasMore true and
     * pageIndex 2, so the next load-more asks for page 2. A totalRecordCount of 0 calls
     * recyclerView.c(), and pageIndex still advances.
     */
    private void appendPhotos(ResultListPagedItem<PhotoAlbumFile> pager){
        photoAdapter.a(pager.items);
        hasMore = pager.hasNextPage;
        if(pager.totalRecordCount == 0)
            recyclerView.c();

        pageIndex += 1;
    }

    /**
     * Binds each PhotoAlbumFile to one grid cell: c() supplies the item layout and a(b, int) fills
     * in the cell.
     */
    private class PhotoAdapter extends a<PhotoAlbumFile> {

        PhotoAdapter(Context context) {
            super(context);
        }

        @Override
        public int c() {
            return R.layout.track_tab_photos_fragment_list_item;
        }

        @Override
        public void a(b viewHolder, int position) {
            PhotoAlbumFile photo = a_3.get(position);

            TextView titleView = viewHolder.a(R.id.TxtTitle);

            SimpleDraweeView draweeView = viewHolder.a(R.id.ImgPhoto);

            // Each bind sets a new progress drawable, shown while Fresco loads the image. The file
            // and the title both pass through DialogManager.valueToString before use.
            draweeView.getHierarchy().setProgressBarImage(new ProgressBarDrawable());
            draweeView.setImageURI(DialogManager.valueToString(photo.file));
            titleView.setText(DialogManager.valueToString(photo.title));
        }
    }
}
