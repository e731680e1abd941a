// Stands in for the bridge host's class of the same name.
package MITI.sdk;

public class MIRMetadataOrigin extends MIRObject
{
    public MIRMetadataOrigin(String name)
    {
        super("MetadataOrigin", name);
    }

    public void setProfileId(String profileId)
    {
        setProperty("profileId", profileId);
    }
}
