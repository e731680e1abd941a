/*
 * Sets up the Spanner import: it turns bridge options into ImportOptions carrying the JDBC driver
 * class and URL, creates the SpannerDatabaseImporter, and builds a directory model for browsing
 * schemas. Two nested subclasses supply the single-model and multi-model entry points, each
 * delegating to an inherited run method. createOptions stores the BridgeOptions that the
 * importer's constructor reads back through getBridgeOptions, so it must run before
 * getDatabaseImporter.
 */
package MITI.bridges.jdbc4.Import.database.spanner;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSpanner.MBI_JDBCSPANNER;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;

import java.util.Set;

public class SpannerImportBridge extends ImportBridge
{
    // JDBC driver class
    public static final String DRIVER = "com.google.cloud.spanner.jdbc.JdbcDriver";

    // Miscellaneous configuration parameters
    public static final String MISC_JDBC_URL = "-jdbc.url";

    /**
     * Replaced on every call to getDatabaseImporter.
     */
    private SpannerDatabaseImporter dbImporter = null;
    /**
     * Model Bridge that imports a single model per import. The source model
     * will be a StoreModel.
     */
    public static class SpannerImportBridgeSingleModel extends SpannerImportBridge implements ModelImport
    {

        @Override
        public MIRStoreModel run(BridgeOptions options) throws MIRException
        {
            // Delegates to the inherited single-model import.
            return runSingleModelImport(options);
        }

    }

    /**
     * Model Bridge that imports a multiple models per import. The source models
     * will be StoreModels placed in a DirectoryStructure model a ProfilePack.
     */
    public static class SpannerImportBridgeMultiModel extends SpannerImportBridge implements MultiModelImport
    {

        @Override
        public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixm) throws MIRException
        {
            // Delegates to the inherited multi-model import with the given mix manager.
            return runMultiModelImport(options, mixm);
        }
    }

    /**
     * Set in createOptions; the importer's constructor reads the database option from it.
     */
    private BridgeOptions imvBridgeOptions;

    public BridgeOptions getBridgeOptions() {
        return imvBridgeOptions;
    }

    protected ImportOptions createOptions(BridgeOptions options) throws MIRException
    {
        // Stored first so the importer built later can read the same options.
        imvBridgeOptions= options;

        String projectId = options.getValue(MBI_JDBCSPANNER.BP_PROJECT, true);
        String instanceId = options.getValue(MBI_JDBCSPANNER.BP_INSTANCE, true);
        String databaseId = options.getValue(MBI_JDBCSPANNER.BP_DATABASE, true);
        String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
        String credentials = options.getValue(MBI_JDBCSPANNER.BP_KEY, false);

        String miscellaneous = options.getValue(MBI_JDBCSPANNER.BP_MISCELLANEOUS, false);

        // The miscellaneous text is parsed so a -jdbc.url entry can override the built URL.
        MiscParams misc = MiscParams.parse(miscellaneous);

        // jdbc:cloudspanner:/projects/<project>/instances/<instance>/databases/<database>[;credentials=<key>]
        String jdbcUrl = misc.getValue(MISC_JDBC_URL);
        // Without a non-empty override, the URL is built from the options; project p, instance i,
        // database d and no key give jdbc:cloudspanner:/projects/p/instances/i/databases/d.
        if (jdbcUrl == null || jdbcUrl.isEmpty())
        {
            jdbcUrl = buildJdbcUrl("", projectId, "",  instanceId, credentials, databaseId);
        }

        BLIB.DBG_DEBUG.log(new Object[]{"Using JDBC URL: '" + jdbcUrl + "'"}); //$NON-NLS-1$ //$NON-NLS-2$

        ImportOptions opts = new ImportOptions(DRIVER, jdbcUrl);
        initCommonOptions(opts, options);
        // The credentials key is also set as the password.
        opts.setPassword(credentials);
        opts.setMiscellaneous(miscellaneous);
        // The tables option is parsed and printed back as a table-level filter.
        SqlFilterParser tableFilterParser = new SqlFilterParser(tables);
        opts.setTableFilter(new SqlFilterPrinter(tableFilterParser, SqlFilterPrinter.TargetType.Table));
        return opts;
    }

    @Override
    protected boolean isSchemaParameter(String parameterId) {
        // Only the generic schema parameter triggers schema browsing.
        return parameterId.equals(MBI_JDBC4.BP_SCHEMA_GENERIC.getParameterId());
    }

    @Override
    public DatabaseImporter getDatabaseImporter(String dbName) throws MIRException
    {
        // A new importer is built from the current options on each call.
        dbImporter = new SpannerDatabaseImporter(this, options);
        return dbImporter;
    }
    /**
     * Build JDBC database connection URL.
     * jdbc:cloudspanner:/projects/<project>/instances/<instance>/databases/<database>[;credentials=<key>]
     *
     * @param hostName
     * @param project
     * @param authentication
     * @param instance
     * @param credentials
     * @param database
     * @return
     */
    protected String buildJdbcUrl(String hostName, String project, String authentication, String instance, String credentials, String database)
    {
        StringBuilder url = new StringBuilder();
        url.append("jdbc:cloudspanner");
        url.append(":");
        url.append("/projects/");
        url.append(project);
        url.append("/instances/");
        url.append(instance);
        url.append("/databases/");
        url.append(database);
        // A non-empty key adds ";credentials=" followed by the key; an empty key adds nothing.
        url.append(credentials.isEmpty() ? "" : ";credentials=" + credentials);
        return url.toString();
    }


    public MIRDirectoryStructureModel browse(String paramId, BridgeOptions options) throws MIRException
    {
        // Browse mode is set before init so initialisation sees it.
        IsBrowseMode = true;
        init(options);

        Set<?> schemas = null;
        MIRDirectoryStructureModel dirModel = new MIRDirectoryStructureModel();
        dirModel.setName("Browser");
        dirModel.setImportDate(MIRDate.getCurrentDate());
        MIRMetadataOrigin md = generateMetadataOrigin();
        md.setProfileId(getDirectoryProfileId());
        dirModel.addMetadataOrigin(md);
        if (isSchemaParameter(paramId))
        {
            DatabaseImporter dbImporter = getDatabaseImporter(this.options.getCatalog());
            dbImporter.loadProperties();
            // The schema filter is cleared so that every schema can be listed.
            this.options.setSchemasFilter(null);
            schemas = dbImporter.getAllSchemaNames();
            if (schemas != null && !schemas.isEmpty()) {
                // A non-empty host name is prefixed with a backslash separator, so host h and
                // database d give h\d; otherwise the name is just d.
                String dbName = dbImporter.getHostName().isEmpty() ? "" : dbImporter.getHostName() + "\\";
                dbName += dbImporter.getDbName();
                dirModel.setName(dbName);

                for (Schema schema : dbImporter.getSchemas())
                {
                    String schemaName = schema.getName();
                    String schemaType = schema.getName();
                    // System schemas are labelled "System schema", the others "Schema".
                    if (!schema.isSystem()) createContent(schemaName, schemaType , "Schema", dirModel);
                        else createContent(schemaName, schemaType , "System schema", dirModel);
                }
            }
            else {
                // When no schemas load, the failure is logged and the model keeps the name
                // "Browser".
                MBI_JDBC4.MSG_SCHEMAS_LIST_LOAD_FAILED.log(new Object[0]);
            }
        }

        return dirModel;
    }
}
