// Stands in for the bridge host's class of the same name: one column of a key.
package MITI.bridges.jdbc4.Import.database.objects;

public class KeyColumn
{
    public final String namespace, classifierName, name, columnName;
    public short position;
    public boolean primary;

    public KeyColumn(String catalog, String namespace, String classifierName, String name, String columnName)
    {
        this.namespace = namespace;
        this.classifierName = classifierName;
        this.name = name;
        this.columnName = columnName;
    }

    public void setPosition(short position) { this.position = position; }

    public void setPrimary(boolean primary) { this.primary = primary; }

    public void setUnique(boolean unique) {}
}
