package unnamed;

import java.util.Map;

/** Stand-in for Firebase measurement's network upload callback (status, error, body, headers). */
public interface ResponseCallback {
    void onUploadFinished(String url, int status, Throwable error, byte[] responseBody, Map headers);
}
