// Stands in for the bridge host's class of the same name: one column of an index.
package MITI.bridges.jdbc4.Import.database.objects;

public class IndexMember
{
    public final String namespace, classifierName, name, columnName;
    public short position;
    public String indexQualifier;
    public boolean unique, ascending, disabled;

    public IndexMember(String catalog, String namespace, String classifierName, String name, String columnName)
    {
        this.namespace = namespace;
        this.classifierName = classifierName;
        this.name = name;
        this.columnName = columnName;
    }

    public void setPosition(short position) { this.position = position; }

    public void setIndexQualifier(String indexQualifier) { this.indexQualifier = indexQualifier; }

    public void setUnique(boolean unique) { this.unique = unique; }

    public void setAscending(boolean ascending) { this.ascending = ascending; }

    public void setDisabled(boolean disabled) { this.disabled = disabled; }
}
