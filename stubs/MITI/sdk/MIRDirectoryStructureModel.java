// Stands in for the bridge host's class of the same name.
package MITI.sdk;

public class MIRDirectoryStructureModel extends MIRObject
{
    public MIRDirectoryStructureModel()
    {
        super("DirectoryStructureModel", null);
    }

    public void setImportDate(MIRDate date)
    {
        setProperty("importDate", date);
    }

    public void addMetadataOrigin(MIRMetadataOrigin origin)
    {
        addChild(origin);
    }
}
