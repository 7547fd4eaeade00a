/*
 * Loads server addresses and the game name from server.properties at class load, with a fixed
 * default for each key. It then derives the ranking, replay and token-auth URLs from those values.
 */
package online.jalriro;

import online.beldelix.PropertyLoader;

public class Profile {

    private static final String PROPERTY = "server.properties";

    public static final String GAME_SERVER;
    public static final String API_SERVER_BASE;
    public static final String[] CHECK_SERVERS;
    public static final String WEB_SERVER_BASE;
    /**
     * 現在プログラムしているゲーム名
     */
    public static final String SERVER_GAME_NAME;

    public static final String SERVER_RANKING_DIR;
    public static final String SERVER_REPLAY_DIR;

    public static final String WEB_SERVER_TOKENAUTH;

    static {
        PropertyLoader properties = new PropertyLoader(PROPERTY);
        GAME_SERVER = properties.getString("server.game").orElse("203.0.113.10");
        API_SERVER_BASE = properties.getString("server.api.base").orElse("http://203.0.113.10");
        // Comma-separated; a single value yields a one-element array.
        CHECK_SERVERS = properties.getString("server.check").orElse("203.0.113.20").split(",");
        WEB_SERVER_BASE = properties.getString("server.web.base").orElse("http://10.0.0.80:9898");
        SERVER_GAME_NAME = properties.getString("server.game.name").orElse("codevs");
        // For a base B and game name G, the ranking URL is B/G/user, while the replay URL on the
        // next line is B/G/log/ with a trailing slash.
        SERVER_RANKING_DIR = API_SERVER_BASE + "/" + SERVER_GAME_NAME + "/user";
        SERVER_REPLAY_DIR = API_SERVER_BASE + "/" + SERVER_GAME_NAME + "/log/";
        WEB_SERVER_TOKENAUTH = WEB_SERVER_BASE + "/api/tokenauth";
    }

}
