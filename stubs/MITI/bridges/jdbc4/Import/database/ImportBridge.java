// Stands in for the bridge host's class of the same name: runs a database importer and builds the
// models that the host receives.
package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.database.objects.*;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.sdk.*;
import MITI.sdk.mix.MIRMixManager;

import java.util.*;

public abstract class ImportBridge
{
    protected ImportOptions options;
    protected boolean IsBrowseMode;

    protected abstract ImportOptions createOptions(BridgeOptions options) throws MIRException;

    protected abstract boolean isSchemaParameter(String parameterId);

    public abstract DatabaseImporter getDatabaseImporter(String dbName) throws MIRException;

    protected void init(BridgeOptions bridgeOptions) throws MIRException
    {
        options = createOptions(bridgeOptions);
    }

    protected void initCommonOptions(ImportOptions opts, BridgeOptions bridgeOptions) throws MIRException
    {
        if (!IsBrowseMode)
            opts.setSchemasFilter(bridgeOptions.getValue(MBI_JDBC4.BP_SCHEMA_GENERIC, false));
    }

    protected MIRStoreModel runSingleModelImport(BridgeOptions bridgeOptions) throws MIRException
    {
        DatabaseImporter importer = load(bridgeOptions);
        MIRStoreModel model = createModel(importer, importer.getDbName());
        buildSchemas(importer).values().forEach(model::addChild);
        return model;
    }

    protected MIRDirectoryStructureModel runMultiModelImport(BridgeOptions bridgeOptions, MIRMixManager mixManager) throws MIRException
    {
        DatabaseImporter importer = load(bridgeOptions);
        SchemaChecksumData checksum = importer.loadChecksumData();
        MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();
        directory.setName(importer.getDbName());
        for (MIRObject schema : buildSchemas(importer).values())
        {
            MIRStoreModel model = createModel(importer, schema.getName());
            model.addChild(schema);
            model.setProperty("checksum", checksum.checksum()).setProperty("checksumDate", checksum.date());
            mixManager.addModel(model);
            createContent(schema.getName(), "Schema", "Schema", directory);
        }
        return directory;
    }

    protected MIRMetadataOrigin generateMetadataOrigin()
    {
        return new MIRMetadataOrigin(getClass().getName());
    }

    protected String getDirectoryProfileId()
    {
        return "Directory";
    }

    protected void createContent(String name, String type, String label, MIRDirectoryStructureModel directory)
    {
        directory.addChild(new MIRObject(label, name).setProperty("type", type));
    }

    private DatabaseImporter load(BridgeOptions bridgeOptions) throws MIRException
    {
        init(bridgeOptions);
        DatabaseImporter importer = getDatabaseImporter(options.getCatalog());
        importer.load();
        return importer;
    }

    private MIRStoreModel createModel(DatabaseImporter importer, String name)
    {
        return (MIRStoreModel) new MIRStoreModel(name).setProperty("databaseType", importer.dbType)
                .setProperty("datatypeMapping", importer.getDatatypeMappingCode());
    }

    // Each schema's tables with their columns, keys, foreign keys and indexes; those of tables
    // that were not loaded are left out.
    private Map<String, MIRObject> buildSchemas(DatabaseImporter importer)
    {
        Map<String, MIRObject> schemas = new LinkedHashMap<>(), tables = new HashMap<>(), keys = new HashMap<>(),
                foreignKeys = new HashMap<>(), indexes = new HashMap<>();
        for (Schema schema : importer.schemas)
            schemas.put(schema.getName(), new MIRObject("Schema", schema.getName()));
        for (Classifier table : importer.classifiers)
            if (schemas.containsKey(table.namespace))
                tables.put(table.namespace + "." + table.name, schemas.get(table.namespace).addChild(new MIRObject("Table", table.name)));

        importer.features.sort(Comparator.comparingInt(column -> column.position));
        for (Feature column : importer.features)
        {
            MIRObject table = tables.get(column.namespace + "." + column.classifierName);
            if (table != null)
                table.addChild(new MIRObject("Column", column.name)).setProperty("type", column.typeName)
                        .setProperty("nullable", column.nullable).setProperty("position", column.position)
                        .setProperty("definition", column.definition);
        }
        importer.candidateKeyColumns.sort(Comparator.comparingInt(column -> column.position));
        for (KeyColumn column : importer.candidateKeyColumns)
        {
            MIRObject table = tables.get(column.namespace + "." + column.classifierName);
            if (table != null)
                keys.computeIfAbsent(column.namespace + "." + column.classifierName + "." + column.name,
                        id -> table.addChild(new MIRObject(column.primary ? "PrimaryKey" : "UniqueKey", column.name)))
                        .addChild(new MIRObject("KeyColumn", column.columnName));
        }
        importer.foreignKeyColumns.sort(Comparator.comparingInt(association -> association.foreignKey.position));
        for (Association association : importer.foreignKeyColumns)
        {
            KeyColumn column = association.foreignKey;
            MIRObject table = tables.get(column.namespace + "." + column.classifierName);
            MIRObject key = keys.get(association.key.namespace + "." + association.key.classifierName + "." + association.key.name);
            if (table != null)
                foreignKeys.computeIfAbsent(column.namespace + "." + column.name,
                        id -> table.addChild(new MIRObject("ForeignKey", column.name)
                                .setProperty("references", key == null ? null : key.getName())
                                .setProperty("onUpdate", association.getUpdateRule()).setProperty("onDelete", association.getDeleteRule())
                                .setProperty("disabled", association.disabled)))
                        .addChild(new MIRObject("KeyColumn", column.columnName));
        }
        importer.indexMembers.sort(Comparator.comparingInt(member -> member.position));
        for (IndexMember member : importer.indexMembers)
        {
            MIRObject table = tables.get(member.namespace + "." + member.classifierName);
            if (table != null)
                indexes.computeIfAbsent(member.namespace + "." + member.name,
                        id -> table.addChild(new MIRObject("Index", member.name).setProperty("qualifier", member.indexQualifier)
                                .setProperty("unique", member.unique).setProperty("disabled", member.disabled)))
                        .addChild(new MIRObject("IndexColumn", member.columnName).setProperty("order", member.ascending ? "ASC" : "DESC"));
        }
        return schemas;
    }
}
