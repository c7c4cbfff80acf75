/*
 * Fluent builder that collects four specs: client info, listener, options and account. Each setter
 * stores its argument and returns the same builder, so calls can be chained. The static getters
 * read those fields straight from a given builder. build() hands the builder itself to
 * BuiltConfig.
 */
package unnamed;

public final class ConfigBuilder2 {
    public ClientInfoSpec clientInfo;
    public ListenerSpec listener;
    public OptionsSpec options;
    public AccountSpec account;

    /**
     * Returns null for any spec that was never set.
     */
    public static AccountSpec getAccount(ConfigBuilder2 configBuilder) {
        return configBuilder.account;
    }

    public static OptionsSpec getOptions(ConfigBuilder2 configBuilder) {
        return configBuilder.options;
    }

    public static ListenerSpec getListener(ConfigBuilder2 configBuilder) {
        return configBuilder.listener;
    }

    public static ClientInfoSpec getClientInfo(ConfigBuilder2 configBuilder) {
        return configBuilder.clientInfo;
    }

    public final ConfigBuilder2 setOptions(OptionsSpec optionsSpec) {
        this.options = optionsSpec;
        return this;
    }

    public final ConfigBuilder2 setListener(ListenerSpec listenerSpec) {
        this.listener = listenerSpec;
        return this;
    }

    public final ConfigBuilder2 setAccount(AccountSpec accountSpec) {
        this.account = accountSpec;
        return this;
    }

    public final ConfigBuilder2 setClientInfo(ClientInfoSpec clientInfoSpec) {
        this.clientInfo = clientInfoSpec;
        return this;
    }

    /**
     * No spec is required; build() succeeds even when all four are unset.
     */
    public final BuiltConfig build() {
        return new BuiltConfig(this, null);
    }
}
