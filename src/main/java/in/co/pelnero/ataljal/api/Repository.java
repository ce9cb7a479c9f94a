/*
 * Uploads a file part to one of three endpoints and exposes the outcome as observable LiveData.
 * Each method creates its own MutableLiveData, sets a loading value at once, enqueues the call
 * through a fresh ApiCall from RetrofitService, and returns. The callback later replaces that
 * value with success or error. Success needs HTTP 200 or 201, a JSON body whose status is exactly
 * success, and a path field. The three methods differ only in the endpoint they call.
 */
package in.co.pelnero.ataljal.api;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import in.co.pelnero.ataljal.entity.UploadImgEntity;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Repository {

    /**
     * Returns before the upload finishes, so callers must observe the result. The first value they
     * see is loading with an empty UploadImgEntity; the final value arrives from the callback.
     */
    public static LiveData<Resource<UploadImgEntity>> saveImageFileApi(MultipartBody.Part file) {
        MutableLiveData<Resource<UploadImgEntity>> uploadLiveData = new MutableLiveData<>();
        // This is set before enqueue so an observer attached right after the method returns sees
        // loading first. setValue requires the main thread, so the method must be called from it.
        uploadLiveData.setValue(Resource.loading(new UploadImgEntity()));
        ApiCall apiCall = RetrofitService.createApiCall();
        // enqueue runs the request off the calling thread. On Android, Retrofit posts onResponse
        // and onFailure to the main thread by default, which is what lets them use setValue.
        apiCall.saveImageFileApi(file).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                // Only 200 and 201 count as accepted. Any other code, for example 500, goes to the
                // else branch without reading the body.
                if(response.code() == 201 || response.code() == 200) {
                    try {

                        // The String body comes from the scalars converter. Text that is not a
                        // JSON object throws JSONException, which is reported below as an error.
                        JSONObject jsonObject = new JSONObject(response.body());
                        // getString throws JSONException when status is absent, so a body of {}
                        // ends as an error carrying the exception message. The comparison is
                        // case-sensitive, so a status of Success fails.
                        if(jsonObject.getString("status").equals("success")) {
                            Gson gson = new Gson();
                            // Gson maps the same JSON a second time onto UploadImgEntity and
                            // ignores fields the class does not declare.
                            UploadImgEntity uploadImgEntity = gson.fromJson(jsonObject.toString(), UploadImgEntity.class);
                            Log.e("TAG", jsonObject.getString("status") + "\n" +  jsonObject.toString());
                            // path is read with getString, so a body with status success but no
                            // path throws here and the observer receives an error instead.
                            uploadLiveData.setValue(Resource.success(uploadImgEntity, jsonObject.getString("path")));

                        } else {
                            // The error message is the server's status text, for example failed.
                            uploadLiveData.setValue(Resource.error(jsonObject.optString("status"), new UploadImgEntity()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploadLiveData.setValue(Resource.error(e.getMessage(), new UploadImgEntity()));
                    }
                } else {
                    // response.toString() gives the response's description, including the HTTP
                    // code, rather than its error body.
                    uploadLiveData.setValue(Resource.error(response.toString(), new UploadImgEntity()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // This is reached on network failures, on timeouts after the 120 seconds set in
                // RetrofitService, and when conversion throws. The error text is the Throwable's
                // class name plus its message.
                uploadLiveData.setValue(Resource.error(t.toString(), new UploadImgEntity()));
            }
        });

        // The callback later updates this same instance, so holding the returned reference is how
        // the caller learns of completion.
        return uploadLiveData;
    }

    /**
     * Same flow as saveImageFileApi but posts to the PDF endpoint, with identical success and
     * error rules.
     */
    public static LiveData<Resource<UploadImgEntity>> savePdfFileApi(MultipartBody.Part file) {
        MutableLiveData<Resource<UploadImgEntity>> uploadLiveData = new MutableLiveData<>();
        uploadLiveData.setValue(Resource.loading(new UploadImgEntity()));
        ApiCall apiCall = RetrofitService.createApiCall();
        apiCall.savePdfFileApi(file).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if(response.code() == 201 || response.code() == 200) {
                    try {

                        JSONObject jsonObject = new JSONObject(response.body());
                        if(jsonObject.getString("status").equals("success")) {
                            Gson gson = new Gson();
                            UploadImgEntity uploadImgEntity = gson.fromJson(jsonObject.toString(), UploadImgEntity.class);
                            Log.e("TAG", jsonObject.getString("status") + "\n" +  jsonObject.toString());
                            uploadLiveData.setValue(Resource.success(uploadImgEntity, jsonObject.getString("path")));

                        } else {
                            uploadLiveData.setValue(Resource.error(jsonObject.optString("status"), new UploadImgEntity()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploadLiveData.setValue(Resource.error(e.getMessage(), new UploadImgEntity()));
                    }
                } else {
                    uploadLiveData.setValue(Resource.error(response.toString(), new UploadImgEntity()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                uploadLiveData.setValue(Resource.error(t.toString(), new UploadImgEntity()));
            }
        });

        return uploadLiveData;
    }

    /**
     * Same flow again for the Word endpoint. Any change to response handling must be repeated in
     * all three methods to keep them consistent.
     */
    public static LiveData<Resource<UploadImgEntity>> saveWordFileApi(MultipartBody.Part file) {
        MutableLiveData<Resource<UploadImgEntity>> uploadLiveData = new MutableLiveData<>();
        uploadLiveData.setValue(Resource.loading(new UploadImgEntity()));
        ApiCall apiCall = RetrofitService.createApiCall();
        apiCall.saveWordFileApi(file).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if(response.code() == 201 || response.code() == 200) {
                    try {

                        JSONObject jsonObject = new JSONObject(response.body());
                        if(jsonObject.getString("status").equals("success")) {
                            Gson gson = new Gson();
                            UploadImgEntity uploadImgEntity = gson.fromJson(jsonObject.toString(), UploadImgEntity.class);
                            Log.e("TAG", jsonObject.getString("status") + "\n" +  jsonObject.toString());
                            uploadLiveData.setValue(Resource.success(uploadImgEntity, jsonObject.getString("path")));

                        } else {
                            uploadLiveData.setValue(Resource.error(jsonObject.optString("status"), new UploadImgEntity()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploadLiveData.setValue(Resource.error(e.getMessage(), new UploadImgEntity()));
                    }
                } else {
                    uploadLiveData.setValue(Resource.error(response.toString(), new UploadImgEntity()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                uploadLiveData.setValue(Resource.error(t.toString(), new UploadImgEntity()));
            }
        });

        return uploadLiveData;
    }
}
