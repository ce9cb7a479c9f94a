/*
 * Checks that UploadImgViewModel reports server refusals as ERROR resources, using a PDF sent to
 * the image upload and an over-size document. Each upload's LiveData goes through outcome, which
 * records every emission, requires LOADING first and returns the last emission once it is no
 * longer LOADING.
 */
package in.co.pelnero.ataljal;

import static in.co.pelnero.ataljal.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import in.co.pelnero.ataljal.api.Resource;
import in.co.pelnero.ataljal.api.Status;
import in.co.pelnero.ataljal.myviewmodel.UploadImgViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upload API's answers as the fragments observe them. */
@RunWith(RobolectricTestRunner.class)
public class UploadApiTest {

    private static MultipartBody.Part file(String name, byte[] data) {
        return MultipartBody.Part.createFormData("inputfile", name, RequestBody.create(data, MediaType.parse("image/*")));
    }

    private static Resource<String> outcome(LiveData<Resource<String>> upload) {
        List<Resource<String>> seen = new ArrayList<>();
        upload.observeForever(seen::add);
        // The first emission seen must be LOADING.
        assertEquals(Status.LOADING, seen.get(0).status);
        waitFor("the upload's answer", () -> seen.get(seen.size() - 1).status != Status.LOADING);
        return seen.get(seen.size() - 1);
    }

    @Test
    public void refusedOrUnreadableAnswersGiveErrors() throws Exception {
        resetServer();
        UploadImgViewModel viewModel = new UploadImgViewModel();
        Resource<String> refused = outcome(viewModel.saveImageFileApi(file("minutes.pdf", "%PDF-1.4 x".getBytes())));
        assertEquals(Status.ERROR, refused.status);
        assertEquals("file is not of type image", refused.message);

        // 11 × 1024 × 1024 = 11,534,336 bytes, meant to draw HTTP 413.
        byte[] tooLarge = new byte[11 * 1024 * 1024];
        Arrays.fill(tooLarge, (byte) 'x');
        Resource<String> rejected = outcome(viewModel.saveWordFileApi(file("report.docx", tooLarge)));
        assertEquals(Status.ERROR, rejected.status);
        // The message doubles as the failure text, and only code=413 in it is checked.
        assertTrue(rejected.message, rejected.message.contains("code=413"));
        // Neither refused upload may leave a record in uploads.
        assertTrue(records("uploads").isEmpty());
    }
}
