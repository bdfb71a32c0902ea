/*
 * Declares the Retrofit contract for posting a course GPS vector details request and getting the
 * response as an RxJava Observable. Because @POST has no path, the caller's url is the whole
 * endpoint.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.data.network.model.request.CourseGPSVectorDetailsRequest;
import com.elritor.yamatrackmarshal.data.network.model.response.CourseGPSVectorDetailsResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CourseGPSVectorApi {
    @POST
    Observable<CourseGPSVectorDetailsResponse> postCourseGPSVectorDetails(@Url String url, @Body CourseGPSVectorDetailsRequest payload);
}
