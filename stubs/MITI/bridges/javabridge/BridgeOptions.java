// Stands in for the bridge host's class of the same name.
package MITI.bridges.javabridge;

import MITI.MIRException;

import java.util.HashMap;
import java.util.Map;

public class BridgeOptions
{
    private final Map<String, String> values = new HashMap<>();

    public void setValue(String parameterId, String value)
    {
        values.put(parameterId, value);
    }

    // Gives "" for an unset parameter; a required one must be set and not blank.
    public String getValue(BridgeParameter parameter, boolean required) throws MIRException
    {
        String value = values.getOrDefault(parameter.getParameterId(), "");
        if (required && value.isBlank())
            throw new MIRException("The parameter " + parameter.getParameterId() + " is required.");
        return value;
    }
}
