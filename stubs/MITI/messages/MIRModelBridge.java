// Stands in for the bridge host's messages of the same name.
package MITI.messages;

public class MIRModelBridge
{
    public static class BLIB
    {
        public static final MIRMessage DBG_DEBUG = new MIRMessage("{0}");
    }
}
