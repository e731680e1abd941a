// Stands in for the bridge host's model elements: a kind, a name, properties and children.
package MITI.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MIRObject
{
    private final String kind;
    private String name;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final List<MIRObject> children = new ArrayList<>();

    public MIRObject(String kind, String name)
    {
        this.kind = kind;
        this.name = name;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public Object getProperty(String key) { return properties.get(key); }

    public MIRObject setProperty(String key, Object value)
    {
        properties.put(key, value);
        return this;
    }

    public List<MIRObject> getChildren() { return children; }

    public MIRObject addChild(MIRObject child)
    {
        children.add(child);
        return child;
    }

    @Override
    public String toString()
    {
        StringBuilder out = new StringBuilder();
        print(out, "");
        return out.toString();
    }

    private void print(StringBuilder out, String indent)
    {
        out.append(indent).append(kind).append(' ').append(name);
        properties.forEach((key, value) -> out.append(' ').append(key).append('=').append(value));
        out.append('\n');
        for (MIRObject child : children)
            child.print(out, indent + "  ");
    }
}
