/*
 * Immutable value type, generated by AutoValue, that carries a ConfigDetails, an endpoint, an
 * account id, a Status and a message. Instances are made only through builder(); the generated
 * build() typically fails if any property was left unset.
 */
package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AuthConfig {

  /**
   * OK or BAD_CONFIG, stored alongside the message.
   */
  public enum Status {
    OK,
    BAD_CONFIG,
  }

  public abstract ConfigDetails getConfig();

  public abstract String getEndpoint();

  public abstract String getAccountId();

  public abstract Status getStatus();

  public abstract String getMessage();

  public static Builder builder() {
    return new AutoValue_AuthConfig.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract AuthConfig build();

    public abstract Builder setConfig(ConfigDetails config);

    public abstract Builder setEndpoint(String endpoint);

    public abstract Builder setAccountId(String accountId);

    public abstract Builder setStatus(Status status);

    public abstract Builder setMessage(String message);
  }
}
