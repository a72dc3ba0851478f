/*
 * Stand-in for the ad network's server, which is not had here: a plain local replacement, not
 * the real service. It answers every request with the ads read from ADS_FILE at that moment, in
 * the layout that AdService reads, and prints each request's query.
 *
 * ADS_FILE holds one ad a line, fields separated by '|':
 *   type|text|image|link URL|phone number|SMS number|SMS body|website
 * The type is "image" or "text"; an image ad names a PNG file beside ADS_FILE. An empty field
 * means the ad has no such action.
 *
 * Usage: java stubs/AdServer.java PORT ADS_FILE
 */
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AdServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File adsFile = new File(args[1]).getAbsoluteFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            System.out.println("Ad request: " + exchange.getRequestURI().getRawQuery());
            byte[] answer;
            int status = 200;
            try {
                answer = encode(adsFile);
            } catch (IOException | RuntimeException e) {
                System.out.println("Cannot read " + adsFile + ": " + e);
                answer = new byte[0];
                status = 500;
            }
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("Ad server stand-in on http://localhost:" + port + "/ serving " + adsFile);
    }

    static byte[] encode(File adsFile) throws IOException {
        List<String[]> ads = new ArrayList<>();
        for (String line : Files.readAllLines(adsFile.toPath())) {
            if (!line.isBlank()) {
                ads.add(line.split("\\|", -1));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(ads.size());
        for (String[] ad : ads) {
            out.writeUTF(ad[0]);
            out.writeUTF(ad[1]);
            byte[] png = ad[2].isEmpty() ? new byte[0] : Files.readAllBytes(new File(adsFile.getParentFile(), ad[2]).toPath());
            out.writeInt(png.length);
            out.write(png);
            for (int i = 3; i < 8; i++) {
                out.writeUTF(ad[i]);
            }
        }
        return bytes.toByteArray();
    }
}
