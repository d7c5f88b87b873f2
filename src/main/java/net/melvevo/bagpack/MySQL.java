/*
 * Opens one JDBC connection to host:3306/database when constructed and runs raw SQL strings on it.
 * Each SQLException is printed instead of thrown.
 */
package net.melvevo.bagpack;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MySQL {
	private Connection connection;

	public MySQL(String host, String database, String user, String password) {
		try {
			connection = DriverManager.getConnection("jdbc:mysql://" + host + ":3306/" + database, user, password);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update(String qry) {
		try {
			connection.createStatement().executeUpdate(qry);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public ResultSet query(String qry) {
		try {
			return connection.createStatement().executeQuery(qry);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A failed query yields null, so callers must check the result before reading rows.
		return null;
	}
}
