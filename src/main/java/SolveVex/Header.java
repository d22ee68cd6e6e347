/*
 * Holds a header's name, value and description, each starting as empty text; the setters declare
 * SettingsException but store whatever they are given.
 */
package SolveVex;

/** A named header with a value and a description. */
public class Header {
    private String name = "", value = "", description = "";

    Header() {}
    Header(String name) { this.name = name; }
    String getName() { return name; }
    void setName(String name) throws SettingsException { this.name = name; }
    String getValue() { return value; }
    void setValue(String value) throws SettingsException { this.value = value; }
    String getDescription() { return description; }
    void setDescription(String description) throws SettingsException { this.description = description; }
}
