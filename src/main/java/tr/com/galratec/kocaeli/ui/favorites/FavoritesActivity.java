/*
 * Shows the signed-in member's favorite tracks as a paged list whose rows can be opened or
 * deleted. getData requests the page numbered by pageIndex through MemberService, and appendPage
 * adds the returned items, records hasNextPage and advances pageIndex. refresh(true) first resets
 * to page 1, while load-more requests the next page only when the last response reported one. A
 * delete button calls deleteFavorite, and a received broadcast removes the matching track locally.
 * Callback work that touches views is posted with runOnUiThread.
 */
package tr.com.galratec.kocaeli.ui.favorites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.serkanucar.surecyclerview.SuRecyclerView;
import com.serkanucar.surecyclerview.g_2;
import com.serkanucar.surecyclerview.i.f_2;
import com.serkanucar.surecyclerview.i.j;
import com.serkanucar.surecyclerview.i.l;
import com.serkanucar.surecyclerview.view.SwipeMenuView;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.api.parameters.DeleteMemberFavoriteParameter;
import tr.com.galratec.kocaeli.api.parameters.GetMemberFavoritesParameter;
import tr.com.galratec.kocaeli.api.results.Favorite;
import tr.com.galratec.kocaeli.api.results.ResultListPaged;
import tr.com.galratec.kocaeli.api.results.ResultListPagedItem;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.ResultStatus;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.base.BroadcastActivity;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.MemberService;

public class FavoritesActivity extends BroadcastActivity {
	/* Views */
	private  SuRecyclerView recyclerView;
	/* Adapters */
	private ItemAdapter itemAdapter;
	private g_2 wrapperAdapter;

	/**
	 * Copied from the most recent page response; the load-more listener checks it before asking
	 * for another page.
	 */
	private boolean hasNextPage;
	/**
	 * One-based number of the next page to request, raised only after a successful append, so a
	 * failed request asks for the same page again.
	 */
	private int pageIndex=1;

	/**
	 * Both callbacks post their view work with runOnUiThread, so it runs on the UI thread
	 * whichever thread the service calls back on.
	 */
	private void getData(){
		GetMemberFavoritesParameter parameter = new GetMemberFavoritesParameter();
		parameter.token = MemberService.getInstance().getToken(this);
		parameter.pageIndex=pageIndex;
		MemberService.getInstance().getFavorites(this, parameter, new ServiceErrorCallback<ResultListPaged<Favorite>>(this) {
			@Override
			public void onSuccess(final ResultListPaged<Favorite> response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						appendPage(response.result);
					}
				});
			}

			@Override
			public void onFinished(final boolean failed, int statusCode) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						recyclerView.a(0);
						// The extra call on the list happens only when the request reported
						// failure.
						if (failed) recyclerView.d();
					}
				});
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_activity);
		Answers.getInstance().logContentView(new ContentViewEvent().putCustomAttribute(AppConstants.pageKey, "Favoriler Sayfası"));
		setupActionBar();
		recyclerView = findViewById(R.id.list);

		itemAdapter = new ItemAdapter(this);
		wrapperAdapter = new g_2(itemAdapter);
		recyclerView.setAdapter(wrapperAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// A user refresh passes true, which clears the list and restarts at page 1 before
		// fetching.
		recyclerView.setOnRefreshListener(new l() {
			@Override
			public void a() {
				refresh(true);
			}
		});
		itemAdapter.setDeleteClickListener(new DeleteClickListener() {
			@Override
			public void onDeleteClick(int position) {
				// The position is the row's index at bind time, used to look up the Favorite in
				// the adapter's list.
				Favorite item = itemAdapter.b().get(position);
				deleteFavorite(item);
			}
		});

		recyclerView.setOnLoadMoreListener(new j() {
			@Override
			public void a() {
				// When the previous page said no more exist, no request is sent.
				if (hasNextPage)
					getData();
				else
					recyclerView.a(true, true);

			}
		});

		recyclerView.setEmptyView(findViewById(R.id.empty_view));
		recyclerView.setEmptyViewClickListener(new com.serkanucar.surecyclerview.i.d_2() {
			@Override
			public void a() {
				recyclerView.b();
			}
		});

		recyclerView.setErrorView(findViewById(R.id.error_view));
		recyclerView.setErrorViewClickListener(new f_2() {
			@Override
			public void a() {
				recyclerView.b();
			}
		});

		recyclerView.b();
	}

	/**
	 * Setting pageIndex back to 1 makes the next getData fetch the first page again.
	 */
	private void resetList(){
		pageIndex=1;
		itemAdapter.a();
	}
	@Override
	protected void onIntentReceived(Intent intent) {
		// A missing extra gives a null string, which Gson turns into a null Track, so nothing is
		// removed. For example, a track whose trackId matches the row at index 3 makes the adapter
		// call a(3).
		Track track = new Gson().fromJson(intent.getStringExtra("KEY_RESULT_DATA"), Track.class);
		int position = track != null ? findPosition(track) : -1;
		if (track != null && position != -1) {
			itemAdapter.a(position);
		}
		// Runs even when no row was removed, so an already empty list gets the same call.
		if(itemAdapter.b().size()==0)
			recyclerView.c();
	}

	@Override
	protected void setupActionBar() {
		super.setupActionBar();
		final ImageView image= toolbar.findViewById(R.id.ActionBarLogo);
		TextView txt=toolbar.findViewById(R.id.TxtActionBarTitle);
		if(image!=null)  image.setVisibility(View.GONE);
		if(txt!=null){
			txt.setVisibility(View.VISIBLE);
			txt.setText(getString(R.string.menu_favorilerim));
		}
	}

	/**
	 * Linear scan comparing trackId with ==; it keeps the last match, so duplicate ids return the
	 * highest index, and -1 means no match.
	 */
	private int findPosition(Track track) {
		List<Favorite> items = itemAdapter.b();
		int position = -1;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).trackId == track.trackId)
				position = i;
		}
		return position;
	}

	/**
	 * Sends the member token and the favorite's trackId, showing a progress dialog until
	 * onFinished dismisses it, whatever the outcome.
	 */
	private void deleteFavorite(final Favorite favorite){
		DeleteMemberFavoriteParameter parameter=new DeleteMemberFavoriteParameter();
		parameter.token=MemberService.getInstance().getToken(this);
		parameter.trackId=favorite.trackId;
		DialogManager.getInstance(this).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));
		MemberService.getInstance().deleteFavorite(this, parameter, new ServiceErrorCallback<ResultSingle<ResultStatus>>(FavoritesActivity.this) {
			@Override
			public void onSuccess(ResultSingle<ResultStatus> response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On success the list is not edited locally; the call on the list that
						// follows handles it.
						DialogManager.getInstance(FavoritesActivity.this).showAlert(getString(R.string.app_name), "Başarılı bir şedilde silindi", SweetAlertDialog.SUCCESS_TYPE);
						recyclerView.b();
					}
				});
			}

			@Override
			public void onFinished(final boolean failed, final int statusCode) {
				DialogManager.getInstance(FavoritesActivity.this).dismissProgress();
			}
		});
	}
	/**
	 * After page 1 succeeds, pageIndex becomes 2, so the next load-more asks for page 2; a
	 * totalRecordCount of 0 triggers the empty-list call.
	 */
	private void appendPage(ResultListPagedItem<Favorite> result) {
		itemAdapter.a(result.items);
		itemAdapter.notifyDataSetChanged();
		this.hasNextPage=result.hasNextPage;
		if(result.totalRecordCount==0)
			recyclerView.c();
		pageIndex++;
	}


	/**
	 * With byUser false the list is kept and fetching continues from the current pageIndex.
	 */
	public void refresh(boolean byUser) {
		if (byUser)
			resetList();
		getData();
	}

	private interface DeleteClickListener {
		void onDeleteClick(int position);
	}

	/**
	 * Binds each Favorite to a swipeable row from the layout returned by c(), wiring both a tap
	 * that opens the track and a delete button.
	 */
	class ItemAdapter extends com.serkanucar.surecyclerview.h.a<Favorite> {

		private DeleteClickListener listener;

		ItemAdapter(Context context) {
			super(context);
		}

		@Override
		public void a(final com.serkanucar.surecyclerview.h.b holder, final int position) {
			Favorite item = a_3.get(position);
			final View contentView = holder.a(R.id.swipe_content);
			((SwipeMenuView)holder.itemView).a(false);
			((SwipeMenuView)holder.itemView).b(true);
			FancyButton deleteButton = holder.a(R.id.ButtonDelete);
			TextView trackName = holder.a(R.id.TxtParkurName);
			TextView trackCategory = holder.a(R.id.TxtCategoryName);
			SimpleDraweeView imageView = holder.a(R.id.imgTrackImage);
			// Each bind sets a fresh progress drawable so the image shows progress while it loads.
			imageView.getHierarchy().setProgressBarImage(new ProgressBarDrawable());

			RatingBar ratingBar=holder.a(R.id.RatingBar);

			trackName.setText(DialogManager.valueToString(item.trackName));
			trackCategory.setText(DialogManager.valueToString(item.categoryName));
			imageView.setImageURI(DialogManager.valueToString(item.trackImage));
			ratingBar.setRating(item.trackMemberPoint);

			// A new listener per bind captures this row's Favorite, so reused views open the right
			// track.
			contentView.setOnClickListener(new OpenTrackClickListener(FavoritesActivity.this, item));
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index captured at bind time is passed on; taps do nothing until
					// setDeleteClickListener has been called.
					if (listener != null)
						listener.onDeleteClick(position);
				}
			});
		}

		private void setDeleteClickListener(DeleteClickListener listener) {
			this.listener=listener;
		}

		@Override
		public int c() {
			return R.layout.favorites_activity_list_item;
		}
	}
}
