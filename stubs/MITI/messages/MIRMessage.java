// Stands in for the bridge host's logged messages.
package MITI.messages;

import java.text.MessageFormat;

public class MIRMessage
{
    private final String text;

    public MIRMessage(String text)
    {
        this.text = text;
    }

    public void log(Object... args)
    {
        System.err.println(MessageFormat.format(text, args));
    }
}
