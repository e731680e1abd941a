// Stands in for the bridge host's class of the same name.
package MITI.bridges.javabridge;

public record BridgeParameter(String parameterId)
{
    public String getParameterId()
    {
        return parameterId;
    }
}
