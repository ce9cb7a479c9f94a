/*
 * Wraps Repository's image, PDF and Word upload calls so each returns a LiveData of the uploaded
 * file's path instead of the upload entity. All three go through one shared mapping, which
 * Transformations.map runs on each emission of the Repository LiveData while the result is
 * observed.
 */
package in.co.pelnero.ataljal.myviewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import in.co.pelnero.ataljal.api.Repository;
import in.co.pelnero.ataljal.api.Resource;
import in.co.pelnero.ataljal.entity.UploadImgEntity;

import okhttp3.MultipartBody;

/**
 * Hands the fragments' uploads to Repository. On SUCCESS data is the server path and message
 * carries it too; LOADING and ERROR keep Repository's message.
 */
public class UploadImgViewModel extends ViewModel {

    public LiveData<Resource<String>> saveImageFileApi(MultipartBody.Part file) {
        return toPath(Repository.saveImageFileApi(file));
    }

    public LiveData<Resource<String>> savePdfFileApi(MultipartBody.Part file) {
        return toPath(Repository.savePdfFileApi(file));
    }

    public LiveData<Resource<String>> saveWordFileApi(MultipartBody.Part file) {
        return toPath(Repository.saveWordFileApi(file));
    }

    private static LiveData<Resource<String>> toPath(LiveData<Resource<UploadImgEntity>> upload) {
        return Transformations.map(upload, resource -> {
            switch (resource.status) {
                case SUCCESS:
                    // The entity in data is dropped; message is passed as both the message and the
                    // data of the new Resource.
                    return Resource.success(resource.message, resource.message);
                case ERROR:
                    return Resource.error(resource.message, null);
                default:
                    // Every status other than SUCCESS and ERROR lands here and is reported as
                    // loading with no data.
                    return Resource.loading(null);
            }
        });
    }
}
