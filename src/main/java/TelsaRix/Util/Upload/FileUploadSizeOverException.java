/*
 * Signals upload content over the allowed maximum; the message carries the size passed in, in
 * bytes.
 */
package TelsaRix.Util.Upload;

/**
 * アップロードされた内容が最大サイズを超えた。
 */
public class FileUploadSizeOverException extends Exception {
    public FileUploadSizeOverException(int size) {
        super("upload size over: " + size + " bytes");
    }
}
