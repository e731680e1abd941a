// Stands in for the bridge host's class of the same name: a column.
package MITI.bridges.jdbc4.Import.database.objects;

public class Feature
{
    private final String namespace, classifierName, name;
    private String typeName, typeDisplayName, defaultValue, definition;
    private boolean nullable;
    private int position;
    private Classifier.ClassifierType classifierType;

    public Feature(String catalog, String namespace, String classifierName, String name, String canonicalName)
    {
        this.namespace = namespace;
        this.classifierName = classifierName;
        this.name = name;
    }

    public String getNamespace() { return namespace; }

    public String getClassifierName() { return classifierName; }

    public String getName() { return name; }

    public String getTypeName() { return typeName; }

    public void setTypeName(String typeName) { this.typeName = typeName; }

    public void setTypeDisplayName(String typeDisplayName) { this.typeDisplayName = typeDisplayName; }

    public boolean isNullable() { return nullable; }

    public void setNullable(boolean nullable) { this.nullable = nullable; }

    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }

    public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }

    public String getDefinition() { return definition; }

    public void setDefinition(String definition) { this.definition = definition; }

    public void setFeatureClassifierType(Classifier.ClassifierType classifierType) { this.classifierType = classifierType; }
}
