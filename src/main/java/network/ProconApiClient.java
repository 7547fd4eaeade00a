/*
 * Single shared client that checks a user name and token against the site. tokenauth builds a GET
 * URL with both values URL-encoded and allows 10 seconds to connect and 10 to read. It parses a
 * 200 reply as JSON into ResponseBody. isTokenauth reduces that result to yes or no.
 */
package network;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import network.apiresponse.ResponseBody;

import online.jalriro.Profile;

/**
 * コンテストサイトのトークン認証(Profile.WEB_SERVER_TOKENAUTH)を呼ぶ
 */
public class ProconApiClient {
    private static final ProconApiClient instance = new ProconApiClient();

    private ProconApiClient() {
    }

    public static ProconApiClient getInstance() {
        return instance;
    }

    /**
     * @return 認証できればその応答、拒否されればnull
     * @throws IOException サイトに接続できない場合
     */
    public ResponseBody tokenauth(String name, String token) throws IOException {
        URL url = new URL(Profile.WEB_SERVER_TOKENAUTH
                + "?name=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
                + "&token=" + URLEncoder.encode(token, StandardCharsets.UTF_8));
        // The finally block disconnects on every path, including the early null return and a parse
        // failure.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        try {
            // Any status other than 200 yields null instead of an exception.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // Gson returns null for an empty body, so isTokenauth also treats an empty body as
                // refused.
                return new Gson().fromJson(reader, ResponseBody.class);
            }
        } finally {
            connection.disconnect();
        }
    }

    public boolean isTokenauth(String name, String token) throws IOException {
        return tokenauth(name, token) != null;
    }
}
