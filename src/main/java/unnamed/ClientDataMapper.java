/*
 * Static helpers that pass client data through a DataSource: map loads it and converts it with
 * IdentifierSource.from, and mapClientData reads it and wraps it with StringUtils4.wrap.
 */
package unnamed;

import com.rendania.client.data.ClientData;

/**
 * Mapper object for {@link ClientData}.
 */
public final class ClientDataMapper implements DataMapper, IdentifierSource {

  public static IdentifierResult map(DataSource dataSource, ClientData localAsset) {
    return IdentifierSource.from(dataSource.load(localAsset));
  }

  public static MappedValue mapClientData(DataSource dataSource, ClientData clientData) {
    return StringUtils4.wrap(dataSource.read(clientData));
  }
}
