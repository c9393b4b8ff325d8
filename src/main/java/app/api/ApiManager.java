/*
 * Singleton network layer that sends the app's server requests asynchronously through Retrofit and
 * reports results by posting holder objects to the default EventBus instead of returning values.
 * Each request method first rebuilds the shared retrofit field, using a token interceptor with the
 * stored auth token, one built with null, or no interceptor, and only then creates its service, so
 * createService depends on an init method having run. User state is read from UserPreferences and
 * written back after login, token renewal, stamp status fetches and downloads. A 401 or 406 from
 * the campaign, stamp status or barcode request starts a refresh-token request that saves the new
 * tokens and then repeats the original request. Bonus card files are written to a per-campaign
 * directory on a background AsyncTask.
 */
package app.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import events.FlagHolder;
import events.LabelHolder;
import events.SettingsHolder;
import events.StringHolder;
import events.ToggleHolder;

import app.core.UserPreferences;

import app.data.AuthSession;
import app.data.Campaign;
import app.data.CampaignList;
import app.data.MarketingResource;
import app.data.NumberHolder;
import app.data.StampCard;
import app.data.UserAccount;

import interfaces.BarcodeService;
import interfaces.BonusCardDownloadService;
import interfaces.CampaignService;
import interfaces.LoginService;
import interfaces.RegisterService;
import interfaces.RenewTokenService;
import interfaces.ResetPasswordService;
import interfaces.StampsService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import utils.FileUtils;
import utils.GasStationFinderApplication;
import utils.TokenInterceptor;

/**
 * The main class responsible for connecting to the server,
 * sending and receiving server related data from and to front-end application (and vice versa)
 */
public class ApiManager {
    /**
     * Cached current user, loaded in the constructor and reloaded by several callbacks; it may be
     * null when nothing is stored, which is why the callbacks check it before use.
     */
    private UserAccount session;
    /**
     * Campaign list captured when a download starts; the background task marks resources in it as
     * downloaded and saves it back through the session.
     */
    private CampaignList cards;
    /**
     * Replaced by each token-based init method, so it belongs to the client built most recently.
     */
    private TokenInterceptor interceptor;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ApiManager instance = null;
    /**
     * Static builder that each init method replaces with a fresh one, so settings from an earlier
     * client never carry into the next.
     */
    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    /**
     * Rebuilt before every request; a service created from it keeps the client that was current at
     * creation, so a later rebuild does not change calls already enqueued.
     */
    private Retrofit retrofit;
    private UserPreferences storage;
    private EventBus eventBus;

    /**
     * The default constructor
     */
    private ApiManager() {
        // May load null when no user is stored; callbacks reload the user from storage rather than
        // relying on this value alone.
        this.session = UserPreferences.getInstance().loadUser();
        this.storage = UserPreferences.getInstance();
        this.eventBus = EventBus.getDefault();
    }

    /**
     * Creates new singleton instance or uses an existing one
     *
     * @return ApiManager singleton object
     */
    public static ApiManager getInstance() {
        // The first caller creates the instance and every later caller receives that same object,
        // so fields such as session and cards are shared across all callers.
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * Create Retrofit request service
     *
     * @param serviceClass - Service class type
     * @param <S>          - Service type
     * @return Retrofit request service object
     */
    public <S> S createService(Class<S> serviceClass) {
        // Uses whatever retrofit was built last; before any init method has run the field is null
        // and this call throws NullPointerException.
        return retrofit.create(serviceClass);
    }

    /**
     * Initialize Retrofit module with token
     *
     * @param authToken - Authentication token
     */
    private void initRetrofitWithToken(String authToken) {
        // The token is captured when the interceptor is built, so a token saved later is only used
        // after this method runs again, as the request methods do on each call.
        interceptor = new TokenInterceptor(authToken);
        // Added as a network interceptor, so it runs on each request actually sent over the
        // network; connect, read and write each get a 30-second limit.
        clientBuilder = new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient httpClient = clientBuilder.build();

        // Scalars is registered before Gson, and Retrofit uses the first converter that accepts a
        // type, so String bodies such as the JSON text built by the caller go out as raw text
        // while model types go through Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api-test.example:8087/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
    }

    /**
     * Initialize Retrofit module
     * with an interceptor that carries no token
     */
    private void initRetrofit() {
        // Same client settings as the token variant, but the interceptor is given null, for the
        // login, register, reset and renewal requests that are made before a valid auth token is
        // available.
        interceptor = new TokenInterceptor(null);
        clientBuilder = new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient httpClient = clientBuilder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://api-test.example:8087/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
    }

    /**
     * Initialize Retrofit module
     * without authentication token
     * this method is responsible for
     * downloading bonus card files from the server
     */
    private void initRetrofitWithoutToken() {
        // No interceptor and shorter 15-second limits; the download service is given each
        // resource's own URL, so only the base URL is shared with the other clients.
        clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS);
        OkHttpClient httpClient = clientBuilder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://api-test.example:8087/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
    }

    /**
     * This method is responsible for fetching list of campaigns from the server
     * and attaching them to the session user
     */
    public void loadCampaigns() {
        // Reads the token saved most recently, so after renewTokenThen saves new tokens and calls
        // this method again, the retry carries the new token.
        String authToken = storage.loadUser().getAuthToken();
        try {
            initRetrofitWithToken(authToken);
            CampaignService service = createService(CampaignService.class);
            service.getCampaigns()
                    .enqueue(new Callback<CampaignList>() {
                        @Override
                        public void onResponse(Call<CampaignList> call, Response<CampaignList> response) {
                            if (response.isSuccessful()) {
                                // The field may still be null if no user was stored when the
                                // singleton was created.
                                if (session == null) {
                                    session = storage.getInstance().loadUser();
                                }
                                // Campaigns are attached only when both the session and the body
                                // exist, but SettingsHolder is posted in either case, so listeners
                                // may receive a null list.
                                if (session != null && response.body() != null) {
                                    session.setCampaigns(response.body());
                                }
                                eventBus.post(new SettingsHolder(response.body()));
                            } else {
                                // Both 401 and 406 are treated as an expired token; action 1 makes
                                // renewTokenThen call loadCampaigns again once the new tokens are
                                // saved.
                                if (response.code() == 401 || response.code() == 406) {
                                    renewTokenThen(1);
                                } else {
                                    // The failure toggle is posted before the message so listeners
                                    // can change state before showing text.
                                    eventBus.post(new ToggleHolder(false));
                                    Log.d("Error Code", "Code: " + response.code());
                                    try {
                                        // The error body is expected to be JSON with a message
                                        // field; if it is not JSON, the key is missing or the body
                                        // cannot be read, the status code is posted instead.
                                        JSONObject json = new JSONObject(response.errorBody().string());
                                        eventBus.post(new LabelHolder(json.getString("message")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        eventBus.post(new LabelHolder(response.code()));
                                    }
                                    Log.d("Error Code", "Code: " + response.code());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CampaignList> call, Throwable t) {
                            // Network failures are only logged here and no event is posted, so
                            // listeners receive nothing for them.
                            Log.d("Error", t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Obtaining new tokens
     *
     * @param action -  Predifined action we want to perform after the renewal of the token is done
     */
    private void renewTokenThen(final int action) {
        // Sends the refresh token, session time, user id and device id as one JSON string; on
        // success the returned tokens replace the stored ones and action picks the retry, 1 for
        // loadCampaigns and 2 for fetchBarcodeNumber, while any other value only saves the tokens.
        try {
            // The client built here carries no auth token, since the stored one has just been
            // rejected.
            initRetrofit();
            RenewTokenService service = createService(RenewTokenService.class);

            String refreshToken = storage.loadUser().getRefreshToken();
            long sessionTime = storage.loadUser().getSessionTime();
            Integer userId = storage.loadUser().getUserId();
            // The Android secure ID is the same device id that login sends, so the renewal request
            // names the same device as the session it extends.
            String deviceId = Settings.Secure.getString(
                    GasStationFinderApplication.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );

            try {
                JSONObject jSon = new JSONObject();
                jSon.put("refreshToken", refreshToken);
                jSon.put("sessionTime", sessionTime);
                jSon.put("userId", userId);
                jSon.put("deviceId", deviceId);

                Locale.getDefault().getLanguage();
                // The JSON is passed as a String, which the Scalars converter sends as the request
                // body unchanged.
                service.renewToken(jSon.toString())
                        .enqueue(new Callback<AuthSession>() {
                            @Override
                            public void onResponse(Call<AuthSession> call, Response<AuthSession> response) {
                                if (response.isSuccessful()) {
                                    // The user is loaded fresh from storage so only the token
                                    // fields change; the local session inside this block is the
                                    // response body, not the field.
                                    UserAccount user = storage.loadUser();
                                    try {
                                        AuthSession session = response.body();
                                        user.setAuthToken(session.getAuthToken());
                                        user.setRefreshToken(session.getRefreshToken());
                                        user.setSessionTime(session.getSessionTime());
                                        user.setUserId(session.getUserId());
                                        user.setEmail(user.getEmail());
                                        user.setPassword(user.getPassword());
                                        storage.saveUser(user);
                                        // The success code is posted before the retry, so
                                        // listeners see the renewal result ahead of the repeated
                                        // request's events.
                                        eventBus.post(new LabelHolder(response.code()));
                                        switch (action) {
                                            case 1:
                                                loadCampaigns();
                                                break;
                                            case 2:
                                                fetchBarcodeNumber();
                                                break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The error body is parsed for a message field, with the
                                    // status code as fallback; no retry follows a failed renewal.
                                    try {
                                        JSONObject json = new JSONObject(response.errorBody().string());
                                        eventBus.post(new LabelHolder(json.getString("message")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        eventBus.post(new LabelHolder(response.code()));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<AuthSession> call, Throwable t) {
                                Log.d("Error", t.getMessage());
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches status of individual campaign
     *
     * @param campaign - Campaign object
     */
    public void fetchCampaignStatus(final Campaign campaign) {
        // Fetches the stamp counts for one campaign; the status code is posted first for every
        // response, then the counts are copied onto the given campaign object, which is stored on
        // the session and saved.
        String authToken = storage.loadUser().getAuthToken();
        try {
            initRetrofitWithToken(authToken);
            final StampsService service = createService(StampsService.class);
            service.getCampaignStatus(campaign.getCampaignId())
                    .enqueue(new Callback<StampCard>() {
                        @Override
                        public void onResponse(Call<StampCard> call, Response<StampCard> response) {
                            eventBus.post(new LabelHolder(response.code()));
                            if (response.isSuccessful()) {
                                // Reloaded right before saving, so the write goes onto the latest
                                // stored user and not onto a copy held from an earlier call.
                                session = storage.loadUser();
                                if (session != null) {
                                    if (response.body() != null) {
                                        // The Campaign passed in by the caller is updated in
                                        // place, so the caller's object holds the new counts as
                                        // well.
                                        campaign.setStampsCollected(response.body().getStampsCollected());
                                        campaign.setStampsTotal(response.body().getStampsTotal());
                                        session.setCampaign(campaign);
                                        storage.saveUser(session);
                                        // True here means the counts were stored; the two false
                                        // branches below separate a missing body from a missing
                                        // stored user.
                                        eventBus.post(new ToggleHolder(true));
                                    } else {
                                        // Stamps card not available
                                        eventBus.post(new ToggleHolder(false));
                                    }
                                } else {
                                    // Session user not found
                                    eventBus.post(new ToggleHolder(false));
                                }
                            } else {
                                if (response.code() == 401 || response.code() == 406) {
                                    // After a 401 or 406 the same campaign object goes to the
                                    // renewal, which repeats this request once new tokens are
                                    // saved.
                                    renewTokenAndFetchStatus(campaign);
                                } else {
                                    eventBus.post(new ToggleHolder(false));
                                    Log.d("Error Code", "Code: " + response.code());
                                    try {
                                        JSONObject json = new JSONObject(response.errorBody().string());
                                        eventBus.post(new LabelHolder(json.getString("message")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        eventBus.post(new LabelHolder(response.code()));
                                    }
                                    Log.d("Error Code", "Code: " + response.code());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<StampCard> call, Throwable t) {
                            Log.d("Error", t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renews token and fetches the status of the individual campaign
     *
     * @param campaign - Campaign object
     */
    private void renewTokenAndFetchStatus(final Campaign campaign) {
        // Sends the same renewal request as renewTokenThen but always follows a success with
        // fetchCampaignStatus for the given campaign, since that retry needs an argument the
        // integer action cannot carry.
        try {
            initRetrofit();
            RenewTokenService service = createService(RenewTokenService.class);

            String refreshToken = storage.loadUser().getRefreshToken();
            long sessionTime = storage.loadUser().getSessionTime();
            Integer userId = storage.loadUser().getUserId();
            String deviceId = Settings.Secure.getString(
                    GasStationFinderApplication.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );

            // For example, with a stored user whose id is 7, the body holds the refresh token,
            // session time, userId 7 and the Android ID.
            try {
                JSONObject jSon = new JSONObject();
                jSon.put("refreshToken", refreshToken);
                jSon.put("sessionTime", sessionTime);
                jSon.put("userId", userId);
                jSon.put("deviceId", deviceId);

                Locale.getDefault().getLanguage();
                service.renewToken(jSon.toString())
                        .enqueue(new Callback<AuthSession>() {
                            @Override
                            public void onResponse(Call<AuthSession> call, Response<AuthSession> response) {
                                if (response.isSuccessful()) {
                                    // Only the token fields of the stored user change; the rest of
                                    // the stored user is left as it was.
                                    UserAccount user = storage.loadUser();
                                    try {
                                        AuthSession session = response.body();
                                        user.setAuthToken(session.getAuthToken());
                                        user.setRefreshToken(session.getRefreshToken());
                                        user.setSessionTime(session.getSessionTime());
                                        user.setUserId(session.getUserId());
                                        user.setEmail(user.getEmail());
                                        user.setPassword(user.getPassword());
                                        storage.saveUser(user);
                                        eventBus.post(new LabelHolder(response.code()));
                                        // The retry runs fetchCampaignStatus, which reads the
                                        // token just saved because it rebuilds its client from
                                        // storage.
                                        fetchCampaignStatus(campaign);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Failed renewals post the server message or the status code
                                    // and do not retry.
                                    try {
                                        JSONObject json = new JSONObject(response.errorBody().string());
                                        eventBus.post(new LabelHolder(json.getString("message")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        eventBus.post(new LabelHolder(response.code()));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<AuthSession> call, Throwable t) {
                                Log.d("Error", t.getMessage());
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieves barcode info from server
     */
    public void fetchBarcodeNumber() {
        // Asks the server for the user's barcode number; a success posts the number as a
        // StringHolder and a 401 or 406 goes to renewTokenThen with action 2, which calls this
        // method again.
        String authToken = storage.loadUser().getAuthToken();
        try {
            initRetrofitWithToken(authToken);
            final BarcodeService service = createService(BarcodeService.class);
            service.getBarcodeNumber()
                    .enqueue(new Callback<NumberHolder>() {
                        @Override
                        public void onResponse(Call<NumberHolder> call, Response<NumberHolder> response) {
                            if (response.isSuccessful()) {
                                // The body is read without a null check, so a successful response
                                // without a body throws inside the callback.
                                NumberHolder number = response.body();
                                eventBus.post(new StringHolder(number.getNumber()));
                            } else {
                                if (response.code() == 401 || response.code() == 406) {
                                    renewTokenThen(2);
                                } else {
                                    try {
                                        // Same fallback as the other error paths: server message
                                        // if the body parses, otherwise the status code.
                                        JSONObject json = new JSONObject(response.errorBody().string());
                                        eventBus.post(new LabelHolder(json.getString("message")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        eventBus.post(new LabelHolder(response.code()));
                                    }
                                    Log.d("Error Code", "Code: " + response.code());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<NumberHolder> call, Throwable t) {
                            Log.d("Error", t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends new user registration data to server
     *
     * @param newUser - New user account object
     * @param context - context
     */
    public void registerUser(final UserAccount newUser, final Context context) {
        // Builds the registration JSON from the new account's fields and sends it with the device
        // language; on success the account is stored under its email key, not as the current user.
        try {
            initRetrofit();
            RegisterService service = createService(RegisterService.class);
            try {
                JSONObject jSon = new JSONObject();
                jSon.put("phone", newUser.getPhone());
                jSon.put("password", newUser.getPassword());
                jSon.put("firstName", newUser.getFirstName());
                jSon.put("langKey", newUser.getLangKey());
                jSon.put("tenCode", newUser.getTenCode());
                jSon.put("email", newUser.getEmail());
                jSon.put("lastName", newUser.getLastName());

                // Two-letter language code of the default locale, e.g. en or de, sent next to the
                // body rather than inside it.
                String lang = Locale.getDefault().getLanguage();
                service.registerUser(lang, jSon.toString())
                        .enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.isSuccessful()) {
                                    // saveUserForKey keys the account by email, so a later login
                                    // with that email can be matched to it.
                                    storage.saveUserForKey(newUser.getEmail(), newUser);
                                    eventBus.post(new LabelHolder(response.code()));
                                } else {
                                    try {
                                        JSONObject json = new JSONObject(response.errorBody().string());
                                        eventBus.post(new LabelHolder(json.getString("message")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        eventBus.post(new LabelHolder(response.code()));
                                    }
                                    Log.d("Error Code", "Code: " + response.code());
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d("Error", t.getMessage());
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in new user by sending his login credentials to server
     *
     * @param email    - User's email address
     * @param password - User's password
     * @param context  - Context
     */
    public void login(final String email, final String password, final Context context) {
        // Sends email, password, the Android secure ID and rememberMe set to true; on success a
        // new UserAccount with the returned tokens plus the given email and password becomes the
        // stored current user.
        try {
            initRetrofit();
            LoginService service = createService(LoginService.class);
            try {
                String deviceId = Settings.Secure.getString(GasStationFinderApplication.getAppContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                JSONObject jSon = new JSONObject();
                jSon.put("email", email);
                jSon.put("password", password);
                jSon.put("deviceId", deviceId);
                // rememberMe is sent as true on every login.
                jSon.put("rememberMe", true);

                String lang = Locale.getDefault().getLanguage();
                service.getUser(lang, jSon.toString())
                        .enqueue(new Callback<AuthSession>() {
                            @Override
                            public void onResponse(Call<AuthSession> call, Response<AuthSession> response) {
                                if (response.isSuccessful()) {
                                    // A fresh account is built, so any fields of a previously
                                    // stored user, such as campaigns, are not carried into the
                                    // saved user.
                                    UserAccount user = new UserAccount();
                                    try {
                                        AuthSession session = response.body();
                                        user.setAuthToken(session.getAuthToken());
                                        user.setRefreshToken(session.getRefreshToken());
                                        user.setSessionTime(session.getSessionTime());
                                        user.setUserId(session.getUserId());
                                        user.setEmail(email);
                                        user.setPassword(password);
                                        storage.saveUser(user);
                                        // The status code is posted only after the user is saved,
                                        // so a listener that reacts to it can already load the new
                                        // tokens.
                                        eventBus.post(new LabelHolder(response.code()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        JSONObject json = new JSONObject(response.errorBody().string());
                                        eventBus.post(new LabelHolder(json.getString("message")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        eventBus.post(new LabelHolder(response.code()));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<AuthSession> call, Throwable t) {
                                Log.d("Error", t.getMessage());
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a password reset request for the given email address to server
     *
     * @param email   - User's email address
     * @param context - Context
     */
    public void resetPassword(final String email, final Context context) {
        // Requests a password reset for the given email; a success posts the status code and a
        // failure posts the server message or the code.
        try {
            initRetrofit();
            ResetPasswordService service = createService(ResetPasswordService.class);
            try {
                JSONObject jSon = new JSONObject();
                jSon.put("email", email);

                String lang = Locale.getDefault().getLanguage();
                // The email string itself goes to the service together with the language, and the
                // response is read as plain text through the Scalars converter.
                service.resetPassword(lang, email)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                if (response.isSuccessful()) {
                                    eventBus.post(new LabelHolder(response.code()));
                                } else {
                                    try {
                                        JSONObject json = new JSONObject(response.errorBody().string());
                                        eventBus.post(new LabelHolder(json.getString("message")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        eventBus.post(new LabelHolder(response.code()));
                                    }
                                    Log.d("Error Code", "Code: " + response.code());
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Log.d("Error", t.getMessage());
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches and download bonus card file from server
     *
     * @param resource   - Corresponding marketing resource
     * @param campaignId - Relevant campaign id
     * @param context    - Context
     */
    public void downloadBonusCardFile(final MarketingResource resource, final String campaignId, final Context context) {
        // A stored user with a campaign list is required; otherwise FlagHolder false is posted and
        // no request is made.
        session = storage.loadUser();
        cards = session != null ? session.getCampaigns() : null;
        if (session == null || cards == null) {
            eventBus.post(new FlagHolder(false));
        } else {
            // Uses the client without a token.
            initRetrofitWithoutToken();
            BonusCardDownloadService service = createService(BonusCardDownloadService.class);
            // The resource's own URL is passed to the service.
            service.downloadFileWithDynamicUrlAsync(resource.getUrl())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        @SuppressLint("StaticFieldLeak")
                        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                            // The status code is posted for every response, before the success
                            // check.
                            eventBus.post(new LabelHolder(response.code()));
                            if (response.isSuccessful()) {
                                // Writing the file runs on an AsyncTask because Retrofit on
                                // Android delivers callbacks on the main thread, where blocking
                                // file I/O must not run.
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        // On success the resource is marked downloaded in cards,
                                        // the list is saved with the user and completion is
                                        // checked; a failed write changes nothing and posts
                                        // nothing.
                                        boolean writtenToDisk = writeResponseToFile(response.body(), resource.getFileName(), campaignId, context);
                                        if (writtenToDisk) {
                                            if (session != null && cards != null) {
                                                Campaign campaign = cards.findCampaign(campaignId);
                                                if (campaign != null) {
                                                    // Looks up the resource by file code inside the
                                                    // campaign's marketing info; the result is used
                                                    // without a null check.
                                                    campaign.getMarketingInfo().findMarketingResource(resource.getFileCode()).setDownloaded(true);
                                                    session.setCampaigns(cards);
                                                    storage.saveUser(session);
                                                    // Counts downloaded resources against all resources
                                                    // over every campaign; with two campaigns of 2 and 3
                                                    // resources the total is 5, and only the write that
                                                    // brings the downloaded count to 5 posts FlagHolder
                                                    // true.
                                                    ArrayList<MarketingResource> downloaded = new ArrayList<>();
                                                    int resources = 0;
                                                    for (Campaign iter : cards.getCampaigns()) {
                                                        for (MarketingResource res : iter.getMarketingInfo().getMarketingResources()) {
                                                            if (res.isDownloaded()) {
                                                                downloaded.add(res);
                                                            }
                                                        }
                                                        resources += iter.getMarketingInfo().getMarketingResources().size();
                                                    }
                                                    // The list shows once the files of every campaign are in.
                                                    if (downloaded.size() == resources) {
                                                        eventBus.post(new FlagHolder(true));
                                                    }
                                                }
                                            }
                                        }
                                        return null;
                                    }
                                }.execute();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Only a timeout posts FlagHolder false; other failures are just
                            // logged, so listeners waiting on the flag hear nothing for them.
                            if (t instanceof SocketTimeoutException) {
                                eventBus.post(new FlagHolder(false));
                            }
                            Log.d("Log Error", "");
                        }
                    });
        }
    }

    /**
     * Writes the response body to a file on disk
     *
     * @param body       - Response body to write
     * @param fileName   - File name, to be stored on disk
     * @param campaignId - Campaign id, this resource belongs to
     * @param context    - Context
     * @return Boolean - true if the file is successfully written and false otherwise
     */
    private boolean writeResponseToFile(ResponseBody body, String fileName, String campaignId, Context context) {
        // Streams the body into a file named fileName inside the campaign's directory and returns
        // whether the copy finished.
        boolean isSuccess;
        try {
            // The name is appended to this string as is, so the path from FileUtils must end in a
            // separator for the file to land inside the directory; otherwise the check below
            // rejects it.
            String directory = FileUtils.getCampaignPath(context, campaignId);
            File destinationFile = new File(directory + fileName);
            // Rejects names that resolve outside the campaign directory; with directory /data/c1/
            // and name ../c2/a.pdf the canonical path is /data/c2/a.pdf, so false is returned and
            // nothing is written.
            if (!isInsideDirectory(new File(directory), destinationFile)) {
                return false;
            }
            InputStream is = null;
            OutputStream os = null;
            try {
                // Copies in 4 KB chunks until read returns -1 at the end of the stream; each write
                // uses the read count, so a short final chunk is not padded.
                byte[] fileReader = new byte[4096];
                body.contentLength();
                is = body.byteStream();
                os = new FileOutputStream(destinationFile);
                while (true) {
                    int read = is.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    os.write(fileReader, 0, read);
                }
                // Flushed before success is recorded, so true is returned only after all bytes
                // have been handed to the file.
                os.flush();
                isSuccess = true;
            } catch (IOException e) {
                // A read or write error gives false; the streams are still closed in finally.
                isSuccess = false;
            } finally {
                // Each stream is closed only if it was opened; an IOException from a close reaches
                // the outer catch and makes the result false even when the copy itself finished.
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            // Also catches errors from resolving canonical paths in the directory check, so those
            // return false as well.
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Checks whether a file resolves to a location inside the given directory
     *
     * @param directory - Base directory
     * @param file      - File to check
     * @return Boolean - true if the file lies within the directory
     * @throws IOException if a canonical path cannot be resolved
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        // Canonical paths resolve dot segments and symbolic links before the comparison, and an
        // IOException while resolving them goes to the caller.
        String base = directory.getCanonicalPath();
        // The trailing separator stops a sibling with a longer name from passing: base /data/c1/
        // does not prefix /data/c10/x, while /data/c1 would.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
