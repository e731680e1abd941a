/*
 * Reads Spanner's INFORMATION_SCHEMA over JDBC and hands tables, columns, primary and unique key
 * columns, foreign key associations and index members to the inherited DatabaseImporter through
 * its add methods. Every one of these objects is placed under the database name taken from the
 * bridge options in the constructor, and loadSchemas creates only that one schema. Catalogs,
 * procedures, arguments, synonyms, SQL texts, triggers, time properties and sequences are left
 * empty. Each loader builds its SQL text, usually appends the table filter through
 * buildTableCondition, and turns any SQLException into a MIRException via
 * prepareLoadDbObjectsException. The class also quotes table names with backticks, builds sampling
 * and limit queries, and folds the schema layout into a CRC32 checksum.
 */
package MITI.bridges.jdbc4.Import.database.spanner;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRJdbcSpanner.MBI_JDBCSPANNER;
import MITI.sdk.MIRDate;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.CRC32;

/**
 * Spanner implementation of the DatabaseImporter class.
 *
 */
public class SpannerDatabaseImporter extends DatabaseImporter
{
	/**
	 * Bridge whose options supply the database name; its getBridgeOptions must already hold the
	 * options when the constructor runs.
	 */
	private SpannerImportBridge imvOwner;
    /**
     * Trimmed database option, used as the namespace of every table, column, key and index and as
     * the sole schema's name; buildQueryTableName leaves out this value as a qualifier.
     */
    private String imvDbName;

    /**
     * Passed to setDisabled only for associations whose update and delete rules are both SET NULL.
     */
    private boolean isForeignKeysDisabled = false;

    /**
     * Empty array, so setMetadataTables receives no table names.
     */
    static String[] metadataTables = new String[0];

    protected void setMetadataTables() {
        setMetadataTables(metadataTables);
    }

    public SpannerDatabaseImporter(SpannerImportBridge owner, ImportOptions options)
            throws MIRException
    {
        super(options);
        imvOwner = owner;
        setDbType("SPANNER");

        // Trimmed so stray whitespace in the option does not end up in the namespace or break the
        // equality test in buildQueryTableName.
        imvDbName = imvOwner.getBridgeOptions().getValue(MBI_JDBCSPANNER.BP_DATABASE, true).trim();

    }

    protected void loadProperties(Connection connection) throws MIRException
    {
        // The database name comes from the option, not from a query on the connection.
        setDbName(imvDbName);
    }

    protected void loadCatalogs(Connection connection) throws MIRException {}

    @Override
    public boolean isCatalogSupported() {
        // No catalogs are loaded, since loadCatalogs does nothing.
        return false;
    }

    private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    static {
        Collections.addAll(SYSTEM_SCHEMAS,
                    "information_schema",
                    "SPANNER_SYS"
            );
    }

    /**
     * Loads list of schemas. Creates only one schema, named after the
     * database, for all tables.
     */
    protected void loadSchemas(Connection connection) throws MIRException
    {
        // Uses the same null and imvDbName pair given to every table, column, key and index below,
        // so all of them share this one schema.
        addSchema(new Schema(null, imvDbName));
    }

    /**
     * Load database tables.
     */
    protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        // Only TABLE_NAME, column 3, is read; TABLE_SCHEMA = '' selects Spanner's default schema,
        // which excludes INFORMATION_SCHEMA and SPANNER_SYS, and buildTableCondition appends the
        // table filter.
        String query = "SELECT TABLE_CATALOG,TABLE_SCHEMA,TABLE_NAME,PARENT_TABLE_NAME,ON_DELETE_ACTION,TABLE_TYPE,SPANNER_STATE,"
                + "FROM INFORMATION_SCHEMA.TABLES "
                + "WHERE TABLE_SCHEMA = ''"
                + buildTableCondition("TABLE_NAME");
        try (Statement statement = connection.createStatement())
        {

            try (ResultSet rs = statement.executeQuery(query))
            {
                connection.setReadOnly(true);
                while (rs.next()) {
                    Classifier table = new Classifier(null, imvDbName, rs.getString(3));
                    // Every row becomes a TABLE classifier; TABLE_TYPE is not read.
                    table.setMIRType(Classifier.ClassifierType.TABLE);

                    addClassifier(table);
                }
            }
        }
        catch (SQLException e)
        {
            throw prepareLoadDbObjectsException(query, e);
        }
    }

    /**
     * Load list of table columns.
     */
    protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        // Of these, only column 3 (table), 4 (column), 5 (position), 8 (IS_NULLABLE), 9
        // (SPANNER_TYPE) and 11 (GENERATION_EXPRESSION) are read below.
        String query = "SELECT TABLE_CATALOG,TABLE_SCHEMA,TABLE_NAME,COLUMN_NAME,ORDINAL_POSITION,COLUMN_DEFAULT,DATA_TYPE,IS_NULLABLE,SPANNER_TYPE,IS_GENERATED,GENERATION_EXPRESSION,IS_STORED,"
                + "FROM INFORMATION_SCHEMA.COLUMNS "
                + "WHERE TABLE_SCHEMA = ''"
                + buildTableCondition("TABLE_NAME");
        try (Statement statement = connection.createStatement())
        {

            try (ResultSet rs = statement.executeQuery(query))
            {
                connection.setReadOnly(true);
                while (rs.next()) {
                    // The canonical form is derived from the same column name through
                    // getNameCanonicalForm.
                    Feature column = new Feature(null, imvDbName, rs.getString(3),
                            rs.getString(4), getNameCanonicalForm(rs.getString(4)));

                    // The Spanner type text, such as STRING(MAX), serves as both type name and
                    // display name; DATA_TYPE is not used.
                    column.setTypeName(rs.getString(9));
                    column.setTypeDisplayName(rs.getString(9));

                    // Nullable only when IS_NULLABLE, trimmed and upper-cased, is YES, so " yes "
                    // gives true while null or NO gives false.
                    column.setNullable(rs.getString(8) != null && rs.getString(8).trim().toUpperCase().equals("YES"));
                    column.setPosition(rs.getInt(5));
                    // COLUMN_DEFAULT is not read; every column gets a null default.
                    column.setDefaultValue(null);
                    // The generation expression becomes the column definition.
                    column.setDefinition(rs.getString(11));
                    column.setFeatureClassifierType(Classifier.ClassifierType.TABLE);
                    addFeature(column);
                }
            }
        }
        catch (SQLException e)
        {
            throw prepareLoadDbObjectsException(query, e);
        }
    }

    /**
     * Load the candidate keys
     *
     * @param connection
     * @param schemas
     * @throws MIRException
     */
    protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        // Joins each PRIMARY KEY or UNIQUE constraint to its key columns in the default schema;
        // unlike the other loaders, no table filter is appended.
        String query = "SELECT f.constraint_schema, f.table_name, f.constraint_name, f.column_name, f.ordinal_position,"
                + "c.constraint_type "
                + "FROM information_schema.table_constraints c INNER JOIN information_schema.key_column_usage f "
                + "ON (c.table_schema=f.table_schema AND c.table_name = f.table_name AND "
                + "c.constraint_schema=f.constraint_schema AND c.constraint_name = f.constraint_name) "
                + "WHERE c.constraint_type in ('PRIMARY KEY', 'UNIQUE') AND "
                + "f.table_schema=''";
        // The overridden createStatement gives a forward-only, read-only statement using the
        // configured fetch size.
        try (Statement statement = createStatement(connection))
        {

            try (ResultSet rs = statement.executeQuery(query))
            {
                while (rs.next()) {
                    String constraintType = rs.getString(6);
                    // Column 2 is the table, 3 the constraint name and 4 the column.
                    KeyColumn col = new KeyColumn(null, imvDbName, rs.getString(2), rs.getString(3), rs.getString(4));

                    col.setPosition(rs.getShort(5));
                    // Only PRIMARY KEY rows are primary; both constraint types are marked unique.
                    col.setPrimary(constraintType != null && constraintType.equals("PRIMARY KEY"));
                    col.setUnique(true);
                    addCandidateKeyColumn(col);
                }
            }
        }
        catch (SQLException e)
        {
            throw prepareLoadDbObjectsException(query, e);
        }
    }

    /**
     * Load the foreign keys columns.
     */
    protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        // Columns 2 to 4 describe the referenced side, from the referenced unique constraint's
        // column at the same position; columns 5 to 8 describe the referencing side.
        String query =
                "SELECT f.constraint_schema, u.table_name, r.unique_constraint_name, u.column_name, "
                        + "f.table_schema, f.table_name, f.constraint_name, f.column_name, f.ordinal_position,"
                        + " r.update_rule, r.delete_rule "
                        + "FROM information_schema.key_column_usage f \n"
                        + "INNER JOIN information_schema.referential_constraints r \n"
                        + "ON (f.constraint_schema=r.constraint_schema AND f.constraint_name=r.constraint_name) \n"
                        + "INNER JOIN information_schema.key_column_usage u \n"
                        + "ON (u.constraint_schema=r.unique_constraint_schema AND u.constraint_name=r.unique_constraint_name "
                        + "AND u.ordinal_position=f.position_in_unique_constraint) \n"
                        + "WHERE f.position_in_unique_constraint IS NOT NULL "
                        + " " + buildTableCondition("f.table_name");
        try (Statement statement = createStatement(connection))
        {

            try (ResultSet rs = statement.executeQuery(query))
            {
                while (rs.next()) {
                    String dbkey_cls = rs.getString(2);
                    String dbkey_idx = rs.getString(3);
                    String dbkey_col = rs.getString(4);

                    String dbfkey_cls = rs.getString(6);
                    String dbfkey_idx = rs.getString(7);
                    String dbfkey_col = rs.getString(8);
                    // Column 9 is the referencing column's position within the foreign key, set
                    // only on the referencing side.
                    short pos = rs.getShort(9);
                    String updateRule = rs.getString(10);
                    String deleteRule = rs.getString(11);
                    // Both sides use the database name as their namespace, like every table.
                    KeyColumn key = new KeyColumn(null, imvDbName, dbkey_cls, dbkey_idx, dbkey_col);
                    KeyColumn fkey = new KeyColumn(null, imvDbName, dbfkey_cls, dbfkey_idx, dbfkey_col);
                    fkey.setPosition(pos);
                    // Pairs the referenced key column with the referencing one; one association is
                    // added per column of a foreign key.
                    Association assoc = new Association(key, fkey);
                    assoc.setUpdateRule(parseRule(updateRule));
                    assoc.setDeleteRule(parseRule(deleteRule));

                    // The disabled flag is set only in this case; other associations keep whatever
                    // default Association has.
                    if (assoc.getUpdateRule() == Association.RuleType.SET_NULL && assoc.getDeleteRule() == Association.RuleType.SET_NULL) {
                        assoc.setDisabled(isForeignKeysDisabled);
                    }
                    addForeignKeyColumn(assoc);
                }
            }
        }
        catch (SQLException e)
        {
            throw prepareLoadDbObjectsException(query, e);
        }
    }

    /**
     * Matches exact upper-case text: CASCADE gives CASCADE, "SET NULL" gives SET_NULL and "NO
     * ACTION" gives NONE, while any other value, such as "RESTRICT" or "cascade", stays
     * UNSPECIFIED.
     */
    private Association.RuleType parseRule(String rule) {
        Association.RuleType ruleType = Association.RuleType.UNSPECIFIED;

        if (rule.equals("CASCADE")) {
            ruleType = Association.RuleType.CASCADE;
        }
        else if (rule.equals("SET NULL")) {
            ruleType = Association.RuleType.SET_NULL;
        }
        else if (rule.equals("NO ACTION")) {
            ruleType = Association.RuleType.NONE;
        }
        return ruleType;
    }

    /**
     * Load the index members
     *
     * @param connection
     * @param schemas
     * @throws MIRException
     */
    protected void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        // DISTINCT keeps one row per index column; rows from INFORMATION_SCHEMA are excluded and
        // the filter applies to the indexed table's name.
        String query = "SELECT DISTINCT i.table_schema, i.index_name, i.index_type, i.IS_UNIQUE, m.table_name, m.column_name, m.ordinal_position, m.COLUMN_ORDERING , i.INDEX_STATE "
                + "\nFROM INFORMATION_SCHEMA.INDEXES i INNER JOIN INFORMATION_SCHEMA.INDEX_COLUMNS m ON (m.table_schema = i.table_schema AND m.INDEX_NAME = i.INDEX_NAME)"
                + "WHERE i.table_schema != 'INFORMATION_SCHEMA'"
                + buildTableCondition("m.table_name");

        try (Statement statement = createStatement(connection))
        {

            try (ResultSet rs = statement.executeQuery(query))
            {
                while (rs.next()) {
                    String name = rs.getString(2);
                    String type = rs.getString(3);
                    // IS_UNIQUE is read as a boolean.
                    boolean is_unique = rs.getBoolean(4);
                    String cls_name = rs.getString(5);
                    String col_name = rs.getString(6);
                    short pos = rs.getShort(7);
                    String asc_desc = rs.getString(8);
                    // Disabled only when INDEX_STATE equals UNUSABLE, ignoring case; a null state
                    // means enabled.
                    boolean disabled = rs.getString(9) == null ? false :rs.getString(9).equalsIgnoreCase("UNUSABLE");
                    IndexMember idx = new IndexMember(null, imvDbName, cls_name, name, col_name);
                    idx.setPosition(pos);
                    // The index type text is kept as the qualifier.
                    idx.setIndexQualifier(type);
                    idx.setUnique(is_unique);
                    // Only the exact text DESC makes the column descending; ASC, null or anything
                    // else counts as ascending.
                    if (asc_desc != null && asc_desc.equals("DESC"))
                        idx.setAscending(false);
                    else
                        idx.setAscending(true);
                    idx.setDisabled(disabled);
                    addIndexMember(idx);
                }

            }
        }
        catch (SQLException e)
        {
            throw prepareLoadDbObjectsException(query, e);
        }
    }

    /**
     * Load stored procedures. This implementation does nothing.
     */
    protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException {}

    /**
     * Load arguments (parameters) of stored procedures. This
     * implementation does nothing.
     */
    protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {}

    /**
     * Load synonyms. This implementation does nothing.
     */
    protected void loadSynonyms(Connection connection, Collection<Schema> schemas) throws MIRException {}

    /**
     * Load SQL texts of classifiers: tables, views. This implementation does nothing.
     *
     * @param connection
     * @param schemas
     * @throws MIRException
     */
    protected void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException {}

    /**
     * Load information about triggers. This implementation does nothing.
     */
    protected void loadTriggers(Connection connection, Collection<Schema> schemas) throws MIRException {}

    /**
     * Load time properties information. This
     * implementation does nothing.
     */
    protected void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException {}

    /**
     * Sequences are not loaded.
     */
    protected void loadSequences(Connection connection, Collection<Schema> schemas) throws MIRException {}

    protected String getDatatypeMappingCode()
    {
        // Code used to pick the datatype mapping for Spanner types.
        return "SPANNER";
    }

    @Override
    protected JdbcDriverInfo getJdbcDriverInfo() {
        // Created once and cached in the inherited driverInfo field; the constant arguments are
        // passed on unchanged.
        if (driverInfo == null) {
            driverInfo = new JdbcDriverInfo(this, SpannerImportBridge.DRIVER, 2, 0, 4, 1);
        }
        return driverInfo;
    }

    protected int getCaseSensitive()
    {
        return 1;
    }

    public String buildQueryTableName(String schema, String table) {
        // An empty schema, or the database name that every table uses as its namespace, gives just
        // the quoted table name, for example `Orders`; otherwise the result is `s`.`Orders`. A null
        // schema throws a NullPointerException.
        if (schema.isEmpty() || schema.equals(imvDbName))
            return String.format("`%s`", table);
        else
            return String.format("`%s`.`%s`", schema, table);
    }

    @Override
    public String getDataQueryTemplate()
    {
        // Template with placeholders for the column list, the FROM target and the row limit.
        return "SELECT @columns FROM @from LIMIT @recordsLimit ";
    }

    @Override
    protected Statement createStatement(Connection connection) throws SQLException
    {
        Statement statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        // Fetch size comes from the import options.
        statement.setFetchSize(options.getFetchSize());
        return statement;
    }

    @Override
    public SchemaChecksumData loadChecksumData() throws MIRException
    {
        // The empty schema name selects Spanner's default schema, the same one the loaders query
        // with TABLE_SCHEMA = ''.
        return getChecksumData("");
    }

    protected SchemaChecksumData getChecksumData(String schema) throws MIRException
    {
        // The schema's columns, key columns and index columns, in a fixed order, folded into a CRC32.
        String query = "SELECT TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION, SPANNER_TYPE, IS_NULLABLE FROM INFORMATION_SCHEMA.COLUMNS "
                + "WHERE TABLE_SCHEMA = ? UNION ALL SELECT TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION, CONSTRAINT_NAME, '' "
                + "FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE WHERE TABLE_SCHEMA = ? UNION ALL SELECT TABLE_NAME, COLUMN_NAME, "
                + "ORDINAL_POSITION, INDEX_NAME, COLUMN_ORDERING FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE TABLE_SCHEMA = ? "
                + "ORDER BY 1, 2, 3, 4, 5";
        CRC32 crc = new CRC32();
        // Opens its own connection through getConnection and closes it together with the
        // statement.
        try (Connection connection = getConnection(); PreparedStatement statement = connection.prepareStatement(query))
        {
            // The same schema name is bound to all three parts of the UNION.
            for (int i = 1; i <= 3; i++)
                statement.setString(i, schema);
            try (ResultSet rs = statement.executeQuery())
            {
                while (rs.next()) {
                    // Each of the five values is followed by "|", so a row Orders, Id, 1, INT64,
                    // NO adds "Orders|Id|1|INT64|NO|"; the separator keeps "ab"+"c" apart from
                    // "a"+"bc", and a null value adds the text "null|".
                    for (int i = 1; i <= 5; i++)
                        crc.update((rs.getString(i) + "|").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        catch (SQLException e)
        {
            throw prepareLoadDbObjectsException(query, e);
        }
        // The date passed is the constant 1L, not a read time; only the CRC value reflects the
        // schema.
        return new SchemaChecksumData(new MIRDate(1L), crc.getValue());
    }

    public List<String> buildQueryRandom(Connection connection, String ns, String cls, String columns, long recordsLimit) throws MIRException
    {
        List<String> query = new LinkedList<>();
        String tableName = buildQueryTableName(ns, cls);
        // A single query: for the database namespace, table Orders and limit 100 it reads SELECT
        // cols FROM `Orders` TABLESAMPLE RESERVOIR ( 100 ROWS), and a limit of 0 or below gives 0
        // ROWS.
        query.add(0, "SELECT " + columns + " FROM " + tableName + " TABLESAMPLE RESERVOIR ( " + (recordsLimit > 0 ? recordsLimit + " ROWS)" : "0 ROWS)"));

        return query;
    }
}
