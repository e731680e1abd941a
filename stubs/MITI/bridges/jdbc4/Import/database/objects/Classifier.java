// Stands in for the bridge host's class of the same name: a table.
package MITI.bridges.jdbc4.Import.database.objects;

public class Classifier
{
    public enum ClassifierType { TABLE }

    public final String namespace, name;

    public Classifier(String catalog, String namespace, String name)
    {
        this.namespace = namespace;
        this.name = name;
    }

    public void setMIRType(ClassifierType type) {}
}
