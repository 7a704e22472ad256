// Stand-in for the public what-is-my-IP service that the app's start asks (IpCheckTask.ipServiceUrl):
// on 127.0.0.1:PORT it answers each GET with the caller's address and a newline. There is no
// carrier's NAT here, so ADDRESS, where given, stands for the public address that the device's
// network shows. Run: java stubs/IpService.java PORT [ADDRESS]
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class IpService {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String address = args.length > 1 ? args[1] : exchange.getRemoteAddress().getAddress().getHostAddress();
            byte[] body = (address + "\n").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
