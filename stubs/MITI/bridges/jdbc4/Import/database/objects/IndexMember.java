// Stands in for the bridge host's class of the same name: one column of an index.
package MITI.bridges.jdbc4.Import.database.objects;

public class IndexMember
{
    private final String namespace, classifierName, name, columnName;
    private short position;
    private String indexQualifier;
    private boolean unique, ascending, disabled;

    public IndexMember(String catalog, String namespace, String classifierName, String name, String columnName)
    {
        this.namespace = namespace;
        this.classifierName = classifierName;
        this.name = name;
        this.columnName = columnName;
    }

    public String getNamespace() { return namespace; }

    public String getClassifierName() { return classifierName; }

    public String getName() { return name; }

    public String getColumnName() { return columnName; }

    public short getPosition() { return position; }

    public void setPosition(short position) { this.position = position; }

    public String getIndexQualifier() { return indexQualifier; }

    public void setIndexQualifier(String indexQualifier) { this.indexQualifier = indexQualifier; }

    public boolean isUnique() { return unique; }

    public void setUnique(boolean unique) { this.unique = unique; }

    public boolean isAscending() { return ascending; }

    public void setAscending(boolean ascending) { this.ascending = ascending; }

    public boolean isDisabled() { return disabled; }

    public void setDisabled(boolean disabled) { this.disabled = disabled; }
}
