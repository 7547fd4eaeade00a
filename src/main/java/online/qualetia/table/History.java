/*
 * Writes one finished match to the history table: both players' names and ratings, the winner's
 * name and a result string. It commits on the shared connection, which has auto-commit off. A
 * SQLException is printed and not rethrown.
 */
package online.qualetia.table;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import online.qualetia.mysql;

public class History {
	private History() {
	}

	public static void insert(String redName, int redRating, String blueName, int blueRating, String winnerName, String result) {
		try (PreparedStatement st = mysql.getConnection().prepareStatement("INSERT INTO history(redName, redRating, blueName, blueRating, winName, result) VALUES(?,?,?,?,?,?)")) {
			st.setString(1, redName);
			st.setInt(2, redRating);
			st.setString(3, blueName);
			st.setInt(4, blueRating);
			st.setString(5, winnerName);
			st.setString(6, result);
			st.executeUpdate();
			mysql.getConnection().commit();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
