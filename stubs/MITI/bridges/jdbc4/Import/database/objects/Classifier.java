// Stands in for the bridge host's class of the same name: a table.
package MITI.bridges.jdbc4.Import.database.objects;

public class Classifier
{
    public enum ClassifierType { TABLE }

    private final String namespace, name;
    private ClassifierType type;

    public Classifier(String catalog, String namespace, String name)
    {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() { return namespace; }

    public String getName() { return name; }

    public void setMIRType(ClassifierType type) { this.type = type; }
}
