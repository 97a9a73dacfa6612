/*
 * Shows the main screen: a paged, pull-to-refresh list of categories fetched through
 * CategoryService, and a sliding side menu whose entries depend on whether MemberService holds a
 * session token. getData requests the page named by the page field and hands results back on the
 * UI thread to onCategoriesLoaded, which appends them, stores hasNextPage in canLoadMore and
 * advances page. refresh(true) first puts page back to 1. page and canLoadMore survive recreation
 * through onSaveInstanceState and onCreate. Menu entries carry numeric codes that
 * populateDrawerMenu assigns and handleMenuItem switches on, so both must agree.
 */
package tr.com.galratec.kocaeli.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.serkanucar.surecyclerview.SuRecyclerView;
import com.serkanucar.surecyclerview.g_2;
import com.serkanucar.surecyclerview.i.d_2;
import com.serkanucar.surecyclerview.i.f_2;
import com.serkanucar.surecyclerview.i.h_2;
import com.serkanucar.surecyclerview.i.j;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;
import com.yarolegovich.slidingrootnav.callback.DragStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.AddOrUpdateMemberDeviceInfoParameter;
import tr.com.galratec.kocaeli.api.parameters.PagedParameter;
import tr.com.galratec.kocaeli.api.results.Category;
import tr.com.galratec.kocaeli.api.results.MemberProfile;
import tr.com.galratec.kocaeli.api.results.ResultListPagedItem;
import tr.com.galratec.kocaeli.base.BaseActivity;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.dialog.LoadingTask;
import tr.com.galratec.kocaeli.model.CodeText;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.CategoryService;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.ui.favorites.FavoritesActivity;
import tr.com.galratec.kocaeli.ui.generalinfo.GeneralInfoActivity;
import tr.com.galratec.kocaeli.ui.login.LoginActivity;
import tr.com.galratec.kocaeli.ui.profile.ProfileActivity;
import tr.com.galratec.kocaeli.ui.register.RegisterActivity;
import tr.com.galratec.kocaeli.ui.tracklist.TrackListActivity;
import tr.com.galratec.kocaeli.ui.visits.VisitsActivity;

public class MainActivity extends BaseActivity {
    /**
     * Header avatar, set from the stored profile in setupDrawer and replaced by a local file when
     * a result with request code 1 comes back.
     */
    private SimpleDraweeView profileImage;

    /**
     * Page index that the next getData call requests; starts at 1, is incremented only after a
     * page loads, and is set back to 1 by resetPaging.
     */
    private int page = 1;
    /**
     * Copy of the last page's hasNextPage; while false, the load-more listener skips getData.
     */
    private boolean canLoadMore;
    /**
     * True during the 2000 ms window after a first back press with the menu closed; a second press
     * inside that window finishes the activity.
     */
    private boolean exitPending = false;

    private SlidingRootNav slidingRootNav;
    /**
     * Covers the visible part of the screen while the menu is open (shown and hidden from
     * onDragEnd), so a tap on it closes the menu.
     */
    private View menuCloseWrapper;

    private SuRecyclerView categoryList;

    private CategoryAdapter categoryAdapter;
    /**
     * Built around categoryAdapter and given to categoryList as its adapter; item clicks are
     * registered on this wrapper, not on categoryAdapter.
     */
    private g_2 categoryWrapperAdapter;

    private SuRecyclerView drawerList;
    private DrawerMenuAdapter drawerAdapter;
    private g_2 drawerWrapperAdapter;

    /**
     * With clearList true the list restarts at page 1 before fetching; with false it fetches the
     * page after the last one loaded, e.g. page 3 after two successful loads.
     */
    public void refresh(boolean clearList) {
        if (clearList)
            resetPaging();

        getData();
    }

    /**
     * page only advances in onCategoriesLoaded, which is reached only from onSuccess, so after a
     * failed request the next call asks for the same page again.
     */
    private void getData() {
        PagedParameter pageParam = new PagedParameter();
        pageParam.pageIndex = page;

        CategoryService.getInstance().getCategories(this, pageParam, new ServiceErrorCallback<ResultListPagedItem<Category>>(this) {
            @Override
            public void onSuccess(final ResultListPagedItem<Category> items) {
                // Posting through runOnUiThread keeps adapter and view changes on the UI thread
                // whatever thread the service calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCategoriesLoaded(items);
                    }
                });
            }

            @Override
            public void onFinished(final boolean hasError, final int httpResponseCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // a(0) runs for both outcomes; the d() call is added only when hasError is
                        // true.
                        categoryList.a(0);

                        if (hasError)
                            categoryList.d();
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the value handleMenuItem passes to LoadingTask for the profile entry
        // (code 3); only an OK result is handled.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle dataBundle = data.getExtras();
                // The extra carries a local file path; when the key is absent the current avatar
                // is left as it is.
                String selectedImagePath = dataBundle.getString("SELECTED_PROFILE_IMAGE");

                if (selectedImagePath != null)
                    profileImage.setImageURI(Uri.fromFile(new File(selectedImagePath)).toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A press while the menu is open only closes the menu and does not start the exit
        // countdown.
        if (!slidingRootNav.isMenuClosed())
            slidingRootNav.closeMenu(true);
        else {
            // Example: a press at 0 ms shows the toast and sets exitPending; a second press at
            // 1500 ms exits, while one at 2500 ms finds the flag cleared and shows the toast
            // again.
            if (exitPending) {
                finish();
                // Called right after finish() so the zoom animations apply to this exit.
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                return;
            }

            exitPending = true;

            Toast.makeText(this, getString(R.string.cikmak_icin_2_defa_geri_tusuna_basiniz), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // Logs a content-view event to Crashlytics Answers with a fixed page name under
        // AppConstants.pageKey.
        Answers.getInstance().logContentView(new ContentViewEvent().putCustomAttribute(AppConstants.pageKey, "Ana Kategoriler Sayfası"));

        // On recreation, restores the paging state saved in onSaveInstanceState; on first launch
        // page stays 1 and canLoadMore false.
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt(AppConstants.pageIndexKey);
            canLoadMore = savedInstanceState.getBoolean(AppConstants.hasNextPageKey);
        }

        registerDeviceToken();
        setupActionBar();
        // setupDrawer runs after setupActionBar and hands the toolbar field to the drawer toggle;
        // it also gets savedInstanceState so the sliding menu can restore its open or closed
        // state.
        setupDrawer(savedInstanceState);

        // virtual reality trigger button
        FancyButton trigger = findViewById(R.id.ButtonSanalGerceklik);
        trigger.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                DialogManager.getInstance(MainActivity.this).launchArSplash(0);
            }
        });

        categoryList = findViewById(R.id.list);

        categoryAdapter = new CategoryAdapter(MainActivity.this);
        // categoryAdapter must exist before it is wrapped; the click handler later reads items
        // back from categoryAdapter.b(), not from the wrapper.
        categoryWrapperAdapter = new g_2(categoryAdapter);
        categoryList.setAdapter(categoryWrapperAdapter);
        categoryList.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        categoryWrapperAdapter.a(new h_2() {
            @Override
            public void a(View view, int position) {
                // position indexes the list returned by categoryAdapter.b().
                Category category = categoryAdapter.b().get(position);

                final Intent trackListIntent = new Intent(MainActivity.this, TrackListActivity.class);
                trackListIntent.putExtra(AppConstants.categoryIdKey, category.categoryId);
                trackListIntent.putExtra(AppConstants.categoryPositionKey, position);
                // The whole loaded category list goes to TrackListActivity as one Gson JSON
                // string, together with the tapped id and position.
                trackListIntent.putExtra(AppConstants.categoryListKey, new Gson().toJson(categoryAdapter.b()));

                new LoadingTask(MainActivity.this, trackListIntent, false).execute();
            }
        });
        categoryList.setOnRefreshListener(new com.serkanucar.surecyclerview.i.l() {
            @Override
            public void a() {
                // Pull-to-refresh always restarts from page 1.
                refresh(true);
            }
        });
        categoryList.setOnLoadMoreListener(new j() {
            @Override
            public void a() {
                // Fetches the next page only while the server reported more; otherwise calls
                // a(true, true) instead of fetching.
                if (canLoadMore)
                    getData();
                else
                    categoryList.a(true, true);
            }
        });
        categoryList.setEmptyView(findViewById(R.id.empty_view));
        categoryList.setEmptyViewClickListener(new d_2() {
            @Override
            public void a() {
                // Tapping the empty view, like the error view below, makes the same b() call that
                // ends onCreate.
                categoryList.b();
            }
        });
        categoryList.setErrorView(findViewById(R.id.error_view));
        categoryList.setErrorViewClickListener(new f_2() {
            @Override
            public void a() {
                categoryList.b();
            }
        });
        // Last step of onCreate, made once the adapter, listeners and empty and error views are
        // all in place.
        categoryList.b();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, so the zoom pair is also requested when another screen is started
        // from here.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saved under the same keys that onCreate reads back.
        savedInstanceState.putInt(AppConstants.pageIndexKey, page);
        savedInstanceState.putBoolean(AppConstants.hasNextPageKey, canLoadMore);
    }

    /**
     * Builds the menu from the login state at call time: without a token codes 0, 1, 2 (register,
     * login, general info); with one codes 3, 4, 5, 2, 6 (profile, favorites, visits, general
     * info, logout), so code 2 appears in both lists.
     */
    private void populateDrawerMenu() {
        List<CodeText> menuItems = new ArrayList<>();

        if (!MemberService.getInstance().hasToken(MainActivity.this)) {
            CodeText register = new CodeText();
            register.code = 0;
            register.text = getString(R.string.menu_uye_ol);

            CodeText login = new CodeText();
            login.code = 1;
            login.text = getString(R.string.menu_uye_girisi);

            CodeText generalInfo = new CodeText();
            generalInfo.code = 2;
            generalInfo.text = getString(R.string.genel_bilgiler);

            menuItems.add(register);
            menuItems.add(login);
            menuItems.add(generalInfo);
        } else {
            CodeText profile = new CodeText();
            profile.code = 3;
            profile.text = getString(R.string.menu_profilim);

            CodeText favorite = new CodeText();
            favorite.code = 4;
            favorite.text = getString(R.string.menu_favorilerim);

            CodeText visits = new CodeText();
            visits.code = 5;
            visits.text = getString(R.string.menu_ziyaret_ettigim_yerler);

            CodeText generalInfo = new CodeText();
            generalInfo.code = 2;
            generalInfo.text = getString(R.string.genel_bilgiler);

            CodeText logout = new CodeText();
            logout.code = 6;
            logout.text = getString(R.string.menu_cikis_yap);

            menuItems.add(profile);
            menuItems.add(favorite);
            menuItems.add(visits);
            menuItems.add(generalInfo);
            menuItems.add(logout);
        }

        drawerAdapter.a(menuItems);
    }

    /**
     * Called only from refresh(true); calls categoryAdapter.a() before the next fetch starts again
     * at page 1.
     */
    private void resetPaging() {
        page = 1;

        categoryAdapter.a();
    }

    /**
     * Fetches the Firebase instance ID asynchronously; a failed task or a null result ends without
     * any call. The request pairs the Firebase token, sent as deviceId, with the member's stored
     * session token.
     */
    protected void registerDeviceToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
            if (!task.isSuccessful())
                return;

            if (task.getResult() != null) {
                String newToken = task.getResult().getToken();

                // valueToString runs before the emptiness check, so only a non-empty Firebase
                // token is sent.
                if (!TextUtils.isEmpty(DialogManager.valueToString(newToken))) {
                    AddOrUpdateMemberDeviceInfoParameter addOrUpdateMemberDeviceParam = new AddOrUpdateMemberDeviceInfoParameter();
                    addOrUpdateMemberDeviceParam.deviceId = newToken;
                    addOrUpdateMemberDeviceParam.token = MemberService.getInstance().getToken(MainActivity.this);

                    MemberService.getInstance().updateDeviceInfo(MainActivity.this, addOrUpdateMemberDeviceParam, new DeviceRegisterCallback(MainActivity.this, MainActivity.this));
                }
            }
        });
    }

    /**
     * The toolbar toggle drives slidingRootNav, not the DrawerLayout: its click listener only
     * opens or closes slidingRootNav.
     */
    private void setupDrawer(Bundle savedInstanceState) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(MainActivity.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The default hamburger indicator is turned off so the custom icon set next is shown and
        // taps go to the navigation click listener.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.action_bar_left_menu_icon);
        toggle.syncState();
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingRootNav.isMenuClosed())
                    slidingRootNav.openMenu(true);
                else
                    slidingRootNav.closeMenu(true);
            }
        });

        menuCloseWrapper = findViewById(R.id.PnlMenuCloseWrapper);
        // withSavedState keeps the menu open or closed across recreation; the numbers set drag
        // distance 140, scale the content to 0.65 of its size while open, and give it elevation 8.
        slidingRootNav = new SlidingRootNavBuilder(MainActivity.this)
                .withSavedState(savedInstanceState)
                .withDragDistance(140)
                .withRootViewScale(0.65f)
                .withRootViewElevation(8)
                .withMenuLayout(R.layout.main_activity_drawer_layout)
                .addDragStateListener(new DragStateListener() {
                    @Override
                    public void onDragStart() {

                    }

                    @Override
                    public void onDragEnd(boolean isMenuOpened) {
                        // Keeps menuCloseWrapper in step with the menu's state at the end of each
                        // drag.
                        if (isMenuOpened)
                            menuCloseWrapper.setVisibility(View.VISIBLE);
                        else
                            menuCloseWrapper.setVisibility(View.GONE);
                    }
                })
                .inject();

        menuCloseWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingRootNav.closeMenu(true);
            }
        });

        // Looked up after inject(), the builder having been given main_activity_drawer_layout.
        drawerList = findViewById(R.id.listDrawer);

        drawerAdapter = new DrawerMenuAdapter(MainActivity.this);
        // populateDrawerMenu fills drawerAdapter, so it has to run after the adapter is created.
        populateDrawerMenu();

        drawerWrapperAdapter = new g_2(drawerAdapter);
        drawerList.setAdapter(drawerWrapperAdapter);
        drawerList.setLayoutManager(new LinearLayoutManager(MainActivity.this));

        // The menu is a fixed list, so pull-to-refresh and load-more are turned off.
        drawerList.setPullRefreshEnabled(false);
        drawerList.setLoadMoreEnabled(false);
        drawerList.setHasFixedSize(true);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating against the content view with attachToRoot false gives the header proper
        // layout params without adding it there; it is handed to drawerWrapperAdapter.b instead.
        View headerView = inflater.inflate(R.layout.main_activity_drawer_list_header, (ViewGroup) findViewById(android.R.id.content), false);
        drawerWrapperAdapter.b(headerView);

        TextView memberName = headerView.findViewById(R.id.TxtMemberName);
        TextView memberMail = headerView.findViewById(R.id.TxtMemberEmail);

        profileImage = headerView.findViewById(R.id.ImgProfilePhoto);

        // Name, mail and avatar are filled only when a session token is stored; otherwise the
        // header keeps its layout defaults.
        if (MemberService.getInstance().hasToken(MainActivity.this)) {
            final MemberProfile member = MemberService.getInstance().getProfile(MainActivity.this);

            memberName.setText(member.name + " " + member.surname);
            memberMail.setText(member.email);

            profileImage.getHierarchy().setProgressBarImage(new ProgressBarDrawable());
            profileImage.setImageURI(DialogManager.valueToString(member.profileImage));
        }

        drawerWrapperAdapter.a(new h_2() {
            @Override
            public void a(View view, int position) {
                // Closes the menu first, then acts on the tapped entry by its code.
                slidingRootNav.closeMenu(true);

                final CodeText menuItem = drawerAdapter.b().get(position);

                handleMenuItem(menuItem);
            }
        });
    }

    /**
     * Maps each code from populateDrawerMenu to an action; a code with no case does nothing. Every
     * screen is started through LoadingTask, and only the profile entry passes the extra true and
     * 1 arguments, 1 being the request code onActivityResult checks.
     */
    private void handleMenuItem(CodeText menuItem) {
        switch (menuItem.code) {
            case 0: {
                final Intent registerIntent = new Intent(MainActivity.this, RegisterActivity.class);
                new LoadingTask(MainActivity.this, registerIntent, false).execute();
            } break;
            case 1: {
                final Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                new LoadingTask(MainActivity.this, loginIntent, false).execute();
            } break;
            case 2: {
                final Intent infoIntent = new Intent(MainActivity.this, GeneralInfoActivity.class);
                new LoadingTask(MainActivity.this, infoIntent, false).execute();
            } break;
            case 3: {
                final Intent profileIntent = new Intent(MainActivity.this, ProfileActivity.class);
                new LoadingTask(MainActivity.this, profileIntent, false, true, 1).execute();
            } break;
            case 4: {
                final Intent favoritesIntent = new Intent(MainActivity.this, FavoritesActivity.class);
                new LoadingTask(MainActivity.this, favoritesIntent, false).execute();
            } break;
            case 5: {
                final Intent visitsIntent = new Intent(MainActivity.this, VisitsActivity.class);
                new LoadingTask(MainActivity.this, visitsIntent, false).execute();
            } break;
            case 6: {
                // Logout asks for confirmation first; cancel only dismisses the dialog.
                SweetAlertDialog qDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                qDialog.setTitleText(getString(R.string.cikis_yapıyorsunuz));
                qDialog.setContentText(getString(R.string.cikmek_istediginizden_eminmisiniz));
                qDialog.setConfirmText(getString(R.string.evet));
                qDialog.setCancelText(getString(R.string.hayir));
                qDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog qDialog) {
                        qDialog.dismissWithAnimation();
                    }
                });
                qDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog qDialog) {
                        qDialog.dismissWithAnimation();

                        // Clears the stored session. The 500 ms delay lets dismissWithAnimation
                        // play before recreate() rebuilds the drawer through populateDrawerMenu,
                        // which checks hasToken again.
                        MemberService.getInstance().saveToken(MainActivity.this, "");
                        MemberService.getInstance().saveProfile(MainActivity.this, null);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.recreate();
                            }
                        }, 500);
                    }
                });
                qDialog.show();
            } break;
        }
    }


    //CALLBACKS METHODS
    private void onCategoriesLoaded(ResultListPagedItem<Category> pResult) {
        // Runs on the UI thread from getData's onSuccess. Example: page 1 arrives with hasNextPage
        // true, so canLoadMore becomes true and page becomes 2, the index the next load-more
        // request sends.
        categoryAdapter.a(pResult.items);
        categoryAdapter.notifyDataSetChanged();

        canLoadMore = pResult.hasNextPage;

        // A zero total record count takes the c() path, and page still advances.
        if (pResult.totalRecordCount == 0)
            categoryList.c();

        page++;
    }


    //INNER CLASSES
    private class CategoryAdapter extends com.serkanucar.surecyclerview.h.a<Category> {
        /**
         * Row adapter for categories: a(holder, position) binds the Category at position in a_3,
         * and c() names the row layout.
         */
        CategoryAdapter(Context context) {
            super(context);
        }

        @Override
        public void a(com.serkanucar.surecyclerview.h.b holder, int position) {
            // Every text goes through DialogManager.valueToString before display; a count of 12 is
            // shown as "12 " followed by the R.string.parkur or R.string.ziyaretci text.
            final Category category = a_3.get(position);

            TextView categoryName = holder.a(R.id.TxtCategoryName);
            TextView categoryDescription = holder.a(R.id.TxtCategoryDescription);

            SimpleDraweeView background = holder.a(R.id.imgBackground);
            // Each bind sets a progress drawable on the background so progress shows while its
            // image loads.
            background.getHierarchy().setProgressBarImage(new ProgressBarDrawable());

            final SimpleDraweeView icon = holder.a(R.id.imgIcon);

            TextView parkurCount = holder.a(R.id.TxtParkurCount);
            TextView visitorCount = holder.a(R.id.TxtVisitorCount);

            categoryName.setText(DialogManager.valueToString(category.categoryName));
            categoryDescription.setText(DialogManager.valueToString(category.categoryDescription));

            parkurCount.setText(String.format("%s %s", DialogManager.valueToString(category.categoryTrackCount), getString(R.string.parkur)));
            visitorCount.setText(String.format("%s %s", DialogManager.valueToString(category.categoryVisitCount), getString(R.string.ziyaretci)));

            icon.setImageURI(DialogManager.valueToString(category.categoryIcon));

            background.setImageURI(DialogManager.valueToString(category.categoryBackgroundImage));
        }

        @Override
        public int c() {
            return R.layout.main_activity_list_item;
        }
    }

    private class DrawerMenuAdapter extends com.serkanucar.surecyclerview.h.a<CodeText> {
        /**
         * Row adapter for menu entries; only each CodeText's text is bound, and its code is read
         * back in handleMenuItem.
         */
        DrawerMenuAdapter(Context context) {
            super(context);
        }

        @Override
        public void a(com.serkanucar.surecyclerview.h.b holder, int position) {
            final CodeText item = a_3.get(position);

            TextView text = holder.a(R.id.TxtMenuItem);
            text.setText(DialogManager.valueToString(item.text));
        }

        @Override
        public int c() {
            return R.layout.main_activity_drawer_list_item;
        }
    }
}
