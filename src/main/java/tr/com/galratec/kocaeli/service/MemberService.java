/*
 * Keeps the signed-in member's state on the device and wraps the member-related API requests. The
 * profile, access token and remember-me flag live in the user-management preferences, and each
 * read or write uses a fresh PreferenceStore. Every network method follows one pattern. It gets an
 * ApiCall from getApi and enqueues it with an HttpErrorCallback. In onResponse, a true status
 * sends the envelope to onSuccess, and a false one sends the server's code, message and type to
 * handleResult. onFinished then gets the failure flag and the status code. Registration, login,
 * the two deletions, profile update and password reset pass true as the callback flag; the other
 * requests pass false.
 */
package tr.com.galratec.kocaeli.service;

import android.content.Context;
import android.text.TextUtils;

import tr.com.galratec.kocaeli.network.ApiCall;
import retrofit2.Response;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.api.parameters.AddMemberFavoriteParameter;
import tr.com.galratec.kocaeli.api.parameters.AddMemberVisitParameter;
import tr.com.galratec.kocaeli.api.parameters.AddOrUpdateMemberDeviceInfoParameter;
import tr.com.galratec.kocaeli.api.parameters.DeleteMemberFavoriteParameter;
import tr.com.galratec.kocaeli.api.parameters.DeleteMemberVisitParameter;
import tr.com.galratec.kocaeli.api.parameters.GetMemberFavoritesParameter;
import tr.com.galratec.kocaeli.api.parameters.GetMemberVisitsParameter;
import tr.com.galratec.kocaeli.api.parameters.MemberForgotPasswordParameter;
import tr.com.galratec.kocaeli.api.parameters.MemberLoginParameter;
import tr.com.galratec.kocaeli.api.parameters.MemberRegisterParameter;
import tr.com.galratec.kocaeli.api.parameters.UpdateMemberProfileParameter;
import tr.com.galratec.kocaeli.api.results.Favorite;
import tr.com.galratec.kocaeli.api.results.Favorited;
import tr.com.galratec.kocaeli.api.results.MemberProfile;
import tr.com.galratec.kocaeli.api.results.ResultListPaged;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.ResultStatus;
import tr.com.galratec.kocaeli.api.results.Visit;
import tr.com.galratec.kocaeli.api.results.Visited;
import tr.com.galratec.kocaeli.network.callback.ResultMarker;
import tr.com.galratec.kocaeli.network.callback.HttpErrorCallback;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.preferences.PreferenceStore;

public class MemberService extends BaseService {
    private static MemberService instance;

    private MemberService() {
    }

    /**
     * Lazily creates the single shared instance; the synchronized method keeps concurrent first
     * calls from building two.
     */
    public static synchronized MemberService getInstance() {
        if (instance == null) {
            synchronized (MemberService.class) {
                if (instance == null) {
                    instance = new MemberService();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a PreferenceStore on the same preferences name and key that saveProfile writes, so it
     * returns the profile last saved there.
     */
    public MemberProfile getProfile(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(AppConstants.userManagementPrefs, context);
        return preferenceStore.getObject(AppConstants.profilePrefKey, MemberProfile.class);
    }

    /**
     * Reads the value written by saveToken under accessTokenPrefKey.
     */
    public String getToken(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(AppConstants.userManagementPrefs, context);
        return preferenceStore.getString(AppConstants.accessTokenPrefKey);
    }

    /**
     * TextUtils.isEmpty treats null and zero-length strings alike. A token never saved and one
     * saved with no characters both give false.
     */
    public boolean hasToken(Context context) {
        String token = getToken(context);
        return !TextUtils.isEmpty(token);
    }

    /**
     * Delegates directly, so it and isRememberMeSet cannot disagree.
     */
    public boolean isRememberMe(Context context) {
        return isRememberMeSet(context);
    }

    /**
     * Writes under profilePrefKey, the key getProfile reads; a later save overwrites the earlier
     * profile.
     */
    public void saveProfile(Context context, MemberProfile member) {
        PreferenceStore preferenceStore = new PreferenceStore(AppConstants.userManagementPrefs, context);
        preferenceStore.putObject(AppConstants.profilePrefKey, member);
    }

    /**
     * Whatever is stored here is what getToken returns and what hasToken tests. A zero-length
     * token makes hasToken report false.
     */
    public void saveToken(Context context, String token) {
        PreferenceStore preferenceStore = new PreferenceStore(AppConstants.userManagementPrefs, context);
        preferenceStore.putString(AppConstants.accessTokenPrefKey, token);
    }

    /**
     * Writes the flag to the same key that isRememberMeSet reads back, so the two methods stay
     * paired.
     */
    public void setRememberMe(Context context, boolean rememberMe) {
        PreferenceStore preferenceStore = new PreferenceStore(AppConstants.userManagementPrefs, context);
        preferenceStore.putBoolean(AppConstants.seenIntroPrefKey, rememberMe);
    }

    /**
     * Returns the flag stored by setRememberMe. When nothing was ever written, the result is
     * whatever default PreferenceStore.getBoolean uses.
     */
    public boolean isRememberMeSet(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(AppConstants.userManagementPrefs, context);
        return preferenceStore.getBoolean(AppConstants.seenIntroPrefKey);
    }

    /**
     * Sends the registration request with the callback flag set to true. On success the profile
     * envelope goes to onSuccess; nothing is written to preferences here.
     */
    public void register(final Context context, MemberRegisterParameter parameter, final ServiceErrorCallback<ResultSingle<MemberProfile>> serviceCallback) {
        ApiCall<ResultSingle<MemberProfile>> responseCall = getApi().register(parameter);
        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultSingle<MemberProfile>>(context, serviceCallback, true) {
            @Override
            public void onResponse(Response<ResultSingle<MemberProfile>> response) {
                final ResultSingle<MemberProfile> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    serviceCallback.onSuccess(httpItem);
                } else {
                    // Uses the same true flag given to the HttpErrorCallback, so both failure
                    // paths are reported the same way.
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, true, new ResultMarker() {
                    });
                }
                // Runs after either branch: status false with statusCode 7 gives onFinished(true,
                // 7) after handleResult.
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Same shape and true flag as register. The returned profile is not stored here; saveProfile
     * and saveToken are separate calls.
     */
    public void login(final Context context, MemberLoginParameter parameter, final ServiceErrorCallback<ResultSingle<MemberProfile>> serviceCallback) {
        ApiCall<ResultSingle<MemberProfile>> responseCall = getApi().login(parameter);
        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultSingle<MemberProfile>>(context, serviceCallback, true) {
            @Override
            public void onResponse(Response<ResultSingle<MemberProfile>> response) {
                final ResultSingle<MemberProfile> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    // The whole ResultSingle is passed, so the callback reads the MemberProfile
                    // from it.
                    serviceCallback.onSuccess(httpItem);
                } else {
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, true, new ResultMarker() {
                    });
                }
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Calls the API's addOrDeleteFavorite endpoint and relays its Favorited result. This request
     * uses the false flag, unlike deleteFavorite.
     */
    public void addFavorite(final Context context, AddMemberFavoriteParameter parameter, final ServiceErrorCallback<ResultSingle<Favorited>> serviceCallback) {
        ApiCall<ResultSingle<Favorited>> responseCall = getApi().addOrDeleteFavorite(parameter);

        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultSingle<Favorited>>(context, serviceCallback, false) {
            @Override
            public void onResponse(Response<ResultSingle<Favorited>> response) {
                final ResultSingle<Favorited> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    serviceCallback.onSuccess(httpItem);
                } else {
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, false, new ResultMarker() {
                    });
                }
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Calls the separate deleteFavorite endpoint, which returns only a ResultStatus. It passes
     * true both to the HttpErrorCallback and to handleResult.
     */
    public void deleteFavorite(final Context context, DeleteMemberFavoriteParameter parameter, final ServiceErrorCallback<ResultSingle<ResultStatus>> serviceCallback) {
        ApiCall<ResultSingle<ResultStatus>> responseCall = getApi().deleteFavorite(parameter);

        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultSingle<ResultStatus>>(context, serviceCallback, true) {
            @Override
            public void onResponse(Response<ResultSingle<ResultStatus>> response) {
                final ResultSingle<ResultStatus> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    serviceCallback.onSuccess(httpItem);
                } else {
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, true, new ResultMarker() {
                    });
                }
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Fetches a page of the member's favorites with the false flag. The whole paged envelope goes
     * to onSuccess.
     */
    public void getFavorites(final Context context, GetMemberFavoritesParameter parameter, final ServiceErrorCallback<ResultListPaged<Favorite>> serviceCallback) {
        ApiCall<ResultListPaged<Favorite>> responseCall = getApi().getFavorites(parameter);

        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultListPaged<Favorite>>(context, serviceCallback, false) {
            @Override
            public void onResponse(Response<ResultListPaged<Favorite>> response) {
                final ResultListPaged<Favorite> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    // Unlike CategoryService, the whole ResultListPaged is passed on rather than
                    // its inner result.
                    serviceCallback.onSuccess(httpItem);
                } else {
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, false, new ResultMarker() {
                    });
                }
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Sends the profile update with the true flag. The refreshed profile is returned in the
     * envelope; the copy kept in preferences changes only if saveProfile is called.
     */
    public void updateProfile(final Context context, UpdateMemberProfileParameter parameter, final ServiceErrorCallback<ResultSingle<MemberProfile>> serviceCallback) {
        ApiCall<ResultSingle<MemberProfile>> responseCall = getApi().updateProfile(parameter);
        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultSingle<MemberProfile>>(context, serviceCallback, true) {
            @Override
            public void onResponse(Response<ResultSingle<MemberProfile>> response) {
                final ResultSingle<MemberProfile> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    // onSuccess receives the server's envelope holding the updated MemberProfile.
                    serviceCallback.onSuccess(httpItem);
                } else {
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, true, new ResultMarker() {
                    });
                }
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Mirrors addFavorite for visits: it calls the addOrDeleteVisit endpoint with the false flag
     * and relays a Visited result.
     */
    public void addVisit(final Context context, AddMemberVisitParameter parameter, final ServiceErrorCallback<ResultSingle<Visited>> serviceCallback) {
        ApiCall<ResultSingle<Visited>> responseCall = getApi().addOrDeleteVisit(parameter);

        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultSingle<Visited>>(context, serviceCallback, false) {
            @Override
            public void onResponse(Response<ResultSingle<Visited>> response) {
                final ResultSingle<Visited> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    serviceCallback.onSuccess(httpItem);
                } else {
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, false, new ResultMarker() {
                    });
                }
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Calls the deleteVisit endpoint and relays a ResultStatus, passing true to both the
     * HttpErrorCallback and handleResult.
     */
    public void deleteVisit(final Context context, DeleteMemberVisitParameter parameter, final ServiceErrorCallback<ResultSingle<ResultStatus>> serviceCallback) {
        ApiCall<ResultSingle<ResultStatus>> responseCall = getApi().deleteVisit(parameter);

        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultSingle<ResultStatus>>(context, serviceCallback, true) {
            @Override
            public void onResponse(Response<ResultSingle<ResultStatus>> response) {
                final ResultSingle<ResultStatus> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    serviceCallback.onSuccess(httpItem);
                } else {
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, true, new ResultMarker() {
                    });
                }
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Fetches a page of visits with the false flag and hands the whole paged envelope to
     * onSuccess.
     */
    public void getVisits(final Context context, GetMemberVisitsParameter parameter, final ServiceErrorCallback<ResultListPaged<Visit>> serviceCallback) {
        ApiCall<ResultListPaged<Visit>> responseCall = getApi().getVisits(parameter);

        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultListPaged<Visit>>(context, serviceCallback, false) {
            @Override
            public void onResponse(Response<ResultListPaged<Visit>> response) {
                final ResultListPaged<Visit> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    serviceCallback.onSuccess(httpItem);
                } else {
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, false, new ResultMarker() {
                    });
                }
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Sends the password-reset request with the true flag. Only a ResultStatus comes back, with no
     * profile or token.
     */
    public void forgotPassword(final Context context, MemberForgotPasswordParameter parameter, final ServiceErrorCallback<ResultSingle<ResultStatus>> serviceCallback) {
        ApiCall<ResultSingle<ResultStatus>> responseCall = getApi().forgotPassword(parameter);

        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultSingle<ResultStatus>>(context, serviceCallback, true) {
            @Override
            public void onResponse(Response<ResultSingle<ResultStatus>> response) {
                final ResultSingle<ResultStatus> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    serviceCallback.onSuccess(httpItem);
                } else {
                    // The server's message and type are forwarded unchanged to handleResult
                    // together with the true flag.
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, true, new ResultMarker() {
                    });
                }
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Sends the device details to the addOrUpdateDeviceInfo endpoint with the false flag and
     * relays its ResultStatus.
     */
    public void updateDeviceInfo(final Context context, AddOrUpdateMemberDeviceInfoParameter parameter, final ServiceErrorCallback<ResultSingle<ResultStatus>> serviceCallback) {
        ApiCall<ResultSingle<ResultStatus>> responseCall = getApi().addOrUpdateDeviceInfo(parameter);

        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultSingle<ResultStatus>>(context, serviceCallback, false) {
            @Override
            public void onResponse(Response<ResultSingle<ResultStatus>> response) {
                final ResultSingle<ResultStatus> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    serviceCallback.onSuccess(httpItem);
                } else {
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, false, new ResultMarker() {
                    });
                }
                // Runs after either branch, with true meaning the server rejected the device
                // update.
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }
}
