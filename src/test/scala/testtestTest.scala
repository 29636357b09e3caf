/*
 * Seeds a local PostgreSQL table with four timestamped rows, runs testtest.main through system
 * properties and checks its text output, then checks the message thrown when no arguments are
 * given.
 */
import java.sql.{DriverManager, Timestamp}
import org.junit.Test
import org.junit.Assert._

class testtestTest {
  @Test def writesHalfHourRows(): Unit = {
    val url = "jdbc:postgresql:postgres?user=postgres&password=postgres"
    val c = DriverManager.getConnection(url)
    c.createStatement.execute("drop table if exists user_id_log_hn0309; create table user_id_log_hn0309 (timestamp timestamp, pid int, s_type int, sid int)")
    val p = c.prepareStatement("insert into user_id_log_hn0309 values (?,?,?,?)")
    for ((t, i) <- Seq("17:10" -> 1, "17:20" -> 1, "17:40" -> 4, "19:00" -> 7)) {
      p.setTimestamp(1, Timestamp.valueOf("2016-01-05 " + t + ":00"))
      // Columns 2 to 4 get i, i+1 and i+2, so the 17:40 row with i = 4 stores 4, 5, 6.
      for (k <- 2 to 4) p.setInt(k, i + k - 2)
      p.execute()
    }
    c.close()
    sys.props ++= Map("spark.master" -> "local", "spark.jdbc.url" -> url)
    // The nanoTime suffix gives each run a fresh output directory.
    val out = "target/out" + System.nanoTime
    testtest.main(Array(out))
    assertEquals(List("[2016-01-05  17:30 ,1,2,3]", "[2016-01-05  18:30 ,4,5,6]"),
      scala.io.Source.fromFile(out + "/part-00000").getLines.toList)
  }

  @Test def needsOneArgument(): Unit =
    assertEquals("Usage:<output>", scala.util.Try(testtest.main(Array())).failed.get.getMessage)
}
