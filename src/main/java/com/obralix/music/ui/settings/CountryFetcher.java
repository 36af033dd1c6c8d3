/*
 * Performs one blocking GET, checks for a 2xx status, reads the whole body as UTF-8 and returns it
 * trimmed. The connection is released on every path, including failures. It has to run off the
 * main thread, since Android forbids network calls there. Each call opens its own connection, so
 * the object keeps no state between calls.
 */
package com.obralix.music.ui.settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the country code a web service reports for this device's address. The settings screen
 * asks it only when neither the SIM nor the network gives a country; the system property
 * {@link #URL_PROPERTY} replaces the service's address (runs and tests point it at a local server).
 */
public class CountryFetcher {

    public static final String URL_PROPERTY = "countryfetcher.url";

    private static final int TIMEOUT_MS = 10000;

    /**
     * Blocking HTTP GET. Returns the response body without surrounding whitespace; throws on a
     * connection failure or a non-2xx status.
     */
    public String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            // getResponseCode sends the request; connection and read timeouts of 10 s each bound
            // how long this can block.
            int status = connection.getResponseCode();
            // A 404, for example, becomes IOException "HTTP 404 from <url>" before any body is
            // read.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // A body of "US\n" returns "US"; a blank body returns "".
                return new String(out.toByteArray(), "UTF-8").trim();
            }
        } finally {
            // Runs after a return or a throw alike, so no connection is left open.
            connection.disconnect();
        }
    }
}
