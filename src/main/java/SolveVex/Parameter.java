/*
 * Holds a named parameter's value, type name and size; the texts start empty and the size 0, and
 * the setters store values without checks.
 */
package SolveVex;

import java.sql.JDBCType;

/** A named parameter; its type is a java.sql.JDBCType name. */
public class Parameter {
    private String name = "", value = "", type = "";
    private int size;

    Parameter() {}
    Parameter(String name) { this.name = name; }
    /**
     * JDBCType.valueOf maps a java.sql.Types code to its enum constant and throws
     * IllegalArgumentException for an unknown code; Types.INTEGER gives "INTEGER".
     */
    Parameter(String name, int type) { this(name); this.type = JDBCType.valueOf(type).getName(); }
    String getName() { return name; }
    void setName(String name) throws SettingsException { this.name = name; }
    String getValue() { return value; }
    void setValue(String value) throws SettingsException { this.value = value; }
    String getType() { return type; }
    void setType(String type) throws SettingsException { this.type = type; }
    int getSize() { return size; }
    void setSize(int size) throws SettingsException { this.size = size; }
}
