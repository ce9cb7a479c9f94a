package in.co.pelnero.ataljal.entity;

/**
 * The upload reply as Gson reads it: {"status":"success","path":"<server path>"}.
 */
public class UploadImgEntity {

    String status;
    String path;
}
