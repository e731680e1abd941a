// A stand-in for Cloud Spanner: the Spanner client's test mock served on localhost, with each query
// answered by an in-memory H2 database.
package standin;

import com.google.cloud.spanner.MockSpannerServiceImpl;
import com.google.cloud.spanner.Statement;
import com.google.protobuf.*;
import com.google.spanner.v1.*;
import com.google.spanner.v1.ResultSet;
import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.net.InetSocketAddress;
import java.sql.*;
import java.util.*;

public class SpannerStandIn extends MockSpannerServiceImpl
{
    // Spanner's INFORMATION_SCHEMA views, with the columns that the bridge reads.
    private static final String CATALOG = """
            CREATE TABLE TABLES(TABLE_CATALOG VARCHAR, TABLE_SCHEMA VARCHAR DEFAULT '', TABLE_NAME VARCHAR, PARENT_TABLE_NAME VARCHAR, ON_DELETE_ACTION VARCHAR, TABLE_TYPE VARCHAR, SPANNER_STATE VARCHAR);
            CREATE TABLE COLUMNS(TABLE_CATALOG VARCHAR, TABLE_SCHEMA VARCHAR DEFAULT '', TABLE_NAME VARCHAR, COLUMN_NAME VARCHAR, ORDINAL_POSITION BIGINT, COLUMN_DEFAULT VARCHAR, DATA_TYPE VARCHAR, IS_NULLABLE VARCHAR, SPANNER_TYPE VARCHAR, IS_GENERATED VARCHAR, GENERATION_EXPRESSION VARCHAR, IS_STORED VARCHAR);
            CREATE TABLE TABLE_CONSTRAINTS(CONSTRAINT_SCHEMA VARCHAR DEFAULT '', CONSTRAINT_NAME VARCHAR, TABLE_SCHEMA VARCHAR DEFAULT '', TABLE_NAME VARCHAR, CONSTRAINT_TYPE VARCHAR);
            CREATE TABLE KEY_COLUMN_USAGE(CONSTRAINT_SCHEMA VARCHAR DEFAULT '', CONSTRAINT_NAME VARCHAR, TABLE_SCHEMA VARCHAR DEFAULT '', TABLE_NAME VARCHAR, COLUMN_NAME VARCHAR, ORDINAL_POSITION BIGINT, POSITION_IN_UNIQUE_CONSTRAINT BIGINT);
            CREATE TABLE REFERENTIAL_CONSTRAINTS(CONSTRAINT_SCHEMA VARCHAR DEFAULT '', CONSTRAINT_NAME VARCHAR, UNIQUE_CONSTRAINT_SCHEMA VARCHAR DEFAULT '', UNIQUE_CONSTRAINT_NAME VARCHAR, UPDATE_RULE VARCHAR DEFAULT 'NO ACTION', DELETE_RULE VARCHAR);
            CREATE TABLE INDEXES(TABLE_SCHEMA VARCHAR DEFAULT '', TABLE_NAME VARCHAR, INDEX_NAME VARCHAR, INDEX_TYPE VARCHAR DEFAULT 'INDEX', IS_UNIQUE BOOLEAN, INDEX_STATE VARCHAR);
            CREATE TABLE INDEX_COLUMNS(TABLE_SCHEMA VARCHAR DEFAULT '', TABLE_NAME VARCHAR, INDEX_NAME VARCHAR, COLUMN_NAME VARCHAR, ORDINAL_POSITION BIGINT, COLUMN_ORDERING VARCHAR);
            """;

    private final Connection h2;

    private SpannerStandIn(String script) throws SQLException
    {
        // Names ignore case, as in Spanner.
        h2 = DriverManager.getConnection("jdbc:h2:mem:;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
        try (java.sql.Statement statement = h2.createStatement())
        {
            // The views are plain H2 tables that hold only the rows the script inserts, unlike
            // Spanner's INFORMATION_SCHEMA, which always reflects the tables the database actually
            // has.
            statement.execute(CATALOG);
            statement.execute("RUNSCRIPT FROM '" + script.replace("'", "''") + "'");
        }
    }

    // Serves the database that the script fills on localhost:port (0: a free port).
    public static Server start(int port, String script) throws Exception
    {
        return NettyServerBuilder.forAddress(new InetSocketAddress("localhost", port))
                .addService(new SpannerStandIn(script)).build().start();
    }

    public static void main(String[] args) throws Exception
    {
        Server server = start(Integer.parseInt(args[0]), args[1]);
        System.err.println("Spanner stand-in on localhost:" + server.getPort());
        server.awaitTermination();
    }

    @Override
    public void executeStreamingSql(ExecuteSqlRequest request, StreamObserver<PartialResultSet> responseObserver)
    {
        Statement.Builder statement = Statement.newBuilder(request.getSql());
        // Every parameter is taken by its string value, unlike Spanner, where each parameter keeps
        // its own type such as INT64 or BOOL.
        request.getParams().getFieldsMap().forEach((name, value) -> statement.bind(name).to(value.getStringValue()));
        try
        {
            putStatementResult(StatementResult.query(statement.build(), query(request)));
        }
        catch (SQLException e)
        {
            // Left to the mock's own answers, such as the driver's dialect check.
        }
        super.executeStreamingSql(request, responseObserver);
    }

    private synchronized ResultSet query(ExecuteSqlRequest request) throws SQLException
    {
        String sql = request.getSql().replaceAll("(?i),\\s*FROM\\b", " FROM")
                .replaceAll("(?i)\\bINFORMATION_SCHEMA\\.", "")
                .replaceAll("(?i)TABLESAMPLE RESERVOIR \\(\\s*(\\d+) ROWS\\)", "ORDER BY RAND() LIMIT $1")
                .replaceAll("@p(\\d+)", "?$1");
        try (PreparedStatement statement = h2.prepareStatement(sql))
        {
            for (int i = 1; i <= request.getParams().getFieldsCount(); i++)
                statement.setString(i, request.getParams().getFieldsOrThrow("p" + i).getStringValue());
            try (java.sql.ResultSet rs = statement.executeQuery())
            {
                ResultSetMetaData metaData = rs.getMetaData();
                ResultSet.Builder result = ResultSet.newBuilder();
                StructType.Builder rowType = result.getMetadataBuilder().getRowTypeBuilder();
                for (int i = 1; i <= metaData.getColumnCount(); i++)
                {
                    int type = metaData.getColumnType(i);
                    // Each result column is typed only as BOOL, INT64 or STRING, so an H2 column
                    // of any other type, such as a TIMESTAMP or DOUBLE, goes out as a STRING,
                    // unlike Spanner, which reports each column's own type.
                    rowType.addFieldsBuilder().setName(metaData.getColumnLabel(i)).getTypeBuilder().setCode(type == Types.BOOLEAN ? TypeCode.BOOL
                            : List.of(Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT).contains(type) ? TypeCode.INT64 : TypeCode.STRING);
                }
                while (rs.next())
                {
                    ListValue.Builder row = result.addRowsBuilder();
                    for (int i = 1; i <= metaData.getColumnCount(); i++)
                    {
                        Value.Builder value = row.addValuesBuilder();
                        if (rs.getObject(i) == null)
                            value.setNullValue(NullValue.NULL_VALUE);
                        else if (metaData.getColumnType(i) == Types.BOOLEAN)
                            value.setBoolValue(rs.getBoolean(i));
                        else
                            value.setStringValue(rs.getString(i));
                    }
                }
                return result.build();
            }
        }
    }
}
