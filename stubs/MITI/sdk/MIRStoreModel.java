// Stands in for the bridge host's class of the same name.
package MITI.sdk;

public class MIRStoreModel extends MIRObject
{
    public MIRStoreModel(String name)
    {
        super("StoreModel", name);
    }
}
