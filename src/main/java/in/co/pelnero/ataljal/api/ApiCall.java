/*
 * Declares three multipart POST endpoints. Each sends a single file part to a path relative to the
 * Retrofit base URL and returns the raw response body as a String.
 */
package in.co.pelnero.ataljal.api;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiCall {

    @Multipart
    @POST("imageupload")
    Call<String> saveImageFileApi(@Part MultipartBody.Part image);

    @Multipart
    @POST("pdfupload")
    Call<String> savePdfFileApi(@Part MultipartBody.Part image);

    @Multipart
    @POST("wordupload")
    Call<String> saveWordFileApi(@Part MultipartBody.Part image);
}
