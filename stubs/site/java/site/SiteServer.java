/*
 * Stand-in for the company's web sites, which can't be reached here. It serves the files of a
 * folder by host and path: http://HOST/PATH from FOLDER/HOST/PATH, a path ending in "/" from its
 * index.html, 404 for a missing file. The app reaches it as the JVM's HTTP proxy (http.proxyHost
 * and http.proxyPort), so no URL in the app changes.
 *
 * Every file goes out as application/octet-stream: the JDK has no content handler for that type,
 * so URL.getContent() gives the stream, as on a phone (for image types it would give an AWT
 * ImageProducer instead).
 *
 * Dates in the pages are written relative to the day of the run, so that they never go stale:
 * {{N:PATTERN}} is today plus N days, {{yN:PATTERN}} is the same from a start that keeps the next
 * 60 days in one year (today, or 1 January when the year ends sooner), as the trainings page
 * names one year for all its dates. PATTERN is a java.time pattern.
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteServer {

    /**
     * HOST/PATH of every request served, so that a test can tell which pages were read.
     */
    public static final List<String> requested = Collections.synchronizedList(new ArrayList<String>());

    private static final Pattern DATE = Pattern.compile("\\{\\{(y?)(-?\\d+):([^}]+)\\}\\}");

    private final HttpServer server;

    /**
     * Starts serving folder on 127.0.0.1 at port (0 for any free one).
     */
    public SiteServer(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(folder, exchange));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Starts the server and points this JVM's HTTP proxy at it.
     */
    public static SiteServer startAsProxy(File folder) throws IOException {
        SiteServer site = new SiteServer(folder, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
        return site;
    }

    private static void serve(File folder, HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        requested.add(host + uri.getPath());
        String path = uri.getPath().endsWith("/") ? uri.getPath() + "index.html" : uri.getPath();
        File file = new File(new File(folder, host.replaceAll(":.*", "")), path);
        byte[] body;
        int status = 200;
        if (file.isFile() && !path.contains("..")) {
            body = Files.readAllBytes(file.toPath());
            if (path.endsWith(".html") || path.endsWith(".xml")) {
                body = withDates(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
        } else {
            status = 404;
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static String withDates(String page) {
        LocalDate today = LocalDate.now();
        LocalDate yearStart = today.plusDays(60).getYear() == today.getYear()
                ? today : LocalDate.of(today.getYear() + 1, 1, 1);
        Matcher m = DATE.matcher(page);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            LocalDate base = m.group(1).isEmpty() ? today : yearStart;
            String date = base.plusDays(Long.parseLong(m.group(2))).format(DateTimeFormatter.ofPattern(m.group(3)));
            m.appendReplacement(result, Matcher.quoteReplacement(date));
        }
        m.appendTail(result);
        return result.toString();
    }

    /**
     * Serves the folder given as the first argument (default stubs/site/pages) at the port given
     * as the second (default 8080) until stopped.
     */
    public static void main(String[] args) throws IOException {
        SiteServer site = new SiteServer(new File(args.length > 0 ? args[0] : "stubs/site/pages"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving on 127.0.0.1:" + site.getPort());
    }
}
