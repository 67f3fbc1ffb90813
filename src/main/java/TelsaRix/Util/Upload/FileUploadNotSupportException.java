/*
 * Signals an upload that cannot be handled, such as a request that is not multipart; the message
 * is fixed.
 */
package TelsaRix.Util.Upload;

/**
 * multipart形式でないなど、扱えないアップロード。
 */
public class FileUploadNotSupportException extends Exception {
    public FileUploadNotSupportException() {
        super("upload not supported");
    }
}
