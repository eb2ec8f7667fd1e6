/*
 * Checks OkHttpClientWrapper against a local MockWebServer, with each answer read back from
 * standard output. Each test instance redirects System.out into a buffer. The expected lines
 * follow UnityPlayer.UnitySendMessage's printed form, "object.method: message". receivedByUnity
 * then waits for OkHttp's callback threads and restores the console.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;

public class OkHttpClientWrapperTest {
    @Rule
    public final MockWebServer server = new MockWebServer();

    private final OkHttpClientWrapper wrapper = new OkHttpClientWrapper();
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream unity = new ByteArrayOutputStream();

    {
        // Autoflush makes each println reach the buffer at once, whichever callback thread prints
        // it.
        System.setOut(new PrintStream(unity, true));
    }

    /**
     * Waiting comes before reading, or text from callbacks still running would be missed. The wait
     * shuts the client's executor down, so call this once, after every request of the test.
     */
    private String receivedByUnity() throws InterruptedException {
        UnityHostExample.awaitCallbacks(wrapper);
        System.setOut(console);
        return unity.toString();
    }

    @Test
    public void getSendsTheReplyTextToTheSuccessMethod() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        wrapper.get(server.url("/").toString(), "Net", "OnGet", "OnError");
        assertEquals("Net.OnGet: hello\n", receivedByUnity());
    }

    @Test
    public void postSendsTheBytesAndHandsTheReplyBackAsBase64() throws Exception {
        // The reply bytes are 0xFF 0x00 0xFE. In Base64, 11111111 00000000 11111110 splits into
        // 63, 48, 3 and 62, which gives "/wD+".
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{-1, 0, -2})));
        wrapper.post(server.url("/").toString(), new byte[]{1, -128}, "Net", "OnPost", "OnError");
        assertEquals("Net.OnPost: /wD+\n", receivedByUnity());
        RecordedRequest sent = server.takeRequest();
        // The bytes {1, -128} are 0x01 0x80, so the recorded body reads "0180" in hex.
        assertEquals("POST application/octet-stream 0180",
                sent.getMethod() + " " + sent.getHeader("Content-Type") + " " + sent.getBody().readByteString().hex());
    }

    /**
     * Separate object names keep the two answers apart. The callbacks run on different threads in
     * no fixed order, so callers check with contains rather than equality.
     */
    private String getAndPost(String url) throws Exception {
        wrapper.get(url, "Get", "OnGet", "OnError");
        wrapper.post(url, new byte[]{1}, "Post", "OnPost", "OnError");
        return receivedByUnity();
    }

    @Test
    public void nonSuccessRepliesSendTheirTextToTheFailureMethod() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        // Each request takes one queued response, so both 404s are needed.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        String received = getAndPost(server.url("/").toString());
        assertTrue(received.contains("Get.OnError: missing\n") && received.contains("Post.OnError: missing\n"));
    }

    @Test
    public void anUnreachableServerSendsTheExceptionToTheFailureMethod() throws Exception {
        String url = server.url("/").toString();
        // The URL is taken before shutdown, so it points at a port that now refuses connections.
        server.shutdown();
        String received = getAndPost(url);
        assertTrue(received.contains("Get.OnError: java.net.ConnectException: ")
                && received.contains("Post.OnError: java.net.ConnectException: "));
    }
}
