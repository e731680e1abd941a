// Stands in for the bridge host's class of the same name.
package MITI.bridges.javabridge;

public class BridgeParameter
{
    private final String parameterId;

    public BridgeParameter(String parameterId)
    {
        this.parameterId = parameterId;
    }

    public String getParameterId()
    {
        return parameterId;
    }
}
