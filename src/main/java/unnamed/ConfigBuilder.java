/*
 * Collects optional configuration values in public fields and hands the whole builder to a
 * ConfigResult when build is called. Each setter stores its argument as given, null included, and
 * returns the same builder, so calls can be chained in any order. A later call to the same setter
 * overwrites the earlier value. The static getters read one field from a builder passed in as an
 * argument, so code holding only the builder can read values back.
 */
package unnamed;

public final class ConfigBuilder {
    /**
     * Every field is a boxed or reference type that stays null until its setter is called with a
     * value, so an unset number or flag reads as null, not 0 or false.
     */
    public String title;

    public Integer count;

    public String name;

    public ItemCategory category;

    public Boolean enabled;

    public Boolean active;

    public String subtitle;

    public String description;

    public Integer limit;

    public String url;

    public Boolean visible;

    public final ConfigResult build() {
        // Passes this builder instance and a null second argument; build may be called more than
        // once, and each call creates a new ConfigResult from the builder's current state.
        return new ConfigResult(this, null);
    }

    public final ConfigBuilder setActive(Boolean active) {
        this.active = active;
        return this;
    }

    public final ConfigBuilder setCategory(ItemCategory category) {
        this.category = category;
        return this;
    }

    public final ConfigBuilder setCount(Integer count) {
        this.count = count;
        return this;
    }

    public final ConfigBuilder setEnabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public final ConfigBuilder setVisible(Boolean visible) {
        this.visible = visible;
        return this;
    }

    public final ConfigBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public final ConfigBuilder setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    public final ConfigBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public final ConfigBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public final ConfigBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public final ConfigBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * These getters dereference the argument directly, so passing a null builder throws
     * NullPointerException rather than returning null.
     */
    public static Integer getCount(ConfigBuilder config){
        return config.count;
    }
    public static Integer getLimit(ConfigBuilder config){
        return config.limit;
    }
    public static ItemCategory getCategory(ConfigBuilder config){
        return config.category;
    }
    public static Boolean getEnabled(ConfigBuilder config){
        return config.enabled;
    }
    public static Boolean getActive(ConfigBuilder config){
        return config.active;
    }
    public static Boolean getVisible(ConfigBuilder config){
        return config.visible;
    }
    public static String getName(ConfigBuilder config){
        return config.name;
    }
    public static String getTitle(ConfigBuilder config){
        return config.title;
    }public static String getUrl(ConfigBuilder config){
        return config.url;
    }
    public static String getSubtitle(ConfigBuilder config){
        return config.subtitle;
    }
    public static String getDescription(ConfigBuilder config){
        return config.description;
    }
}
