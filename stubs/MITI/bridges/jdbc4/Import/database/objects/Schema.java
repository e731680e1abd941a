// Stands in for the bridge host's class of the same name.
package MITI.bridges.jdbc4.Import.database.objects;

public class Schema
{
    private final String name;

    public Schema(String catalog, String name)
    {
        this.name = name;
    }

    public String getName() { return name; }

    public boolean isSystem() { return false; }
}
