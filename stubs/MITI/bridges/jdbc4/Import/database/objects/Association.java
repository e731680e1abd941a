// Stands in for the bridge host's class of the same name: one column of a foreign key and the key
// column that it references.
package MITI.bridges.jdbc4.Import.database.objects;

public class Association
{
    public enum RuleType { UNSPECIFIED, CASCADE, SET_NULL, NONE }

    public final KeyColumn key, foreignKey;
    private RuleType updateRule, deleteRule;
    public boolean disabled;

    public Association(KeyColumn key, KeyColumn foreignKey)
    {
        this.key = key;
        this.foreignKey = foreignKey;
    }

    public RuleType getUpdateRule() { return updateRule; }

    public void setUpdateRule(RuleType updateRule) { this.updateRule = updateRule; }

    public RuleType getDeleteRule() { return deleteRule; }

    public void setDeleteRule(RuleType deleteRule) { this.deleteRule = deleteRule; }

    public void setDisabled(boolean disabled) { this.disabled = disabled; }
}
