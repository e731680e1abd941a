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
    protected boolean IsBrowseMode = false;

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
        directory.setImportDate(MIRDate.getCurrentDate());
        for (MIRObject schema : buildSchemas(importer).values())
        {
            MIRStoreModel model = createModel(importer, schema.getName());
            model.addChild(schema);
            model.setProperty("checksum", checksum.getChecksum()).setProperty("checksumDate", checksum.getDate());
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

    protected MIRObject createContent(String name, String type, String label, MIRDirectoryStructureModel directory)
    {
        return directory.addChild(new MIRObject(label, name).setProperty("type", type));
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
        MIRStoreModel model = new MIRStoreModel(name);
        model.setProperty("databaseType", importer.dbType).setProperty("datatypeMapping", importer.getDatatypeMappingCode());
        return model;
    }

    /**
     * Builds each schema's tables with their columns, keys, foreign keys and indexes; those of
     * tables that were not loaded are left out.
     */
    private Map<String, MIRObject> buildSchemas(DatabaseImporter importer)
    {
        Map<String, MIRObject> schemas = new LinkedHashMap<>(), tables = new HashMap<>(), keys = new HashMap<>(),
                foreignKeys = new HashMap<>(), indexes = new HashMap<>();
        for (Schema schema : importer.schemas)
            schemas.put(schema.getName(), new MIRObject("Schema", schema.getName()));
        for (Classifier table : importer.classifiers)
            if (schemas.containsKey(table.getNamespace()))
                tables.put(table.getNamespace() + "." + table.getName(), schemas.get(table.getNamespace()).addChild(new MIRObject("Table", table.getName())));

        importer.features.sort(Comparator.comparingInt(Feature::getPosition));
        for (Feature column : importer.features)
        {
            MIRObject table = tables.get(column.getNamespace() + "." + column.getClassifierName());
            if (table != null)
                table.addChild(new MIRObject("Column", column.getName())).setProperty("type", column.getTypeName())
                        .setProperty("nullable", column.isNullable()).setProperty("position", column.getPosition())
                        .setProperty("definition", column.getDefinition());
        }
        importer.candidateKeyColumns.sort(Comparator.comparingInt(KeyColumn::getPosition));
        for (KeyColumn column : importer.candidateKeyColumns)
        {
            MIRObject table = tables.get(column.getNamespace() + "." + column.getClassifierName());
            if (table != null)
                keys.computeIfAbsent(column.getNamespace() + "." + column.getName(),
                        id -> table.addChild(new MIRObject(column.isPrimary() ? "PrimaryKey" : "UniqueKey", column.getName())))
                        .addChild(new MIRObject("KeyColumn", column.getColumnName()));
        }
        importer.foreignKeyColumns.sort(Comparator.comparingInt(association -> association.getForeignKey().getPosition()));
        for (Association association : importer.foreignKeyColumns)
        {
            KeyColumn column = association.getForeignKey();
            MIRObject table = tables.get(column.getNamespace() + "." + column.getClassifierName());
            MIRObject key = keys.get(association.getKey().getNamespace() + "." + association.getKey().getName());
            if (table != null)
                foreignKeys.computeIfAbsent(column.getNamespace() + "." + column.getName(),
                        id -> table.addChild(new MIRObject("ForeignKey", column.getName())
                                .setProperty("references", key == null ? null : key.getName())
                                .setProperty("onUpdate", association.getUpdateRule()).setProperty("onDelete", association.getDeleteRule())
                                .setProperty("disabled", association.isDisabled())))
                        .addChild(new MIRObject("KeyColumn", column.getColumnName()));
        }
        importer.indexMembers.sort(Comparator.comparingInt(IndexMember::getPosition));
        for (IndexMember member : importer.indexMembers)
        {
            MIRObject table = tables.get(member.getNamespace() + "." + member.getClassifierName());
            if (table != null)
                indexes.computeIfAbsent(member.getNamespace() + "." + member.getName(),
                        id -> table.addChild(new MIRObject("Index", member.getName()).setProperty("qualifier", member.getIndexQualifier())
                                .setProperty("unique", member.isUnique()).setProperty("disabled", member.isDisabled())))
                        .addChild(new MIRObject("IndexColumn", member.getColumnName()).setProperty("order", member.isAscending() ? "ASC" : "DESC"));
        }
        return schemas;
    }
}
