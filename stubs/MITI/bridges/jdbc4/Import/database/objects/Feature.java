// Stands in for the bridge host's class of the same name: a column.
package MITI.bridges.jdbc4.Import.database.objects;

public class Feature
{
    public final String namespace, classifierName, name;
    public String typeName, definition;
    public boolean nullable;
    public int position;

    public Feature(String catalog, String namespace, String classifierName, String name, String canonicalName)
    {
        this.namespace = namespace;
        this.classifierName = classifierName;
        this.name = name;
    }

    public void setTypeName(String typeName) { this.typeName = typeName; }

    public void setTypeDisplayName(String typeDisplayName) {}

    public void setNullable(boolean nullable) { this.nullable = nullable; }

    public void setPosition(int position) { this.position = position; }

    public void setDefaultValue(String defaultValue) {}

    public void setDefinition(String definition) { this.definition = definition; }

    public void setFeatureClassifierType(Classifier.ClassifierType classifierType) {}
}
