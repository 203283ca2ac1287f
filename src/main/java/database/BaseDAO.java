package database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Holds the one database connection that all DAOs share. The DAOs never close it; it is opened
 * again when it was closed. The database is set with -Ddb.url, -Ddb.user and -Ddb.password.
 */
public class BaseDAO {

    private static final String URL = System.getProperty("db.url", "jdbc:mariadb://localhost:3306/facturatie");
    private static final String USER = System.getProperty("db.user", "facturatie");
    private static final String PASSWORD = System.getProperty("db.password", "facturatie");

    private static Connection connection;

    /**
     * A missing MariaDB driver is only printed here; the failure shows up later, when
     * getConnection cannot open a connection.
     */
    public static void loadDriver() {
        try {
            Class.forName("org.mariadb.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared connection, or null when the database can't be reached.
     */
    public static synchronized Connection getConnection() {
        try {
            // This check runs under the class lock, so callers on several threads open at most one
            // new connection. If opening fails, the field keeps its old value: null on first use,
            // otherwise the closed connection.
            if (connection == null || connection.isClosed()) {
                connection = DriverManager.getConnection(URL, USER, PASSWORD);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return connection;
    }

}
