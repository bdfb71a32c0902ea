/*
 * Implements the tracking repository by sending each request through one of two API services,
 * attaching an authorization value that NetworkConfig picks by RequestType, and mapping the reply
 * to a domain model. Most methods make a single request, map it with a stateless mapper singleton
 * and return the Observable. Login instead chains six requests in a fixed order, starting each one
 * only after the previous one has emitted and merging every result into one LoginData through
 * toLoginData. Along the way login writes user, company and credential values into the shared
 * preferences store. Any validation failure in that chain is raised as an ApiErrorException, which
 * ends the stream with an error.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.data.network.model.error.ErrorModel;
import com.elritor.yamatrackmarshal.data.network.model.request.CartControlRestoreRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CartDetailsListRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CartLastLocationRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CartMessageListRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CartMessageSentRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CartReportByTypeRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CartShutdownRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CompanyCartsRoundDetailsRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CompanyProfileDetailsRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CourseGPSVectorDetailsRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CourseGeofenceDetailsRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.CourseRelationshipListRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.UserAccountDetailsRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.UserAccountLoginRequest;
import com.elritor.yamatrackmarshal.data.network.model.request.UserAccountPasswordResetRequest;
import com.elritor.yamatrackmarshal.data.network.model.response.CourseGeofenceDetailsResponse;
import com.elritor.yamatrackmarshal.data.preferences.SharedPrefsSessionStore;
import com.elritor.yamatrackmarshal.data.socket.notifications.model.FenceNotification;
import com.elritor.yamatrackmarshal.domain.repository.TrackingRepository;
import com.elritor.yamatrackmarshal.domain.model.CartLastLocationResponse;
import com.elritor.yamatrackmarshal.domain.model.ShutdownRestoreResponse;
import com.elritor.yamatrackmarshal.domain.model.login.CartDetailsListResponse;
import com.elritor.yamatrackmarshal.domain.model.login.CartReportByTypeResponse;
import com.elritor.yamatrackmarshal.domain.model.login.CompanyCartsRoundDetailsResponse;
import com.elritor.yamatrackmarshal.domain.model.login.CompanyProfileDetailsResponse;
import com.elritor.yamatrackmarshal.domain.model.login.CourseRelationshipItem;
import com.elritor.yamatrackmarshal.domain.model.login.CourseRelationshipListResponse;
import com.elritor.yamatrackmarshal.domain.model.login.LoginData;
import com.elritor.yamatrackmarshal.domain.model.login.SimpleResponse;
import com.elritor.yamatrackmarshal.domain.model.login.UserAccountDetailsResponse;
import com.elritor.yamatrackmarshal.domain.model.login.UserAccountLoginResponse;
import com.elritor.yamatrackmarshal.domain.model.login.UserDetailsModuleItem;
import com.elritor.yamatrackmarshal.domain.model.message.CartMessageListResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * {@link TrackingRepository} backed by the tracking backend and the course GPS vector service.
 * Responses are mapped to domain models; the login chain also stores session data in the preferences.
 */
public final class NetworkRepository implements TrackingRepository {

    /**
     * Supplies the authorization value for every request, chosen by the RequestType passed in,
     * with a separate getter for the course vector service.
     */
    private final NetworkConfig auth;
    /**
     * Main backend service, used by every method except fetchCourse.
     */
    private final DnaApiService service;
    /**
     * Used only by fetchCourse, together with getIgolfAuthorization from auth.
     */
    private final CourseGPSVectorApiService igolfService;
    /**
     * Session store, which only login writes to. The single-request methods never touch it.
     */
    private final SharedPrefsSessionStore prefs;

    /**
     * All collaborators arrive ready-made, and no request is made until one of the methods below
     * is subscribed to.
     */
    public NetworkRepository(NetworkConfig auth, DnaApiService service, CourseGPSVectorApiService igolfService, SharedPrefsSessionStore prefs) {
        this.auth = auth;
        this.service = service;
        this.igolfService = igolfService;
        this.prefs = prefs;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Positive flow calls
    ///////////////////////////////////////////////////////////////////////////

    public Observable<UserAccountLoginResponse> userLogin(String username, String pass) {
        // First request of login, which sends username and password with the UserLogin
        // authorization and maps the reply to the domain login response. This method stores
        // nothing itself, since login does the saving.
        return service.loginUserAccount(auth.getAuthorization(RequestType.UserLogin), new UserAccountLoginRequest(username, pass))
                .map(UserAccountLoginMapper.INSTANCE);
    }

    /**
     * Requests the cart list for a company. Login uses this as its fifth step, but it can also be
     * called on its own.
     */
    public Observable<CartDetailsListResponse> cartDetailsList(int companyId) {
        return service.getCartDetailsList(auth.getAuthorization(RequestType.CartDetailsList), new CartDetailsListRequest(companyId))
                .map(CartDetailsListMapper.INSTANCE);
    }

    /**
     * Fetches account details for a user id, including the module array that login checks to
     * decide access.
     */
    public Observable<UserAccountDetailsResponse> userAccountDetails(int userId) {
        return service.getUserAccountDetails(auth.getAuthorization(RequestType.UserDetails), new UserAccountDetailsRequest(userId))
                .map(UserAccountDetailsMapper.INSTANCE);
    }

    /**
     * Fetches the company profile, which login uses as the source of the timezone, the
     * daylight-saving flag and the tracking credentials it stores.
     */
    public Observable<CompanyProfileDetailsResponse> companyProfileDetails(int companyId) {
        return service.getCompanyProfileDetails(auth.getAuthorization(RequestType.CompanyProfileDetails), new CompanyProfileDetailsRequest(companyId))
                .map(CompanyProfileDetailsMapper.INSTANCE);
    }

    /**
     * Report of carts by type for a company. Login calls this as its final request.
     */
    public Observable<CartReportByTypeResponse> cartReportByType(int companyId) {
        return service.getCartReportByType(auth.getAuthorization(RequestType.CartReportByType), new CartReportByTypeRequest(companyId))
                .map(CartReportByTypeMapper.INSTANCE);
    }

    /**
     * Course relationships for a company. Login rejects the result if the list is empty or any
     * course lacks layout holes.
     */
    public Observable<CourseRelationshipListResponse> courseRelationshipList(int companyId) {
        return service.getCourseRelationshipList(auth.getAuthorization(RequestType.CourseRelationshipList), new CourseRelationshipListRequest(companyId))
                .map(CourseRelationshipListMapper.INSTANCE);
    }

    /**
     * Round details for the company's carts, mapped straight to the domain response.
     */
    public Observable<CompanyCartsRoundDetailsResponse> companyCartsRoundDetails(int companyId) {
        return service.getCompanyCartsRoundDetails(auth.getAuthorization(RequestType.CompanyCartsRoundDetails), new CompanyCartsRoundDetailsRequest(companyId))
                .map(CompanyCartsRoundDetailsMapper.INSTANCE);
    }

    /**
     * Fills in the name of a fence notification by requesting geofence details for its fence id.
     * When the reply arrives, the name is set on the same object n, which is then emitted, so the
     * caller's instance is changed as well.
     */
    public Observable<FenceNotification> courseGeofenceDetails(FenceNotification n) {
        return service.getCourseGeofenceDetails(auth.getAuthorization(RequestType.CourseGeofenceDetails), new CourseGeofenceDetailsRequest(n.getIdFence()))
                .map(new Function<CourseGeofenceDetailsResponse, FenceNotification>() {
                    @Override
                    public FenceNotification apply(CourseGeofenceDetailsResponse it) {
                        n.setName(it.getName());
                        return n;
                    }
                });
    }

    /**
     * Sends the whole cart id array in one request and maps the reply to the domain last-location
     * response. The array is passed into the request unchanged.
     */
    @Override
    public Observable<CartLastLocationResponse> getCartLastLocation(int[] cartList) {
        return service.getCartLastLocation(auth.getAuthorization(RequestType.CartLastLocation), new CartLastLocationRequest(cartList))
                .map(CartLastLocationMapper.INSTANCE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Transactional calls
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public Observable<LoginData> login(String username, String password) {
        // The six requests run strictly in sequence, because each flatMap subscribes to the next
        // request only after the previous map has emitted. A thrown ApiErrorException or a network
        // error at any step ends the whole Observable with onError and skips the remaining steps.
        // Preference values written by steps that already ran stay stored.
        return userLogin(username, password)
                        .map(new Function<UserAccountLoginResponse, LoginData>() {
                            @Override
                            public LoginData apply(UserAccountLoginResponse it) {
                                // The secret key, user name and user id are written as soon as the
                                // first reply arrives, before any access check, so they are
                                // already stored even if a later step rejects the login.
                                prefs.setSecretKey(it.getSecretKey());
                                // Stores the username as the caller typed it, not a value taken
                                // from the response.
                                prefs.setUserName(username);
                                prefs.setUserId(it.getIdUser());

                                // Starts the LoginData that every later step extends through its
                                // own toLoginData call.
                                return it.toUserLoginData();
                            }
                        }).flatMap(new Function<LoginData, Observable<LoginData>>() {
                    @Override
                    public Observable<LoginData> apply(final LoginData it1) {
                        // The second step looks up account details for the user id that the login
                        // reply returned.
                        return userAccountDetails(it1.getIdUser())
                                // 1. Login -> UserAccountDetails ~~> LoginData.UserData
                                // check user access
                                .map(new Function<UserAccountDetailsResponse, LoginData>() {
                                    @Override
                                    public LoginData apply(UserAccountDetailsResponse it) throws Exception {
                                        // Access is granted only when the module array is present
                                        // and holds a module whose id is 37. A null array, an
                                        // empty array or an array without that id all fall through
                                        // to the NO_ACCESS_MARSHALL error, so login fails after
                                        // the first three preference writes.
                                        if (it.getModuleArray() != null) {
                                            boolean hasAccess = false;

                                            // provjeri dali ima u MODULARRAY modul s ID == 37
                                            for (UserDetailsModuleItem moduleItem : it.getModuleArray()) {
                                                // Stops at the first matching module, so repeated
                                                // entries make no difference.
                                                if (moduleItem.getIdModule() == 37) {
                                                    hasAccess = true;
                                                    break;
                                                }
                                            }

                                            if (hasAccess) {
                                                // The company id is stored only once access is
                                                // confirmed, and that same id drives every later
                                                // request in the chain.
                                                prefs.setCompanyId(it.getIdCompany());

                                                // pokupi iz it1 koji je rezultat prethodnog request-a
                                                return it.toLoginData(it1);
                                            }

                                        }

                                        // u svakom drugom slucaju nema accessa
                                        throw new ApiResponseInterceptor.ApiErrorException(new ErrorModel(ErrorModel.ErrorType.NO_ACCESS_MARSHALL));
                                    }
                                })
                                .flatMap(new Function<LoginData, Observable<LoginData>>() {
                                    @Override
                                    public Observable<LoginData> apply(final LoginData it2) {
                                        // Third step, which requests the company profile for the
                                        // company id carried in the merged LoginData.
                                        return companyProfileDetails(it2.getIdCompany())
                                                // 2. Login -> UserAccountDetails ~> CompanyProfileDetails
                                                // company details
                                                .map(new Function<CompanyProfileDetailsResponse, LoginData>() {
                                                    @Override
                                                    public LoginData apply(CompanyProfileDetailsResponse it) {
                                                        // Timezone, daylight-saving flag and tracking
                                                        // credentials are saved here, before the course,
                                                        // cart and round checks run, so a failure in any
                                                        // later step leaves them stored.
                                                        prefs.setTimezoneOffset(it.getTimezone());
                                                        prefs.setCompanyDs(it.getDaylightSavings());
                                                        prefs.setTrackingAccessUsername(it.getTrackingAccessUsername());
                                                        prefs.setTrackingAccessPassword(it.getTrackingAccessPassword());

                                                        // Merges the profile fields into the LoginData
                                                        // carried from the account details step.
                                                        return it.toLoginData(it2);
                                                    }
                                                })
                                                .flatMap(new Function<LoginData, Observable<LoginData>>() {
                                                    @Override
                                                    public Observable<LoginData> apply(final LoginData it3) {
                                                        // Fourth step, which requests the course
                                                        // relationships of the same company.
                                                        return courseRelationshipList(it3.getIdCompany())
                                                                // 3. CompanyDetails -> CourseRelationshipList ~> CourseRelationshipList.Course.LayoutNr
                                                                // fetch layoutNere
                                                                .map(new Function<CourseRelationshipListResponse, LoginData>() {
                                                                    @Override
                                                                    public LoginData apply(CourseRelationshipListResponse it) throws Exception {
                                                                        // A null or empty course list fails the login with a
                                                                        // default ErrorModel. Each course is then checked in
                                                                        // turn, so with three courses where the second has
                                                                        // null layout holes, the loop throws on the second
                                                                        // and never looks at the third.
                                                                        if (it.getResultList() == null || it.getResultList().isEmpty()) {
                                                                            throw new ApiResponseInterceptor.ApiErrorException(new ErrorModel());
                                                                        } else {
                                                                            for (CourseRelationshipItem item : it.getResultList()) {
                                                                                if (item.getLayoutHoles() == null) {
                                                                                    throw new ApiResponseInterceptor.ApiErrorException(new ErrorModel());
                                                                                }
                                                                            }
                                                                        }

                                                                        // Only a list whose courses all have layout holes
                                                                        // reaches this merge.
                                                                        return it.toLoginData(it3);
                                                                    }
                                                                })
                                                                .flatMap(new Function<LoginData, Observable<LoginData>>() {
                                                                    @Override
                                                                    public Observable<LoginData> apply(final LoginData it4) {
                                                                        // Fifth step, which requests the company's carts.
                                                                        return cartDetailsList(it3.getIdCompany())
                                                                                // 4. CompanyDetails -> CartDetails ~~> CartDetails.listcarts.carnumber
                                                                                // fetch broje klaca
                                                                                .map(new Function<CartDetailsListResponse, LoginData>() {
                                                                                    @Override
                                                                                    public LoginData apply(CartDetailsListResponse it) throws Exception {
                                                                                        // Only a null result list is rejected, so an empty
                                                                                        // cart list still lets login continue.
                                                                                        if (it.getResultList() == null) {
                                                                                            throw new ApiResponseInterceptor.ApiErrorException(new ErrorModel());
                                                                                        }

                                                                                        return it.toLoginData(it4);
                                                                                    }
                                                                                })
                                                                                .flatMap(new Function<LoginData, Observable<LoginData>>() {
                                                                                    @Override
                                                                                    public Observable<LoginData> apply(final LoginData it5) {
                                                                                        // Sixth step, which requests round details for the
                                                                                        // company's carts.
                                                                                        return companyCartsRoundDetails(it5.getIdCompany())
                                                                                                .map(new Function<CompanyCartsRoundDetailsResponse, LoginData>() {
                                                                                                    @Override
                                                                                                    public LoginData apply(CompanyCartsRoundDetailsResponse it) throws Exception {
                                                                                                        // The first branch is empty, so only a null result
                                                                                                        // list does anything here: it throws, and any other
                                                                                                        // list, empty or not, goes on to the merge.
                                                                                                        if (it.getResultList() != null) {
                                                                                                        } else {
                                                                                                            throw new ApiResponseInterceptor.ApiErrorException(new ErrorModel());
                                                                                                        }

                                                                                                        // Adds the round details to the LoginData before the
                                                                                                        // report request is made.
                                                                                                        return it.toLoginData(it5);
                                                                                                    }
                                                                                                })
                                                                                                // 5. CompanyDetails -> CartReportByType ~~> CartReportByType.roundId
                                                                                                // fetch runde
                                                                                                .flatMap(new Function<LoginData, Observable<LoginData>>() {
                                                                                                    @Override
                                                                                                    public Observable<LoginData> apply(final LoginData it6) {
                                                                                                        // Last request, the cart report by type, which again
                                                                                                        // rejects only a null result list.
                                                                                                        return cartReportByType(it6.getIdCompany())
                                                                                                                .map(new Function<CartReportByTypeResponse, LoginData>() {
                                                                                                                    @Override
                                                                                                                    public LoginData apply(CartReportByTypeResponse it) throws Exception {
                                                                                                                        if (it.getResultList() != null) {
                                                                                                                        } else {
                                                                                                                            throw new ApiResponseInterceptor.ApiErrorException(new ErrorModel());
                                                                                                                        }
                                                                                                                        // The password is stored only here, after every
                                                                                                                        // earlier request and check has passed, so a login
                                                                                                                        // that fails at an earlier step never saves it.
                                                                                                                        prefs.setUserPass(password);
                                                                                                                        // The LoginData that login emits carries everything
                                                                                                                        // merged from the six responses.
                                                                                                                        return it.toLoginData(it6);
                                                                                                                    }
                                                                                                                })
                                                                                                                ;
                                                                                                    }
                                                                                                });

                                                                                    }
                                                                                });
                                                                    }
                                                                });
                                                    }
                                                });
                                    }
                                });

                    }
                });
    }

    @Override
    public Observable<String> fetchCourse(String courseId) {
        // Goes to the course vector service with getIgolfAuthorization instead of the main
        // backend. The mapper emits the vector data as a JSON string.
        return igolfService.postCourseGPSVectorDetails(auth.getIgolfAuthorization(RequestType.CourseGPSVectorDetails), new CourseGPSVectorDetailsRequest(courseId))
                .map(CourseGpsVectorMapper.INSTANCE);
    }

    @Override
    public Observable<CartMessageListResponse> getCartMessageList(int companyId) {
        // Fetches the message list for a company and maps it to the domain model.
        return service.getCartMessageList(auth.getAuthorization(RequestType.CartMessageList), new CartMessageListRequest(companyId))
                .map(CartMessageListMapper.INSTANCE);

    }

    @Override
    public Observable<SimpleResponse> resetPassword(String username) {
        // Asks the backend to reset the password for the given username. PasswordResetMapper
        // produces the domain SimpleResponse.
        return service.resetUserAccountPassword(auth.getAuthorization(RequestType.UserAccountPasswordReset), new UserAccountPasswordResetRequest(username))
                .map(PasswordResetMapper.INSTANCE);
    }

    @Override
    public Observable<ShutdownRestoreResponse> shutdown(final int cartId, final ShutdownRestoreResponse.Request currentRequest) {
        // Sends a shutdown request for a single cart with the CartShutdown authorization.
        return service.shutdownCart(auth.getAuthorization(RequestType.CartShutdown), new CartShutdownRequest(cartId))
                .map(new Function<com.elritor.yamatrackmarshal.data.network.model.response.SimpleResponse, ShutdownRestoreResponse>() {
                    @Override
                    public ShutdownRestoreResponse apply(com.elritor.yamatrackmarshal.data.network.model.response.SimpleResponse it) {
                        it.transformToDomain();

                        // The emitted reply is built only from cartId and currentRequest, not from
                        // the server response, which lets the caller tell which cart and which
                        // request it answers.
                        ShutdownRestoreResponse response = new ShutdownRestoreResponse();
                        response.setRequest(currentRequest);
                        response.setIdCart(cartId);
                        return response;
                    }
                });
    }

    @Override
    public Observable<ShutdownRestoreResponse> restore(final int cartId, final ShutdownRestoreResponse.Request currentRequest) {
        // Same shape as shutdown, but calls the restore endpoint with the CartControlRestore
        // authorization and echoes back the same cart id and request.
        return service.restoreCartControl(auth.getAuthorization(RequestType.CartControlRestore), new CartControlRestoreRequest(cartId))
                .map(new Function<com.elritor.yamatrackmarshal.data.network.model.response.SimpleResponse, ShutdownRestoreResponse>() {
                    @Override
                    public ShutdownRestoreResponse apply(com.elritor.yamatrackmarshal.data.network.model.response.SimpleResponse it) {
                        it.transformToDomain();

                        // As in shutdown, the reply carries only the arguments passed in.
                        ShutdownRestoreResponse response = new ShutdownRestoreResponse();
                        response.setRequest(currentRequest);
                        response.setIdCart(cartId);
                        return response;
                    }
                });
    }

    @Override
    public Observable<SimpleResponse> sendCartMessage(int cartId, Integer messageId, String customMessage) {
        // The message always targets a single cart, wrapped in a one-element array.
        CartMessageSentRequest request = new CartMessageSentRequest(new int[] {cartId});


        // either idMessage or customMessage must be send
        if (messageId != null) {
            // messageId takes priority, so when both values are given the custom text is not set.
            // When both are null, the request is sent with neither field filled in.
            request.setIdMessage(messageId);
        } else if (customMessage != null) {
            request.setCustomMessage(customMessage);
        }

        // Sends the prepared request and maps the reply with CartMessageSentMapper.
        return service.sendCartMessage(auth.getAuthorization(RequestType.CartMessageSent), request)
                .map(CartMessageSentMapper.INSTANCE);
    }
}
