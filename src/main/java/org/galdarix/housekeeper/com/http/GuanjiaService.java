/*
 * Retrofit interface for one JSON lookup and two multipart uploads. Each method takes the full
 * target address through @Url. Each returns an RxJava Observable, so the request is sent only when
 * something subscribes.
 */
package org.galdarix.housekeeper.com.http;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import org.galdarix.housekeeper.com.hsocr.RequestNoModel;
import org.galdarix.housekeeper.com.hsocr.ResponseNoModel;
import org.galdarix.housekeeper.com.http.entity.BaseResponse;
import org.galdarix.housekeeper.com.http.entity.UploadFilesResponse;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface GuanjiaService {

    /**
     * RequestNoModel becomes the JSON body through the Gson converter, and the reply is parsed
     * into ResponseNoModel.
     */
    @POST
    Observable<ResponseNoModel> findSequenceNO(@Url String url, @Body RequestNoModel request);

    /**
     * Sends one file part and carries the remaining fields as URL query parameters rather than
     * form parts.
     */
    @Multipart
    @POST
    Observable<BaseResponse> uploadAudio(@Url String url,
                                         @Part MultipartBody.Part part,
                                         @Query("method") String method,
                                         @Query("huserId") String huserId,
                                         @Query("uploadfile") String uploadfile,
                                         @Query("duration") String duration,
                                         @Query("version") String version,
                                         @Query("token") String token,
                                         @Query("fileType") String fileType);

    @Multipart
    @POST
    Observable<UploadFilesResponse> uploadFiles(@Url String url, @Part MultipartBody.Part part);
}
