// Stand-in for the game's server, which is not rebuilt here. Run: java stubs/GameServer.java PORT DIR
// On 127.0.0.1, GET /path answers with the file under DIR (404 when there is none); POST echoes its body.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GameServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Path file = Paths.get(args[1], exchange.getRequestURI().getPath());
            int status = 200;
            byte[] reply;
            if (exchange.getRequestMethod().equals("POST")) {
                reply = exchange.getRequestBody().readAllBytes();
            } else if (Files.isRegularFile(file)) {
                reply = Files.readAllBytes(file);
            } else {
                status = 404;
                reply = "no such file".getBytes();
            }
            exchange.sendResponseHeaders(status, reply.length > 0 ? reply.length : -1);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }
}
