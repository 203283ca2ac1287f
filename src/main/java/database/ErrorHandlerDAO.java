/*
 * Collects the Errors rows whose timestamp lies between two bounds, each as one text line: the
 * type, a space, then the description. A failure is printed, and the lines read before it are
 * still returned.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;

public class ErrorHandlerDAO {

    public static ArrayList<String> getAllErrorsBetweenTimestamps(Timestamp time1, Timestamp time2){
        ArrayList<String> allErrors = new ArrayList<String>();

        Connection conn = BaseDAO.getConnection();

        // BETWEEN includes both bounds. If time1 is later than time2, no row matches and the list
        // comes back empty.
        try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM Errors WHERE timestamp BETWEEN ? and ?")) {
            pstm.setTimestamp(1, time1);
            pstm.setTimestamp(2, time2);
            ResultSet rs = pstm.executeQuery();
            while(rs.next()){
                String type = rs.getString("type");
                String desc = rs.getString("description");
                String currentError = type+" "+desc;
                allErrors.add(currentError);
            }

            return allErrors;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return allErrors;
    }

}
