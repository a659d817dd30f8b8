package com.dalrelio.coloringmandala3;

import com.example.promo.RetrofitCustom.NetworkService;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Test helper: serves a folder (stubs/promo holds the promo server's stand-in) on this machine and
 * points NetworkService's base address setting at it while open.
 */
public final class PromoServer implements AutoCloseable {
    private final HttpServer server;
    private final String previousBaseUrl = System.getProperty(NetworkService.BASE_URL_PROPERTY);

    public PromoServer(String folder) throws IOException {
        Path root = Paths.get(folder).toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(NetworkService.BASE_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @Override
    public void close() {
        server.stop(0);
        System.setProperty(NetworkService.BASE_URL_PROPERTY, previousBaseUrl);
    }
}
