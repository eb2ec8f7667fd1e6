/*
 * Sends HTTP GET and POST requests asynchronously through one shared OkHttp client and reports
 * each outcome to a Unity game object, named by the caller, through UnitySendMessage. The caller
 * passes the object name and the method names to call on success and on failure. Both methods
 * return as soon as the request is queued, and the callback runs later on a background thread. A
 * successful GET delivers the body as text and a successful POST delivers it as Base64; failures
 * deliver either the exception text or the error response body.
 */
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.Base64;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpClientWrapper {

    public static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    /**
     * Both methods share this one client, so they share its connection pool and dispatcher.
     */
    final OkHttpClient client = new OkHttpClient();

    public void get(String url, final String callbackGameObject, final String onSuccessCallback, final String onFailureCallback) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue returns at once, so the result reaches Unity only through the named callback
        // methods, never as a return value.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors such as a timeout or no connection arrive here; e.toString()
                // gives the exception class plus its message.
                UnityPlayer.UnitySendMessage(callbackGameObject, onFailureCallback, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body even if reading it throws, which releases the
                // connection.
                try (ResponseBody responseBody = response.body()) {
                    // isSuccessful covers status codes 200 to 299, so a 404, for example, goes to
                    // the failure callback with the server's error body as text.
                    if (response.isSuccessful()) {
                        UnityPlayer.UnitySendMessage(callbackGameObject, onSuccessCallback, responseBody.string());
                    } else {
                        UnityPlayer.UnitySendMessage(callbackGameObject, onFailureCallback, responseBody.string());
                    }
                }
            }
        });
    }

    public void post(String url, byte[] postBody, final String callbackGameObject, final String onSuccessCallback, final String onFailureCallback) throws IOException {
        RequestBody body = RequestBody.create(postBody, OCTET_STREAM);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UnityPlayer.UnitySendMessage(callbackGameObject, onFailureCallback, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody responseBody = response.body()) {
                    if (response.isSuccessful()) {
                        // UnitySendMessage carries only strings, so the raw bytes are
                        // Base64-encoded; for example, 3 bytes become 4 characters.
                        UnityPlayer.UnitySendMessage(callbackGameObject, onSuccessCallback, Base64.getEncoder().encodeToString(responseBody.bytes()));
                    } else {
                        UnityPlayer.UnitySendMessage(callbackGameObject, onFailureCallback, responseBody.string());
                    }
                }
            }
        });
    }

}
