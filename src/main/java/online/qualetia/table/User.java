/*
 * Maps one row of the user table, keyed by name, to public fields holding match counts and rating.
 * The constructors load a row by name, and the token-taking constructor creates the row if it is
 * missing. isOK reports whether a row was found or added. update writes the fields back, and the
 * two static methods insert new users with a starting rating of 1500.
 */
package online.qualetia.table;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import network.ProconApiClient;
import network.apiresponse.ResponseBody;

import online.qualetia.mysql;

public class User {

	private static Logger logger = Logger.getLogger(User.class.getSimpleName());

	public boolean isOK = false;

	public String name;
	public int matchtime = 0;
	public int win = 0;
	public int lose = 0;
	public int draw = 0;
	public int rating = 0;

	/**
	 * The constant names are used as the column labels when reading a row.
	 */
	enum column {
		name, matchtime, win, lose, draw, rating;
	}

	public User(String name) {
		// Only the first matching row is read. If there is none, every field keeps its initial
		// value and isOK stays false.
		try (PreparedStatement st = mysql.getConnection().prepareStatement("SELECT * from user WHERE name = ?")) {
			st.setString(1, name);
			ResultSet result = st.executeQuery();

			if (result.next()) {
				this.name = result.getString(column.name.name());
				this.matchtime = result.getInt(column.matchtime.name());
				this.win = result.getInt(column.win.name());
				this.lose = result.getInt(column.lose.name());
				this.draw = result.getInt(column.draw.name());
				this.rating = result.getInt(column.rating.name());
				this.isOK = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public User(String name, String token) {
		try (PreparedStatement st = mysql.getConnection().prepareStatement("SELECT * from user WHERE name = ?")) {
			st.setString(1, name);
			ResultSet result = st.executeQuery();

			if (result.next()) {
				this.name = result.getString(column.name.name());
				this.matchtime = result.getInt(column.matchtime.name());
				this.win = result.getInt(column.win.name());
				this.lose = result.getInt(column.lose.name());
				this.draw = result.getInt(column.draw.name());
				this.rating = result.getInt(column.rating.name());
				this.isOK = true;
			} else {
				// When a new row is added, only name is set here; the other fields keep their
				// initial zero values.
				this.name = name;
				this.isOK = User.addUser(name, token);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Writes the current counts and rating, and sets lastOnline to the database's now(), for the
	 * row with this name. If no row matches, nothing changes.
	 */
	public void update() {
		try (PreparedStatement st = mysql.getConnection().prepareStatement("UPDATE user SET matchtime = ?, win = ?, lose = ?, draw = ?, rating = ?,lastOnline = now() WHERE name = ?")) {
			st.setInt(1, matchtime);
			st.setInt(2, win);
			st.setInt(3, lose);
			st.setInt(4, draw);
			st.setInt(5, rating);
			st.setString(6, name);
			st.executeUpdate();
			mysql.getConnection().commit();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static boolean addUser(String name, String token) {
		try {
			ResponseBody responseBody = ProconApiClient.getInstance().tokenauth(name, token);
			// Nothing is inserted unless the token check returns a response with both course and
			// isStudent present.
			if (responseBody == null || responseBody.course == null || responseBody.isStudent == null) {
				return false;
			}

			try (PreparedStatement st = mysql.getConnection().prepareStatement("INSERT INTO user(name, course, isStudent, rating) VALUES(?, ?, ?, 1500)")) {
				st.setString(1, name);
				st.setString(2, responseBody.course.name());
				// The Boolean isStudent is stored as 1 or 0.
				if (responseBody.isStudent) {
					st.setInt(3, 1);
				} else {
					st.setInt(3, 0);
				}
				st.executeUpdate();
			}
			mysql.getConnection().commit();
			return true;
		} catch (Exception e) {
			// Any exception, including one thrown by the token API call, makes this method return
			// false.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Inserts a user with course "NORMAL" and isStudent 1, skipping the token API. It returns
	 * false if the insert or commit throws.
	 */
	public static boolean addUserWithoutTokenCheck(String name) {
		try (PreparedStatement st = mysql.getConnection().prepareStatement("INSERT INTO user(name, course, isStudent, rating) VALUES(?, ?, ?, 1500)")) {
			st.setString(1, name);
			st.setString(2, "NORMAL");
			st.setInt(3, 1);
			st.executeUpdate();
			mysql.getConnection().commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
