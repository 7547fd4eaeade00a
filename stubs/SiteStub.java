/*
 * Stand-in for the contest web site, which cannot be had here. It is not the site: it answers
 * only the calls the programs make, from a file of accounts and from the project's own database
 * and replay folder.
 *
 *   GET /api/tokenauth?name=N&token=T       {"course":..,"isStudent":..} for an account of the
 *                                           file, 401 for a wrong token
 *   GET /<game>/user?course=C[&isStudent=true]  the users of course C in the user table, as JSON
 *   GET /<game>/log/                        one <a href="NAME">NAME</a> line per replay file
 *   GET /<game>/log/NAME                    that replay
 *
 * Run with the built jar on the class path (JDBC driver, Gson and mysql.properties):
 *   java -cp target/procon-client.jar stubs/SiteStub.java PORT ACCOUNTS_FILE REPLAY_FOLDER
 * ACCOUNTS_FILE holds "id,token,course,isStudent" lines, e.g. alice,secret,NORMAL,true.
 */

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import contest.util.parameter.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SiteStub {
	public static void main(String[] args) throws Exception {
		File accounts = new File(args[1]);
		File replays = new File(args[2]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				String[] path = exchange.getRequestURI().getPath().split("/", 4);
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				if (path.length == 3 && path[1].equals("api") && path[2].equals("tokenauth")) {
					tokenauth(exchange, accounts, query);
				} else if (path.length == 3 && path[2].equals("user")) {
					send(exchange, 200, new Gson().toJson(users(query.get("course"), "true".equals(query.get("isStudent")))));
				} else if (path.length == 4 && path[2].equals("log") && path[3].isEmpty()) {
					StringBuilder sb = new StringBuilder();
					String[] names = replays.list((d, n) -> n.endsWith(".json"));
					for (String name : names == null ? new String[0] : names) {
						sb.append("<a href=\"").append(name).append("\">").append(name).append("</a>\n");
					}
					send(exchange, 200, sb.toString());
				} else if (path.length == 4 && path[2].equals("log") && new File(replays, path[3]).isFile()
						&& !path[3].contains("..")) {
					send(exchange, 200, Files.readString(new File(replays, path[3]).toPath()));
				} else {
					send(exchange, 404, "not found");
				}
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, e.toString());
			}
		});
		server.start();
		System.out.println("site stand-in on 127.0.0.1:" + args[0]);
	}

	private static void tokenauth(HttpExchange exchange, File accounts, Map<String, String> query) throws IOException {
		for (String line : Files.readAllLines(accounts.toPath())) {
			String[] f = line.split(",");
			if (f.length >= 4 && f[0].equals(query.get("name")) && f[1].equals(query.get("token"))) {
				Map<String, Object> body = new LinkedHashMap<>();
				body.put("course", f[2].toUpperCase());
				body.put("isStudent", Boolean.parseBoolean(f[3]));
				send(exchange, 200, new Gson().toJson(body));
				return;
			}
		}
		send(exchange, 401, "{}");
	}

	private static List<Map<String, Object>> users(String course, boolean studentsOnly) throws Exception {
		PropertyLoader mysql = new PropertyLoader("mysql");
		List<Map<String, Object>> users = new ArrayList<>();
		try (Connection connection = DriverManager.getConnection(mysql.getString("addr"), mysql.getString("user"),
				mysql.getString("password"))) {
			PreparedStatement st = connection.prepareStatement("SELECT name, DATE_FORMAT(lastOnline, '%Y-%m-%d %H:%i:%s')"
					+ " AS lastOnline, matchtime, win, lose, draw, rating FROM user WHERE UPPER(course) = UPPER(?)"
					+ (studentsOnly ? " AND isStudent = 1" : ""));
			st.setString(1, course);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				Map<String, Object> user = new LinkedHashMap<>();
				for (String column : Arrays.asList("name", "lastOnline")) {
					user.put(column, rs.getString(column));
				}
				for (String column : Arrays.asList("matchtime", "win", "lose", "draw", "rating")) {
					user.put(column, rs.getInt(column));
				}
				users.add(user);
			}
		}
		return users;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
