// Stands in for the bridge host's class of the same name: connects over JDBC, runs the load
// methods that a database's importer implements and keeps what they collect.
package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.objects.*;
import MITI.bridges.jdbc4.Import.options.ImportOptions;

import java.sql.*;
import java.util.*;

public abstract class DatabaseImporter
{
    protected ImportOptions options;
    protected JdbcDriverInfo driverInfo;

    String dbType;
    private final String hostName = "";
    private String dbName = "";
    private String[] metadataTables = new String[0];

    final List<Schema> schemas = new ArrayList<>();
    final List<Classifier> classifiers = new ArrayList<>();
    final List<Feature> features = new ArrayList<>();
    final List<KeyColumn> candidateKeyColumns = new ArrayList<>();
    final List<Association> foreignKeyColumns = new ArrayList<>();
    final List<IndexMember> indexMembers = new ArrayList<>();

    // The JDBC driver that an importer loads, with the driver and JDBC versions that it expects.
    public record JdbcDriverInfo(DatabaseImporter importer, String driverClassName, int driverMajorVersion, int driverMinorVersion,
            int jdbcMajorVersion, int jdbcMinorVersion) {}

    protected DatabaseImporter(ImportOptions options)
    {
        this.options = options;
    }

    protected abstract void setMetadataTables();

    protected abstract void loadProperties(Connection connection) throws MIRException;

    protected abstract void loadCatalogs(Connection connection) throws MIRException;

    protected abstract void loadSchemas(Connection connection) throws MIRException;

    protected abstract void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException;

    protected abstract void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException;

    protected abstract void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException;

    protected abstract void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException;

    protected abstract void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException;

    protected abstract void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException;

    protected abstract void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException;

    protected abstract void loadSynonyms(Connection connection, Collection<Schema> schemas) throws MIRException;

    protected abstract void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException;

    protected abstract void loadTriggers(Connection connection, Collection<Schema> schemas) throws MIRException;

    protected abstract void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException;

    protected abstract void loadSequences(Connection connection, Collection<Schema> schemas) throws MIRException;

    protected abstract String getDatatypeMappingCode();

    protected abstract JdbcDriverInfo getJdbcDriverInfo();

    protected abstract int getCaseSensitive();

    public abstract String buildQueryTableName(String schema, String table);

    public abstract String getDataQueryTemplate();

    public abstract SchemaChecksumData loadChecksumData() throws MIRException;

    public abstract List<String> buildQueryRandom(Connection connection, String ns, String cls, String columns, long recordsLimit) throws MIRException;

    public boolean isCatalogSupported()
    {
        return true;
    }

    protected void setDbType(String dbType) { this.dbType = dbType; }

    public String getHostName() { return hostName; }

    public String getDbName() { return dbName; }

    protected void setDbName(String dbName) { this.dbName = dbName; }

    protected void setMetadataTables(String[] metadataTables)
    {
        this.metadataTables = metadataTables;
    }

    public List<Schema> getSchemas()
    {
        return schemas;
    }

    // Loads the schemas that pass the schemas filter and gives their names.
    public Set<String> getAllSchemaNames() throws MIRException
    {
        try (Connection connection = getConnection())
        {
            loadSchemas(connection);
        }
        catch (SQLException e)
        {
            throw new MIRException(e.getMessage(), e);
        }
        Set<String> names = new LinkedHashSet<>();
        for (Schema schema : schemas)
            names.add(schema.getName());
        return names;
    }

    public void loadProperties() throws MIRException
    {
        try (Connection connection = getConnection())
        {
            loadProperties(connection);
        }
        catch (SQLException e)
        {
            throw new MIRException(e.getMessage(), e);
        }
    }

    public void load() throws MIRException
    {
        setMetadataTables();
        try (Connection connection = getConnection())
        {
            loadProperties(connection);
            if (isCatalogSupported())
                loadCatalogs(connection);
            loadSchemas(connection);
            loadClassifiers(connection, schemas);
            loadFeatures(connection, schemas);
            loadCandidateKeyColumns(connection, schemas);
            loadForeignKeyColumns(connection, schemas);
            loadIndexMembers(connection, schemas);
            loadProcedures(connection, schemas);
            loadArguments(connection, schemas);
            loadSynonyms(connection, schemas);
            loadSqlTexts(connection, schemas);
            loadTriggers(connection, schemas);
            loadTimeProperties(connection, schemas);
            loadSequences(connection, schemas);
        }
        catch (SQLException e)
        {
            throw new MIRException(e.getMessage(), e);
        }
    }

    // Runs the data query, or the random one, and gives the rows.
    public List<List<String>> loadSampleData(String ns, String cls, String columns, long recordsLimit, boolean random) throws MIRException
    {
        List<List<String>> rows = new ArrayList<>();
        try (Connection connection = getConnection(); Statement statement = createStatement(connection))
        {
            String query = random ? buildQueryRandom(connection, ns, cls, columns, recordsLimit).get(0)
                    : getDataQueryTemplate().replace("@columns", columns).replace("@from", buildQueryTableName(ns, cls))
                    .replace("@recordsLimit", String.valueOf(recordsLimit));
            try (ResultSet rs = statement.executeQuery(query))
            {
                while (rs.next())
                {
                    List<String> row = new ArrayList<>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                        row.add(rs.getString(i));
                    rows.add(row);
                }
            }
        }
        catch (SQLException e)
        {
            throw new MIRException(e.getMessage(), e);
        }
        return rows;
    }

    protected Connection getConnection() throws MIRException
    {
        try
        {
            Class.forName(getJdbcDriverInfo().driverClassName());
            Properties properties = new Properties();
            if (options.getPassword() != null && !options.getPassword().isBlank())
                properties.setProperty("password", options.getPassword());
            return DriverManager.getConnection(options.getUrl(), properties);
        }
        catch (ClassNotFoundException | SQLException e)
        {
            throw new MIRException("Cannot connect to " + options.getUrl() + ": " + e.getMessage(), e);
        }
    }

    protected void addSchema(Schema schema)
    {
        String filter = options.getSchemasFilter();
        if (filter == null || filter.isBlank() || Arrays.asList(filter.trim().split("\\s*[,;]\\s*")).contains(schema.getName()))
            schemas.add(schema);
    }

    protected void addClassifier(Classifier classifier)
    {
        if (!Arrays.asList(metadataTables).contains(classifier.name))
            classifiers.add(classifier);
    }

    protected void addFeature(Feature feature) { features.add(feature); }

    protected void addCandidateKeyColumn(KeyColumn column) { candidateKeyColumns.add(column); }

    protected void addForeignKeyColumn(Association association) { foreignKeyColumns.add(association); }

    protected void addIndexMember(IndexMember member) { indexMembers.add(member); }

    protected String buildTableCondition(String column)
    {
        String condition = options.getTableFilter().print(column);
        return condition.isEmpty() ? "" : " AND " + condition;
    }

    protected String getNameCanonicalForm(String name)
    {
        return getCaseSensitive() == 1 ? name : name.toUpperCase();
    }

    protected Statement createStatement(Connection connection) throws SQLException
    {
        return connection.createStatement();
    }

    protected MIRException prepareLoadDbObjectsException(String query, SQLException e)
    {
        return new MIRException("Failed query: " + query + "\n" + e.getMessage(), e);
    }
}
