// Stands in for the bridge host's class of the same name.
package MITI.sdk;

import java.time.Instant;

public record MIRDate(long millis)
{
    public static MIRDate getCurrentDate()
    {
        return new MIRDate(System.currentTimeMillis());
    }

    @Override
    public String toString()
    {
        return Instant.ofEpochMilli(millis).toString();
    }
}
