// Stands in for the bridge host's class of the same name: one column of a key.
package MITI.bridges.jdbc4.Import.database.objects;

public class KeyColumn
{
    private final String namespace, classifierName, name, columnName;
    private short position;
    private boolean primary, unique;

    public KeyColumn(String catalog, String namespace, String classifierName, String name, String columnName)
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

    public boolean isPrimary() { return primary; }

    public void setPrimary(boolean primary) { this.primary = primary; }

    public void setUnique(boolean unique) { this.unique = unique; }
}
