// Stand-in for part of the camera library's insides: a named configuration option.
package config;

public final class ConfigOption {
    public final String id;

    public ConfigOption(String id) {
        this.id = id;
    }
}
