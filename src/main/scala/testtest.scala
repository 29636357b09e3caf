/*
 * Reads hourly-bucketed user rows from PostgreSQL through a JDBC subquery into a DataFrame, then
 * writes each row as text under the output path given as the sole argument.
 */
import org.apache.spark.sql.SQLContext
import org.apache.spark.SparkContext
import org.apache.spark.SparkConf

object testtest {
  def main(args: Array[String]) = {
    // sys.error throws, so the match below only ever sees one element.
    if (args.length != 1) {
      sys.error("Usage:<output>")
    }
    args match{
    case Array(output) => {
      val conf = new SparkConf()
      conf.setAppName("demo-log-extraction")
      conf.set("spark.serializer", "org.apache.spark.serializer.KryoSerializer")

      val sc = new SparkContext(conf)
      val sqlContext = new SQLContext(sc)

      // Each timestamp is shifted thirty minutes and printed with a literal ":30" minute, so 17:45
      // becomes "18:30"; the alias is required because the JDBC source places dbtable inside FROM.
      val query = " (select to_char((timestamp + time '00:30:00'), 'YYYY-MM-DD  HH24:30 ' ) as d,pid,s_type,sid  from  user_id_log_hn0309 where  (timestamp)  between '2016-01-05 17:0:0'  and  '2016-01-05 18:00:59'  group by (d,pid, s_type,sid)  order  by  d) as USERS"
      // A spark.jdbc.url set in the configuration replaces this default.
      val url = conf.get("spark.jdbc.url", "jdbc:postgresql://203.0.113.10:5432/testDB?user=DB_USER&password=DB_PASSWORD")

      val users = sqlContext.load("jdbc", Map(
        "url" -> url,
        "driver" -> "org.postgresql.Driver",
        "dbtable" -> query))

      users.map{ t =>
        "d: " + t(0)
      }.collect

      val out = users.map{ time =>
        time
      }

      // Each Row is written using its toString form.
      out.saveAsTextFile(output)
    }
    }
  }
}
